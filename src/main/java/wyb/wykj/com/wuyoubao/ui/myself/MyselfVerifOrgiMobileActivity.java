/*
 * Verifies the user's current phone number before it can be changed. The stored number is shown
 * masked. The code button starts GetBindPhoneCode4OrgiRunnable for that number, and on what 0 the
 * TimeButton countdown starts. The next button checks that the typed code is digits only and
 * starts BindMobile4OrgiRunnable. On what 1, the key from msg.obj is passed to
 * MyselfEditMobileActivity under "key" and this screen finishes.
 */
package wyb.wykj.com.wuyoubao.ui.myself;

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
import android.widget.Toast;

import com.belretra.framework.annotation.view.ViewInject;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.custom.TimeButton;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.TextFormatCheckUtil;
import wyb.wykj.com.wuyoubao.util.thread.BindMobile4OrgiRunnable;
import wyb.wykj.com.wuyoubao.util.thread.GetBindPhoneCode4OrgiRunnable;

public class MyselfVerifOrgiMobileActivity extends BaseActivity {


	@ViewInject(id = R.id.orig_mobile_text)
	private TextView mobileText;
	@ViewInject(id = R.id.orig_auth_codeText)
	private EditText codeText;
	@ViewInject(id = R.id.orig_getcodeBtn)
	private TimeButton getCodeBtn;
	@ViewInject(id = R.id.edit_mobile_nextBtn)
	private Button confirmBtn;
	/**
	 * The raw number is kept here for both requests; only the masked form from displayPhone is
	 * shown on screen.
	 */
	private String mobile;//用户手机

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.myself_edit_mobile_verifi_orgi_activity);
		customTitle("校验原手机", null, null);
		initAndBindEvent();
		mobile = SharePrederencesUtils.getValue("loginInfo", "phoneNumber");
		mobileText.setText(TextFormatCheckUtil.displayPhone(SharePrederencesUtils.getValue("loginInfo", "phoneNumber")));
	}
	
	private OnClickListener getCodeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.orig_getcodeBtn) {
				// Each tap starts a new request. The countdown begins only when the handler
				// receives what 0.
				new Thread(new GetBindPhoneCode4OrgiRunnable(mobile, handler)).start();
			}
		}

	};

	private OnClickListener nextListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.edit_mobile_nextBtn) {
				 String code = codeText.getText().toString();
					// Empty input, any non-digit, or more than nine digits shows a toast and sends
					// nothing. For example, "12a4" and "1234567890" are both rejected.
					if (!code.matches("\\d{1,9}")) {
						Toast.makeText(MyselfVerifOrgiMobileActivity.this, "请填写正确的短信验证码",
								Toast.LENGTH_LONG).show();
					} else {
						// One to nine digits always fit Integer.valueOf, which drops leading
						// zeros, so "012345" is sent as 12345.
						new Thread(new BindMobile4OrgiRunnable(mobile,Integer.valueOf(code), handler)).start();
					}
				}
			
		}
	};

	private void initAndBindEvent() {
		getCodeBtn.setOnClickListener(getCodeListener);
		confirmBtn.setOnClickListener(nextListener);
	}


	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both runnables post to this handler. 0 starts the countdown, and 1 expects msg.obj
			// to be a String key for the next screen.
			if (msg.what == -2) {// 网络错误
				HttpRequestDialogHelper.showNetErrDialog(MyselfVerifOrgiMobileActivity.this);
			} else if (msg.what == -1) {// 本地逻辑错误
				HttpRequestDialogHelper.showBasicDialog(MyselfVerifOrgiMobileActivity.this, msg.getData().getString("msg"));
			} else if (msg.what == 0) {
				getCodeBtn.start();
			} else if (msg.what == 1) {
				Toast.makeText(MyselfVerifOrgiMobileActivity.this, "校验成功", Toast.LENGTH_SHORT).show();
				String key = (String) msg.obj;
				Intent intent = new Intent();
				Bundle bundle = new Bundle(); 
				 bundle.putString("key", key); 
				 intent.putExtras(bundle); 
				intent.setClass(MyselfVerifOrgiMobileActivity.this, MyselfEditMobileActivity.class);
				startActivity(intent);
				finish(); // 防止返回后还是此页面
			}
		}
	};
}
