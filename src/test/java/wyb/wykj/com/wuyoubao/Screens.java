package wyb.wykj.com.wuyoubao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.Predicate;

import cn.pedant.SweetAlert.SweetAlertDialog;
import wyb.wykj.com.wuyoubao.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's screens as a user meets them: the main screen on a tab, the screen that a tap starts,
 * built from the intent that the app sent, typing, and what the screens, dialogs and popups show.
 */
public final class Screens {

    private Screens() {
    }

    /** The main screen, started as the app starts it, showing the tab that the tap on tab opens. */
    public static MainActivity mainTab(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The intent of the screen that the app starts next, once it has started one. */
    public static Intent started() {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Wait.until("the next screen", () -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    /** Opens the screen that the app starts next, which must be of the type. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the view and opens the screen that the tap started, which must be of the type. */
    public static <T extends Activity> T tap(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        return next(type);
    }

    /** Taps the view under a parent view and opens the screen that the tap started. */
    public static <T extends Activity> T tapIn(View parent, int id, Class<T> type) {
        parent.findViewById(id).performClick();
        return next(type);
    }

    /** Types the text into the field; a null leaves the field as it is. */
    public static void type(Activity activity, int id, String text) {
        if (text != null) {
            ((TextView) activity.findViewById(id)).setText(text);
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The visible texts under a view, one a line. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The shown view at or under the view whose text is the text, or null. */
    public static View find(View view, String text) {
        return first(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The first shown view at or under the view, depth first, that matches, or null. */
    public static View first(View view, Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's own adapter, without the header and footer that pull-to-refresh adds. */
    public static Adapter adapter(ListView list) {
        Adapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The texts that the latest dialog shows, or "" when none shows. */
    public static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** The text of the message dialog (HttpRequestDialogHelper.showBasicDialog) shown last, or null. */
    public static String dialogText() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof SweetAlertDialog && shown.get(i).isShowing()) {
                return ((SweetAlertDialog) shown.get(i)).getContentText();
            }
        }
        return null;
    }

    /** The view of the id in the topmost window that has one (a popup over the screen), or null. */
    public static View window(int id) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** The view that shows the text in the topmost window that has one, or null. */
    public static View windowText(String text) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), text);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
