/*
 * Last step of password recovery: the user enters a new password twice, and both entries must pass
 * passwordValid and match. ResetPasswordRunnable then sends the password, with the key from the
 * launching intent, on a worker thread. handler turns the runnable's what codes -2, -1 and 0 into
 * a network error dialog, an error message dialog or a return to LoginActivity, closing the dialog
 * tagged find_pwd_reset each time.
 */
package wyb.wykj.com.wuyoubao.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.belretra.framework.annotation.view.ViewInject;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.TextFormatCheckUtil;
import wyb.wykj.com.wuyoubao.util.thread.ResetPasswordRunnable;

public class ResetPasswordActivity extends BaseActivity {
    /**
     * passwordText and passwordconfirmText are never assigned with findViewById here; they rely on
     * the ViewInject binding having filled them before a click.
     */
    @ViewInject(id = R.id.password4reset)
    private EditText passwordText;
    @ViewInject(id = R.id.passwordconfirm4reset)
    private EditText passwordconfirmText;

    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.activity_reset_password);

        bindButton();
        customTitle("重设密码", "", null);

        initData();
    }

    private void initData() {
        // The launching intent must carry extras holding a key; without extras getExtras returns
        // null and this line throws NullPointerException.
        key = getIntent().getExtras().getString("key");
    }

    private void bindButton() {
        Button resetBtn = (Button) findViewById(R.id.resetpassword);

        resetBtn.setOnClickListener(clickListener);
    }

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // msg网络断开
            if (msg.what == -2) {
                HttpRequestDialogHelper.hideProgressDialog("find_pwd_reset");
                HttpRequestDialogHelper.showNetErrDialog(ResetPasswordActivity.this);
            }
            // msg错误
            else if (msg.what == -1) {
                HttpRequestDialogHelper.hideProgressDialog("find_pwd_reset");
                // The error text arrives in the message data under msg.
                HttpRequestDialogHelper.showBasicDialog(ResetPasswordActivity.this, msg.getData().getString("msg"));
            } else if (msg.what == 0) {
                HttpRequestDialogHelper.hideProgressDialog("find_pwd_reset");
                Intent intent = new Intent();
                // On success the user is sent to the login screen to sign in with the new
                // password.
                intent.setClass(ResetPasswordActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override public void onClick(View v) {
            if (v.getId() == R.id.resetpassword) {
                // Both entries are trimmed first, so spaces around a password count toward neither
                // the format check nor the comparison.
                String password = passwordText.getText().toString().trim();
                String passwordconfirm = passwordconfirmText.getText().toString().trim();

                // Each entry's format is checked on its own before they are compared, so a badly
                // formed password is reported even when both entries are identical.
                if (!TextFormatCheckUtil.passwordValid(password)) {
                    HttpRequestDialogHelper.showBasicDialog(ResetPasswordActivity.this, "请填写正确的密码格式");
                }
                else if (!TextFormatCheckUtil.passwordValid(passwordconfirm)) {
                    HttpRequestDialogHelper.showBasicDialog(ResetPasswordActivity.this, "请填写正确的密码格式");
                }
                else {
                    if (!StringUtils.equals(password, passwordconfirm)) {
                        HttpRequestDialogHelper.showBasicDialog(ResetPasswordActivity.this, "密码不一致，请重新填写");
                    }
                    else {
                        // The dialog is shown before the thread starts, so handler can close it by
                        // the same tag.
                        HttpRequestDialogHelper.showProcessDialogNoMsg(ResetPasswordActivity.this,"find_pwd_reset");
                        new Thread(new ResetPasswordRunnable(password, key, handler)).start();
                    }
                }
            }
        }
    };
}
