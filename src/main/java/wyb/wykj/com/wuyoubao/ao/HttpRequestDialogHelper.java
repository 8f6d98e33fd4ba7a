/*
 * Shows and tracks loading dialogs, and shows one-button message dialogs. Progress dialogs live in
 * one static map keyed by a cancelKey the caller chooses, so the show and the later hide for one
 * request must use the same key. The two-argument show methods hide any dialog already held under
 * the key before showing a new one. postErrorResult turns a request's result code into a message
 * dialog, and each message dialog is skipped when the context is an Activity that is finishing.
 */
package wyb.wykj.com.wuyoubao.ao;

import android.app.Activity;
import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.BanmaDialog;
import wyb.wykj.com.wuyoubao.custom.BanmaProgressDialog;
import wyb.wykj.com.wuyoubao.custom.CustomProgressDialog;

public class HttpRequestDialogHelper {


    public static int default_code = 9999;
    /**
     * Static and shared by every caller, so an entry, and the context its dialog holds, stays here
     * after the screen that opened it until the entry is hidden or removed.
     */
    private static Map<String, CustomProgressDialog> dialogs = new HashMap<>();


    /**
     * Returns null when context is null, otherwise the new dialog. The back key cannot dismiss it,
     * so the caller must later call hideProgressDialog with the same cancelKey.
     */
    public static CustomProgressDialog showProgressDialog(final Context context, String cancelKey) {
        CustomProgressDialog pDialog = null;
        if (context != null) {
            // Hiding first keeps one dialog per key; without this step the put below would
            // overwrite the entry while the older dialog stays on screen with nothing here still
            // referring to it.
            hideProgressDialog(cancelKey);
            pDialog = CustomProgressDialog.createDialog(context);
            pDialog.setCancelable(false);
            if (!pDialog.isShowing()) {
                pDialog.show();
                dialogs.put(cancelKey,pDialog);
            }
        }
        return pDialog;
    }
    /**
     * Runs the same steps as showProgressDialog but returns nothing.
     */
    public static void showProcessDialogNoMsg(final Context context, String cancelKey) {
        if (context != null) {
            hideProgressDialog(cancelKey);
            CustomProgressDialog pDialog = CustomProgressDialog.createDialog(context);
            pDialog.setCancelable(false);
            if (!pDialog.isShowing()) {
                pDialog.show();
                dialogs.put(cancelKey,pDialog);
            }
        }
    }
    /**
     * if need cache dialog context, only the global application available
     * @param context
     * @param cancelKey
     * @param needCache
     */
    public static void showProcessDialogNoMsg(Context context,final String cancelKey,boolean needCache) {
        if (context != null) {
            CustomProgressDialog pDialog;
            // With needCache the dialog already stored under cancelKey is reused, so if that
            // dialog is still showing, nothing new is shown or stored. Unlike the two-argument
            // overload, this method hides no earlier dialog in either branch.
            if(needCache){
                if(dialogs.get(cancelKey) == null){
                    pDialog = CustomProgressDialog.createDialog(context);
                }else{
                    pDialog = dialogs.get(cancelKey);
                }
            }else{
                pDialog = CustomProgressDialog.createDialog(context);
            }
            pDialog.setCancelable(false);
            if (!pDialog.isShowing()) {
                pDialog.show();
                dialogs.put(cancelKey,pDialog);
            }
        }
    }


