package wyb.wykj.com.wuyoubao.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.ui.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the account tests do on the screens: open the app on its "me" tab, open the screen the app
 * starts next, type into a field, read the message dialog shown last.
 */
final class Screens {

    private Screens() {
    }

    /** The main screen, started as the app starts it, on its "me" tab. */
    static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_self_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The login screen as the "me" tab opens it for a user who is not logged in. */
    static Activity login() {
        meTab().findViewById(R.id.myself_title_layout).performClick();
        return next(LoginActivity.class);
    }

    /** Waits until the app starts the screen and opens it with the app's intent. */
    static <T extends Activity> T next(Class<T> screen) {
        Intent intent = Wait.forStart(screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the message dialog (HttpRequestDialogHelper.showBasicDialog) shown last. */
    static String dialogText() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof SweetAlertDialog && shown.get(i).isShowing()) {
                return ((SweetAlertDialog) shown.get(i)).getContentText();
            }
        }
        return null;
    }
}
