/*
 * Checks login, then waits for the two buttons, which share one click listener. Both first check
 * the phone number. "Get code" runs GetBindPhoneCodeRunnable with the current wrapFlag, and
 * "confirm" runs BindMobileRunnable with the code and key. Each runnable reports back through
 * handler on the main thread. The handler shows errors, starts the countdown, offers to take over
 * a number that is already registered by resending the code with wrapFlag 1, or saves the new
 * number and closes. mobile and wrapFlag are the state shared between the listener and the
 * handler.
 */
package wyb.wykj.com.wuyoubao.ui.myself;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belretra.framework.annotation.view.ViewInject;
import com.velleria.zebra.api.base.ResultCode;

import cn.pedant.SweetAlert.SweetAlertDialog;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DialogHelper;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.custom.ClearDigitEditText;
import wyb.wykj.com.wuyoubao.custom.TimeButton;
import wyb.wykj.com.wuyoubao.ui.login.LoginActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.RedirectHelper;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.TextFormatCheckUtil;
import wyb.wykj.com.wuyoubao.util.thread.BindMobileRunnable;
import wyb.wykj.com.wuyoubao.util.thread.GetBindPhoneCodeRunnable;

/**
 * Binds a new phone number by SMS code. A number already bound is changed with the "key" that
 * MyselfVerifOrgiMobileActivity got for the old one; a first number needs none. A number that
 * another account holds is taken from it only after the user agrees.
 */
public class MyselfEditMobileActivity extends BaseActivity {

	@ViewInject(id = R.id.new_mobile_text)
	private ClearDigitEditText mobileText;
	@ViewInject(id = R.id.new_auth_codeText)
	private EditText codeText;
	@ViewInject(id = R.id.new_getcodeBtn)
	private TimeButton getCodeBtn;
	@ViewInject(id = R.id.edit_mobile_confirmBtn)
	private Button confirmBtn;

	/**
	 * Stays null when the intent has no extras or no "key" extra, and is passed to
	 * BindMobileRunnable as it is.
	 */
	private String key;
	private String mobile;
	/**
	 * 1 once the user agreed to take the number from the account that holds it.
	 */
	private int wrapFlag = 0;
	private DialogHelper dialogHelper = new DialogHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Redirects and returns before the layout is set, so no listener is attached and no
		// request can start without a logged-in user.
		if (!LoginUtils.isLoginIn()) {
			RedirectHelper.redirect2Activity(this, LoginActivity.class);
			finish();
			return;
		}
		// Android needs window features requested before content is added, so this must stay ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.myself_edit_mobile_activity);
		customTitle("绑定手机号", null, null);
		if (getIntent().getExtras() != null) {
			key = getIntent().getExtras().getString("key");
		}
		getCodeBtn.setOnClickListener(clickListener);
		confirmBtn.setOnClickListener(clickListener);
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both buttons check the number first, so neither a code request nor a bind leaves
			// with a malformed number.
			String number = mobileText.getText().toString().trim();
			if (!TextFormatCheckUtil.isMobileNo(number)) {
				HttpRequestDialogHelper.showBasicDialog(MyselfEditMobileActivity.this, "请填写正确的手机号");
				return;
			}
			if (v.getId() == R.id.new_getcodeBtn) {
				// Consent applies to one number only. If the user agreed for A (wrapFlag 1) and
				// then asks a code for B, wrapFlag drops to 0, and a "registered" answer for B
				// asks again.
				if (!number.equals(mobile)) {
					wrapFlag = 0;
				}
				mobile = number;
				sendCode();
			} else if (v.getId() == R.id.edit_mobile_confirmBtn) {
				String code = codeText.getText().toString().trim();
				// At most 9 digits keeps Integer.valueOf below its limit, since 999,999,999 is
				// less than 2,147,483,647.
				if (!code.matches("\\d{1,9}")) {
					Toast.makeText(MyselfEditMobileActivity.this, "请填写正确的短信验证码", Toast.LENGTH_LONG).show();
				} else {
					// Taken again because the field may have changed since the code was sent; the
					// number bound and later saved is the one shown at confirm time.
					mobile = number;
					// Uses the same tag that the handler hides on every message, so the spinner
					// goes away whatever the outcome.
					HttpRequestDialogHelper.showProcessDialogNoMsg(MyselfEditMobileActivity.this, "bind_mobile");
					// Relies on the cached login that onCreate required.
					Long userId = Long.valueOf(LoginInfoCache.getInstance().getCurrent().getUserId());
					new Thread(new BindMobileRunnable(mobile, userId, Integer.valueOf(code), key, handler)).start();
				}
			}
		}
	};

	private void sendCode() {
		// Each request gets a fresh thread, and wrapFlag's value at this moment is what the
		// request carries.
		new Thread(new GetBindPhoneCodeRunnable(mobile, wrapFlag, handler)).start();
	}

	/**
	 * Codes: -2 network error, -1 the server's message under "msg" (and its "errorCode" when a
	 * code was asked for), 0 the code was sent, 1 the number is bound.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hidden before any branch, including the code-request answers, so no outcome leaves
			// the spinner up.
			HttpRequestDialogHelper.hideProgressDialog("bind_mobile");
			if (msg.what == -2) {
				HttpRequestDialogHelper.showNetErrDialog(MyselfEditMobileActivity.this);
			} else if (msg.what == -1) {
				// getInt gives 0 when "errorCode" is absent. Once the user has agreed (wrapFlag
				// 1), the same error falls to the plain dialog, so the prompt cannot loop.
				if (msg.getData().getInt("errorCode") == ResultCode.REGISTED && wrapFlag == 0) {
					dialogHelper.showComfrimAndCancelDialog(MyselfEditMobileActivity.this, "继续绑定",
							msg.getData().getString("msg"), "继续绑定后，该手机号将与原账号解除绑定",
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
									// Set before sendCode so the resent request carries the
									// consent.
									wrapFlag = 1;
									sendCode();
								}
							});
				} else {
					HttpRequestDialogHelper.showBasicDialog(MyselfEditMobileActivity.this, msg.getData().getString("msg"));
				}
			} else if (msg.what == 0) {
				// The countdown starts only when the server confirms a code went out, so a failed
				// request leaves the button usable.
				getCodeBtn.start();
			} else if (msg.what == 1) {
				// Updates both the in-memory login and the stored preference, then broadcasts so
				// the profile screen reloads before this screen closes.
				LoginInfoCache.getInstance().getCurrent().setPhoneNumber(mobile);
				SharePrederencesUtils.putValue("loginInfo", "phoneNumber", mobile);
				Toast.makeText(MyselfEditMobileActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
				sendBoardcast("action.refresh_myself_info", null, null);
				finish();
			}
		}
	};
}
