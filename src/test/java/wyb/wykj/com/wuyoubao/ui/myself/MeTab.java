package wyb.wykj.com.wuyoubao.ui.myself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.bean.CarInfoBean;
import wyb.wykj.com.wuyoubao.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "me" tab as a user reaches it: the main screen with its tab tapped, and the screens that a
 * tap there starts, each built from the intent that the app sent.
 */
public final class MeTab {

    private MeTab() {
    }

    /** The main screen, showing the "me" tab. */
    public static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_self_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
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

    /** Opens the screen that the app started last, which must be of the type. */
    public static <T extends Activity> T next(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row of the car list that shows the plate, or null. */
    static View carRow(MyselfCarListActivity list, String plate) {
        ListView listView = ((PullToRefreshListView) list.findViewById(R.id.my_car_list)).getRefreshableView();
        int i = carIndex(listView, plate);
        return i < 0 ? null : listView.getAdapter().getView(i, null, listView);
    }

    /** The car of the car list that has the plate, or null. */
    static CarInfoBean car(MyselfCarListActivity list, String plate) {
        ListView listView = ((PullToRefreshListView) list.findViewById(R.id.my_car_list)).getRefreshableView();
        int i = carIndex(listView, plate);
        return i < 0 ? null : (CarInfoBean) listView.getAdapter().getItem(i);
    }

    private static int carIndex(ListView listView, String plate) {
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CarInfoBean && plate.equals(((CarInfoBean) adapter.getItem(i)).getCarNo())) {
                return i;
            }
        }
        return -1;
    }

    /** The texts that the latest dialog shows, or "" when none shows. */
    public static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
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
            View view = withText(windows.get(i), text);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