    /**
     * Removes the entry only when its dialog is showing and has a context. A dialog that is
     * already gone stays in the map until removeAllDialog runs or a later show under the same key
     * replaces it.
     */
    public static void hideProgressDialog(String cancelKey) {
        CustomProgressDialog dialog = dialogs.get(cancelKey);
        if (dialog != null && dialog.isShowing() && dialog.getContext() != null) {
            dialog.cancel();
            dialogs.remove(cancelKey);
        }
    }
    /**
     * Cancels and drops every entry that has a dialog, showing or not. Removal goes through the
     * iterator because removing from the map itself inside this loop would throw
     * ConcurrentModificationException.
     */
    public static void removeAllDialog(){
        Iterator<Map.Entry<String, CustomProgressDialog>> iterator = dialogs.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, CustomProgressDialog> entry = iterator.next();
            if (entry.getValue() != null){
                entry.getValue().cancel();
                iterator.remove();
            }
        }
    }
    /**
     * Cancels only the dialogs that are showing and keeps every entry, so all keys stay in the map
     * afterward.
     */
    public static void hideAllDialog(){
        for (Map.Entry<String, CustomProgressDialog> entry:dialogs.entrySet()) {
            if(entry.getValue() != null){
                CustomProgressDialog dialog = entry.getValue();
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        }
    }

    /**
     * http请求 onError
     *
     * @param context
     * @param resultCode
     * @param errorMsg
     */
    public static void postErrorResult(Context context, int resultCode, String errorMsg) {
        if (context != null) {
            // Negative codes are treated as network failures: -2 shows the no-network text, and
            // any other negative code shows the timeout text. Among non-negative codes, only 4, 10
            // and 30 (system error), 2 (not logged in) and 400, 404 and 500 (invalid request) show
            // a dialog; 403 or 0, for example, show nothing.
            if (resultCode < 0) {
                if (resultCode == -2) {
                    showTitleDialog(context, "请求错误", context.getResources().getString(
                            R.string.no_net));
                } else {
                    showTitleDialog(context, "请求错误", context.getResources().getString(
                            R.string.net_time_out));
                }
            } else if (resultCode == 4 || resultCode == 10 || resultCode == 30) {
                //系统错误
                showBasicDialog(context, context.getResources().getString(R.string.system_error));
            } else if (resultCode == 2) {// 未登录
                showBasicDialog(context, context.getResources().getString(R.string.un_login_msg));
            } else if ((resultCode == 500 || resultCode == 404 || resultCode == 400)) {
                showBasicDialog(context, context.getResources().getString(R.string.invalid_req_error));
            }
        }
    }

    /**
     * Shows msg in a BanmaProgressDialog with an empty title and one "确认" button that dismisses
     * it; a touch outside also closes it, and a null context shows nothing.
     */
    public static void showBasicDialog(final Context context, String msg) {
        if (context != null) {
            // 解决Activity context不可用或者finish后仍然弹出对话框
            if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
                return;
            }
            BanmaProgressDialog banmaProgressDialog = new BanmaProgressDialog(context);
            banmaProgressDialog.setContentText(msg);
            banmaProgressDialog.setConfirmText("确认");
            banmaProgressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
            banmaProgressDialog.showCancelButton(false);
            banmaProgressDialog.setTitleText("");
            banmaProgressDialog.setCanceledOnTouchOutside(true);
            banmaProgressDialog.show();
        }
    }
    /**
     * Unlike showBasicDialog, msg goes into the title, and the confirm button runs the caller's
     * listener in place of a built-in dismiss.
     */
    public static void showBanmaDialog(final Context context, String msg,String conf, BanmaDialog.OnSweetClickListener listener){
        if (context != null) {
            // 解决Activity context不可用或者finish后仍然弹出对话框
            if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
                return;
            }
            BanmaDialog banmaDialog = new BanmaDialog(context);
            banmaDialog.setConfirmText(conf);
            banmaDialog.setConfirmClickListener(listener);
            banmaDialog.setTitleText(msg);
            banmaDialog.setCanceledOnTouchOutside(true);
            banmaDialog.show();
        }
    }

    /**
     * Runs the same steps as showBasicDialog but with a title supplied by the caller.
     */
    public static void showTitleDialog(final Context context, String title, String msg) {
        if (context != null) {
            // 解决Activity context不可用或者finish后仍然弹出对话框
            if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
                return;
            }
            BanmaProgressDialog banmaProgressDialog = new BanmaProgressDialog(context);
            banmaProgressDialog.setTitleText(title);
            banmaProgressDialog.setContentText(msg);
            banmaProgressDialog.setConfirmText("确认");
            banmaProgressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
            banmaProgressDialog.showCancelButton(false);
            banmaProgressDialog.setTitleText(title);
            banmaProgressDialog.setCanceledOnTouchOutside(true);
            banmaProgressDialog.show();
        }
    }
    /**
     * Shows the same text that postErrorResult shows for code -2.
     */
    public static void showNetErrDialog(Context context){
        if(context != null){
            showBasicDialog(context,context.getResources().getString(R.string.no_net));
        }
    }
    /**
     * Shows the same text that postErrorResult shows for codes 4, 10 and 30.
     */
    public static void showSysErrDialog(Context context){
        if(context != null){
            showBasicDialog(context,context.getResources().getString(R.string.system_error));
        }
    }

}
