/*
 * Opens a screen of six buttons that all route to onClick, which picks the dialog to show by the
 * button's id. Most dialogs come from the static HttpRequestDialogHelper; the confirm-and-cancel
 * one comes from the DialogHelper instance kept in a field.
 */
package wyb.wykj.com.wuyoubao.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import cn.pedant.SweetAlert.SweetAlertDialog;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DialogHelper;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.custom.BanmaDialog;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;

/**
 * 测试对话框 (the test button of MySelfFragment): each button shows one of the app's dialogs.
 */
public class SampleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * How long the sample progress dialog stays before it is hidden again.
     */
    private static final int PROGRESS_MILLIS = 2000;

    /**
     * Kept for the one sample that needs an instance, the confirm-and-cancel dialog.
     */
    private DialogHelper dialogHelper = new DialogHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_sample);
        customTitle("测试对话框", "", null);
        findViewById(R.id.sample_basic_dialog).setOnClickListener(this);
        findViewById(R.id.sample_title_dialog).setOnClickListener(this);
        findViewById(R.id.sample_banma_dialog).setOnClickListener(this);
        findViewById(R.id.sample_confirm_dialog).setOnClickListener(this);
        findViewById(R.id.sample_progress_dialog).setOnClickListener(this);
        findViewById(R.id.sample_net_err_dialog).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sample_basic_dialog:
                HttpRequestDialogHelper.showBasicDialog(this, "这是一个提示框");
                break;
            case R.id.sample_title_dialog:
                HttpRequestDialogHelper.showTitleDialog(this, "标题", "这是一个带标题的提示框");
                break;
            case R.id.sample_banma_dialog:
                // Its listener only dismisses the dialog, so the sample has no further effect.
                HttpRequestDialogHelper.showBanmaDialog(this, "这是一个确认框", "确定", new BanmaDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(BanmaDialog banmaDialog) {
                        banmaDialog.dismiss();
                    }
                });
                break;
            case R.id.sample_confirm_dialog:
                // The listener only dismisses, so confirming does nothing beyond closing the
                // dialog.
                dialogHelper.showComfrimAndCancelDialog(this, "确定", "标题", "这是一个确认取消框", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                break;
            case R.id.sample_progress_dialog:
                // Shown here and hidden later under the same tag, "sample".
                HttpRequestDialogHelper.showProgressDialog(this, "sample");
                // new Handler() binds to the calling thread's looper, here the main thread, so the
                // hide runs on the UI thread after PROGRESS_MILLIS (2000 ms).
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HttpRequestDialogHelper.hideProgressDialog("sample");
                    }
                }, PROGRESS_MILLIS);
                break;
            case R.id.sample_net_err_dialog:
                HttpRequestDialogHelper.showNetErrDialog(this);
                break;
            // Any other id does nothing; only the six buttons above are registered.
            default:
                break;
        }
    }
}
