/*
 * Registers an account by mobile number in two requests, each run on a new thread and answered
 * through handler. The get-code button checks the number and starts GetRegCodeRunnable. The
 * register button checks the number, the code and the password, shows the "reg" progress dialog
 * and starts GoRegRunnable. On success handler makes the returned login info current, broadcasts a
 * profile refresh and starts the OpenIM login, then opens MainActivity and closes this screen. The
 * get-code button's background follows whether the typed text is a valid mobile number.
 */
package wyb.wykj.com.wuyoubao.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.belretra.framework.annotation.view.ViewInject;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.constant.Constant;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.custom.ClearDigitEditText;
import wyb.wykj.com.wuyoubao.custom.TimeButton;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.OpenIMHelper;
import wyb.wykj.com.wuyoubao.ui.MainActivity;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.TextFormatCheckUtil;
import wyb.wykj.com.wuyoubao.util.thread.GetRegCodeRunnable;
import wyb.wykj.com.wuyoubao.util.thread.GoRegRunnable;

/**
 * 手机号注册: asks for a code for the number, then registers with the number, the code and a
 * password. GoRegRunnable logs the new account in, and the main screen opens as after a login.
 */
public class RegActivity extends BaseActivity {

	/**
	 * The platform registered from: 1, the mobile number, as on the activation screen.
	 */
	private static final int REF_PLATFORM_MOBILE = 1;

	@ViewInject(id = R.id.txt_phonenumber)
	private ClearDigitEditText phoneText;

	@ViewInject(id = R.id.code)
	private EditText codeText;

	/**
	 * Its start() is called only once the server reports a code was sent (reply 0), not on the
	 * click itself.
	 */
	@ViewInject(id = R.id.getcode)
	private TimeButton getcodeBtn;

	@ViewInject(id = R.id.txt_password)
	private EditText passwordText;

	@ViewInject(id = R.id.go_reg)
	private Button regBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_reg);
		customTitle("注册", "", null);
		getcodeBtn.setOnClickListener(clickListener);
		regBtn.setOnClickListener(clickListener);
		phoneText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the look changes. A click is checked again in clickListener whatever the
				// background shows.
				if (TextFormatCheckUtil.isMobileNo(s.toString())) {
					getcodeBtn.setBackgroundResource(R.drawable.shape_time_button_enable);
				} else {
					getcodeBtn.setBackgroundResource(R.drawable.shape_time_button_default);
				}
			}
		});
	}

	/**
	 * Codes: -2 network error, -1 the server's message under "msg", 0 the code was sent, 3
	 * registered and logged in with the login info in obj.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -2) {
				// Replies -2 and -1 can come from either request. Hiding "reg" covers the register
				// request, the only one that showed a dialog.
				HttpRequestDialogHelper.hideProgressDialog("reg");
				HttpRequestDialogHelper.showNetErrDialog(RegActivity.this);
			} else if (msg.what == -1) {
				HttpRequestDialogHelper.hideProgressDialog("reg");
				HttpRequestDialogHelper.showBasicDialog(RegActivity.this, msg.getData().getString("msg"));
			} else if (msg.what == 0) {
				// A code request shows no progress dialog, so there is nothing to hide here.
				getcodeBtn.start();
			} else if (msg.what == 3) {
				// The new account is made current before the broadcast, so receivers that read the
				// current login see it.
				LoginInfoCache.getInstance().setCurrent((LoginInfoBean) msg.obj);
				sendBoardcast("action.refresh_myself_info", null, null);
				// Both callbacks are empty: the IM login's outcome does not hold back or change
				// the move to the main screen.
				OpenIMHelper.login(RegActivity.this, new OpenIMHelper.IMLoginCallback() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onFailed(String errMsg) {
					}
				});
				HttpRequestDialogHelper.hideProgressDialog("reg");
				Intent intent = new Intent();
				intent.setClass(RegActivity.this, MainActivity.class);
				startActivity(intent);
				// Closing this screen keeps Back from the main screen out of the registration
				// form.
				finish();
			}
		}
	};

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Read for both buttons, since each request needs a valid number first.
			String phonenumber = phoneText.getText().toString().trim();
			if (v.getId() == R.id.getcode) {
				if (!TextFormatCheckUtil.isMobileNo(phonenumber)) {
					HttpRequestDialogHelper.showBasicDialog(RegActivity.this, "请填写正确的手机号");
				} else {
					new Thread(new GetRegCodeRunnable(phonenumber, handler)).start();
				}
			} else if (v.getId() == R.id.go_reg) {
				String code = codeText.getText().toString().trim();
				String password = passwordText.getText().toString().trim();
				// The checks run in order, and only the first one that fails shows its message.
				if (!TextFormatCheckUtil.isMobileNo(phonenumber)) {
					HttpRequestDialogHelper.showBasicDialog(RegActivity.this, "请填写正确的手机号");
				} else if (StringUtils.isEmpty(code)) {
					HttpRequestDialogHelper.showBasicDialog(RegActivity.this, "请输入短信验证码");
				} else if (!TextFormatCheckUtil.passwordValid(password)) {
					HttpRequestDialogHelper.showBasicDialog(RegActivity.this, "密码不合法(6-20位大小写字母、数字)");
				} else {
					HttpRequestDialogHelper.showProcessDialogNoMsg(RegActivity.this, "reg");
					// Sends the number, password, code, Constant.CHANNEL and platform 1. Reply 3
					// marks success.
					new Thread(new GoRegRunnable(phonenumber, password, code, Constant.CHANNEL, REF_PLATFORM_MOBILE, handler)).start();
				}
			}
		}
	};
}
