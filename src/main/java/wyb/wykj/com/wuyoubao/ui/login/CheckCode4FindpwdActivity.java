/*
 * Handles the code step of password recovery. It shows the number the SMS went to and lets the
 * user either request the code again or submit it. Both actions run worker runnables that answer
 * through handler. 0 restarts the resend countdown, 2 carries the key for ResetPasswordActivity,
 * and -1 or -2 report errors. The "find_pwd_check" progress dialog is shown only for verification.
 */
package wyb.wykj.com.wuyoubao.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.custom.TimeButton;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.thread.GetForgetPwdCodeRunnable;
import wyb.wykj.com.wuyoubao.util.thread.VerifiCode4PwdCodeRunnable;

/**
 * 输入验证码
 *
 */
public class CheckCode4FindpwdActivity extends BaseActivity {
	
	/**
	 * key comes from the previous screen. It is used to resend and verify the code; the code
	 * check answers with the key that ResetPasswordActivity takes.
	 */
	private TimeButton getcodeAgainBtn;
	private String key;
	private String phoneNumber;
	private EditText codeTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_check_code4_findpwd);
        initData();
        customTitle("输入验证码", "", null);
        bindButton();
	}
	
	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		// Expects extras "key" and "phoneNumber" from the previous screen; getExtras returns null
		// when the intent has none.
		key = bundle.getString("key");
		phoneNumber = bundle.getString("phoneNumber");
		TextView phoneTextView = (TextView) findViewById(R.id.phonenumberText);
		phoneTextView.setText("已向手机" + phoneNumber + "发送验证码，请输入:");
		codeTextView = (EditText) findViewById(R.id.code4findpwd);
	}
	
	private void bindButton() {
		getcodeAgainBtn = (TimeButton) findViewById(R.id.getcodeAgagin);
		getcodeAgainBtn.setOnClickListener(clickListener);
		// The countdown starts at once because the previous screen has already sent a code, which
		// blocks an immediate resend.
		getcodeAgainBtn.start();
		Button nextBtn = (Button) findViewById(R.id.findPwdNext);
		nextBtn.setOnClickListener(clickListener);
	}
	
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// -1 and -2 can come from either runnable, so the dialog is hidden whichever one sent
			// them.
			if (msg.what == -2) {
				HttpRequestDialogHelper.hideProgressDialog("find_pwd_check");
				HttpRequestDialogHelper.showNetErrDialog(CheckCode4FindpwdActivity.this);
			} else if (msg.what == -1) {
				HttpRequestDialogHelper.hideProgressDialog("find_pwd_check");
                HttpRequestDialogHelper.showBasicDialog(CheckCode4FindpwdActivity.this, msg.getData().getString("msg"));
			} else if (msg.what == 0) {
				// Code 0 means the resend succeeded, and the countdown runs again.
				getcodeAgainBtn.start();
			} else if (msg.what == 2) {
				HttpRequestDialogHelper.hideProgressDialog("find_pwd_check");
				Intent intent = new Intent();
				intent.setClass(CheckCode4FindpwdActivity.this, ResetPasswordActivity.class);
				// The key passed on comes from the verification reply, not from the key field
				// received at start.
				intent.putExtra("key", msg.getData().getString("key"));
				startActivity(intent);
			}
		}
		
	};
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.getcodeAgagin) {
			    // The resend is identified by the key, not by the phone number shown on screen.
			    new Thread(new GetForgetPwdCodeRunnable(key, handler)).start();
			} else if (v.getId() == R.id.findPwdNext) {
				//校验验证码
				if (StringUtils.isEmpty(codeTextView.getText().toString())) {
					HttpRequestDialogHelper.showBasicDialog(CheckCode4FindpwdActivity.this, "请输入短信验证码");
				} else {
					HttpRequestDialogHelper.showProcessDialogNoMsg(CheckCode4FindpwdActivity.this, "find_pwd_check");
					new Thread(new VerifiCode4PwdCodeRunnable(codeTextView.getText().toString(), key, handler)).start();
				}
			}
		}
	};

}
