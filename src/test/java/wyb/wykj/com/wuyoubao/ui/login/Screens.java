package wyb.wykj.com.wuyoubao.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** What the account tests do on a screen: type into a field, read the message dialog shown last. */
final class Screens {

    private Screens() {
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
