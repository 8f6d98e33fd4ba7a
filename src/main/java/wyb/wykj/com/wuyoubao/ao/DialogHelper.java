/*
 * Manages loading dialogs for one owner and shows message and confirm dialogs. Loading dialogs are
 * kept in a map keyed by a caller-chosen code. Each show method stores the dialog it shows under
 * that code, and hideProgressDialog, removeAllDialog and hideAllDialog later look it up there to
 * cancel it. The instance holds state, so the same DialogHelper must be used for the show and hide
 * calls. postErrorResult turns a result code into one of the message dialogs, whose constructors
 * are not tracked in the map.
 */
package wyb.wykj.com.wuyoubao.ao;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.BanmaProgressDialog;
import wyb.wykj.com.wuyoubao.custom.CustomProgressDialog;

/**
 * 创建一个Dialog通用类.
 */
public class DialogHelper {
    /**
     * At most one dialog per code. A later put under the same code replaces the stored reference
     * and does not cancel the dialog it replaces.
     */
    private Map<String, CustomProgressDialog> dialogs = new HashMap<String, CustomProgressDialog>();
    public int default_code = 9999;

    /**
     * 显示加载框.
     */
    public CustomProgressDialog showProgressDialog(Activity activity, final String code) {
        // A finishing or destroyed activity gets no dialog and null is returned, so callers must
        // null-check the result before using it.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            final CustomProgressDialog pDialog = CustomProgressDialog.createDialog(activity);
            pDialog.show();
            pDialog.setCancelable(true);
            // Stored after show, so a later hideProgressDialog with the same code can cancel it.
            dialogs.put(code, pDialog);
            return pDialog;
        }
        return null;
    }

    /**
     * 显示加载框.
     */
    public void showProgressDialog(Activity activity, final String code, boolean isFromCache) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            CustomProgressDialog pDialog = null;
            // With isFromCache set, the dialog stored under code is reused if present; otherwise a
            // new one is created.
            if (isFromCache) {
                pDialog = dialogs.get(code);
                if (pDialog == null) {
                    pDialog = CustomProgressDialog.createDialog(activity);
                }
            } else {
                pDialog = CustomProgressDialog.createDialog(activity);
            }
            // Covers a null result from either branch by creating the dialog once more.
            if (pDialog == null) {
                pDialog = CustomProgressDialog.createDialog(activity);
            }
            pDialog.setCancelable(true);
            // A reused dialog that is already showing is left as is and not stored again. A
            // freshly created one is shown and stored.
            if (!pDialog.isShowing()) {
                pDialog.show();
                dialogs.put(code, pDialog);
            }
        }
    }

    /**
     * Unlike the Activity overloads, this one checks only for null. It hides any dialog still
     * showing under code first, so the code never ends up tracking two visible dialogs. The dialog
     * can't be cancelled by the user.
     */
    public void showProcessDialogNoMsg(Context activity, final String code) {
        if (activity != null) {
            hideProgressDialog(code);
            final CustomProgressDialog pDialog = CustomProgressDialog.createDialog(activity);
            pDialog.setCancelable(false);
            if (!pDialog.isShowing()) {
                pDialog.show();
                dialogs.put(code, pDialog);
            }
        }
    }

    /**
     * 显示加载框.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showProcessDialogNoMsg(Activity activity, final String code, boolean isFromCache) {
        // Same reuse rules as the cancelable overload, but the dialog can't be dismissed by the
        // user, so the caller must call hideProgressDialog with the same code.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            CustomProgressDialog pDialog = null;
            if (isFromCache) {
                pDialog = dialogs.get(code);
                if (pDialog == null) {
                    pDialog = CustomProgressDialog.createDialog(activity);
                }
            } else {
                pDialog = CustomProgressDialog.createDialog(activity);
            }
            pDialog.setCancelable(false);
            if (!pDialog.isShowing()) {
                pDialog.show();
                dialogs.put(code, pDialog);
            }
        }
    }

    /**
     * 隐藏加载框.
     */
    public void hideProgressDialog(final String code) {
        final CustomProgressDialog dialog = dialogs.get(code);
        // An entry whose dialog is no longer showing stays in the map; it is replaced the next
        // time that code is shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialogs.remove(code);
        }
    }

    /**
     * Cancels each stored dialog and drops its entry. Removal goes through the iterator because
     * removing from the map inside the loop would throw ConcurrentModificationException. Entries
     * with a null value stay in the map.
     */
    public void removeAllDialog() {
        Iterator<Map.Entry<String, CustomProgressDialog>> iterator = dialogs.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CustomProgressDialog> entry = iterator.next();
            if (entry.getValue() != null) {
                entry.getValue().cancel();
                iterator.remove();
            }
        }
    }

    /**
     * Cancels without removing, so entries remain. A later hideProgressDialog then finds them not
     * showing and does nothing, while a cached show may reuse them.
     */
    public void hideAllDialog() {
        for (Map.Entry<String, CustomProgressDialog> entry : dialogs.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().cancel();
            }
        }
    }

    /**
     * Negative rc values are client-side failures: -2 shows the no-network text, and any other
     * negative value, such as -1, shows the time-out text, both under a title. Positive codes are
     * mapped to untitled dialogs: 4, 10 and 30 show the system error, 2 shows the not-logged-in
     * message, and 400, 404 and 500 show the invalid-request message. Any other code, including 0,
     * shows nothing.
     */
    public void postErrorResult(Context context, int rc, String msg) {
        if (context != null) {
            //只有正数才是服务端,负数表示网络错误等
            if (rc < 0) {

                if (rc == -2) {
                    showTitleDialog(context, "请求错误", context.getResources().getString(R.string.no_net));
                } else {
                    showTitleDialog(context, "请求错误", context.getResources().getString(R.string.net_time_out));
                }
            } else {
                if (rc == 4 || rc == 10 || rc == 30) {
                    showBasicDialog(context, context.getResources().getString(R.string.system_error));
                } else if (rc == 2) {
                    showBasicDialog(context, context.getResources().getString(R.string.un_login_msg));
                } else if (rc == 500 || rc == 404 || rc == 400) {
                    showBasicDialog(context, context.getResources().getString(R.string.invalid_req_error));
                }
            }
        }
    }

    public void showBasicDialog(Context context, String msg) {
        if (context == null) return;
        // A finishing activity can no longer show a window, so the call is skipped.
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) return;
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
        // The title is blanked so only the message shows; showTitleDialog is the variant with a
        // title.
        banmaProgressDialog.setTitleText("");
        // The dialog can also be closed by touching outside it.
        banmaProgressDialog.setCanceledOnTouchOutside(true);
        banmaProgressDialog.show();
    }

    public void showTitleDialog(Context context, String title, String msg) {
        if (context == null) return;
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) return;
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
        banmaProgressDialog.setCanceledOnTouchOutside(true);
        banmaProgressDialog.show();
    }

    public void showNetErrDialog(Context context) {

        if (context != null) {
            // Same text as the -2 case in postErrorResult, but without the title.
            showBasicDialog(context, context.getResources().getString(R.string.no_net));
        }

    }

    public void showSysErrDialog(Context context) {
        if (context != null) {
            // Same text as codes 4, 10 and 30 in postErrorResult.
            showBasicDialog(context, context.getResources().getString(R.string.system_error));
        }
    }

    /**
     * 展示一个确认和取消都支持的对话框
     */
    public void showComfrimAndCancelDialog(Context context, String confirmText, String title, String msg, SweetAlertDialog.OnSweetClickListener onSweetClickListener) {
        if (context == null) return;
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) return;
        BanmaProgressDialog banmaProgressDialog = new BanmaProgressDialog(context);
        banmaProgressDialog.setTitleText(title);
        banmaProgressDialog.setContentText(msg);
        banmaProgressDialog.setConfirmText(confirmText);
        banmaProgressDialog.setCancelText("取消");
        // The confirm action belongs entirely to the caller's listener. Unlike the cancel button,
        // this method adds no dismiss call for confirm, so the listener decides whether the dialog
        // closes.
        banmaProgressDialog.setConfirmClickListener(onSweetClickListener);
        banmaProgressDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
        banmaProgressDialog.showCancelButton(true);
        banmaProgressDialog.setCanceledOnTouchOutside(true);
        banmaProgressDialog.show();
    }
}
