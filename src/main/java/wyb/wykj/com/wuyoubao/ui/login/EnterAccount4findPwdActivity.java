/*
 * First step of password recovery: the screen shows a generated image code, checks that the typed
 * code matches it ignoring case and that the account is a valid mobile number, then runs
 * CheckAcountAndSendCodeRunnable on a worker thread. The runnable reports back through handler.
 * Its what codes -2, -1 and 0 mean network failure, error text and success, and on success the key
 * and phone number go on to CheckCode4FindpwdActivity. The field code has to stay paired with the
 * image on screen, so it is set in bindButton and set again whenever the image is tapped.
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
import android.widget.ImageView;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.util.BitmapGenerate;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.TextFormatCheckUtil;
import wyb.wykj.com.wuyoubao.util.thread.CheckAcountAndSendCodeRunnable;

public class EnterAccount4findPwdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom title feature has to be requested before setContentView, otherwise Android
        // rejects the request; customTitle then fills that title.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.activity_enter_account4find_pwd);

        bindButton();
        customTitle("找回密码", "", null);
    }

    private void bindButton() {
        Button getCodeBtn = (Button) findViewById(R.id.getcode4findpwd);

        getCodeBtn.setOnClickListener(clickListener);

        imageView = (ImageView) findViewById(R.id.bitMapCode);
        imageView.setOnClickListener(clickListener);

        // Code is read right after createBitmap, in the same order as the image-tap branch, so
        // both places pair the stored code with the newest bitmap.
        imageView.setImageBitmap(BitmapGenerate.getInstance().createBitmap());
        code = BitmapGenerate.getInstance().getCode();
    }

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // msg网络断开
            if (msg.what == -2) {
                // Each branch hides the dialog tagged find_password_enter, the tag opened before
                // the worker thread starts.
                HttpRequestDialogHelper.hideProgressDialog("find_password_enter");
                HttpRequestDialogHelper.showNetErrDialog(EnterAccount4findPwdActivity.this);
            }
            // msg错误
            else if (msg.what == -1) {
                HttpRequestDialogHelper.hideProgressDialog("find_password_enter");
                // For what -1 the runnable's error text is in the message data under msg.
                HttpRequestDialogHelper.showBasicDialog(EnterAccount4findPwdActivity.this, msg.getData().getString("msg"));
            } else if (msg.what == 0) {
                HttpRequestDialogHelper.hideProgressDialog("find_password_enter");
                // On success the data carries the key and phone number, both forwarded as extras.
                String key = msg.getData().getString("key");
                String phonenumber = msg.getData().getString("phoneNumber");

                Intent intent = new Intent();
                intent.putExtra("key", key);
                intent.putExtra("phoneNumber", phonenumber);
                intent.setClass(EnterAccount4findPwdActivity.this, CheckCode4FindpwdActivity.class);
                startActivity(intent);
            }
        }
    };

    private ImageView imageView;
    private String code;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override public void onClick(View v) {
            if (v.getId() == R.id.getcode4findpwd) {
                EditText findpasswordCode = (EditText)findViewById(R.id.findpasswordCode);

                // Case is ignored, so typing abcd for a shown ABCD passes; the phone number is
                // checked only after the code matches.
                if (!StringUtils.equalsIgnoreCase(findpasswordCode.getText().toString(), code)) {
                    HttpRequestDialogHelper.showBasicDialog(EnterAccount4findPwdActivity.this, "验证码不正确，请重新输入");
                }
                else {
                    EditText phonenumberText = (EditText) findViewById(R.id.text_phonenumber4findpwd);
                    // Trimmed so surrounding spaces do not fail the mobile-number check.
                    String phonenumber = phonenumberText.getText().toString().trim();

                    if (!TextFormatCheckUtil.isMobileNo(phonenumber)) {
                        HttpRequestDialogHelper.showBasicDialog(EnterAccount4findPwdActivity.this, "请填写有效的登录账号");
                    }
                    else {
                        // The dialog opens before the thread starts, so handler can close it by
                        // the same tag whatever the outcome.
                        HttpRequestDialogHelper.showProcessDialogNoMsg(EnterAccount4findPwdActivity.this, "find_password_enter");

                        new Thread(new CheckAcountAndSendCodeRunnable(phonenumber, handler)).start();
                    }
                }
            }
            else if (v.getId() == R.id.bitMapCode) {
                imageView.setImageBitmap(BitmapGenerate.getInstance().createBitmap());
                code = BitmapGenerate.getInstance().getCode();
            }
        }
    };


}
