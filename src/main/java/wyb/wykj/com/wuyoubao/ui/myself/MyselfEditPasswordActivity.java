/*
 * Sets or changes the account password. In onCreate the cached login state picks the mode: with no
 * password set yet, the title reads as set-password and the old-password field is hidden. The
 * button checks the old password (only in change mode), checks the new password's format and
 * checks that the two differ. It then starts a ModifyPasswordRunnable with the stored user id. The
 * handler shows the outcome and, on success, marks the password as set in both preferences and the
 * login cache before closing.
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

import com.belretra.framework.annotation.view.ViewInject;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.TextFormatCheckUtil;
import wyb.wykj.com.wuyoubao.util.thread.ModifyPasswordRunnable;

public class MyselfEditPasswordActivity extends BaseActivity {

	@ViewInject(id = R.id.modify_password)
	private Button modifyBtn;
	@ViewInject(id = R.id.origi_password)
	private EditText orgiPasswordText;
	@ViewInject(id = R.id.new_password)
	private EditText newPasswordText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.myself_edit_password_activity);
		if (!LoginInfoCache.getInstance().getCurrent().isPasswordSetted()) {
			customTitle("设置密码", null, null);
			orgiPasswordText.setVisibility(View.GONE);
		} else {
			customTitle("修改密码", null, null);
		}
		modifyBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mode is read again from the cache at click time. In set mode the hidden
				// old-password field skips validation.
				if (LoginInfoCache.getInstance().getCurrent().isPasswordSetted()) {
					if (!TextFormatCheckUtil.passwordValid(orgiPasswordText.getText().toString())) {
						HttpRequestDialogHelper.showBasicDialog(MyselfEditPasswordActivity.this,
								"旧密码不合法(6-20位大小写字母、数字)");
						return;
					}

				}
				if (!TextFormatCheckUtil.passwordValid(newPasswordText.getText().toString())) {
					HttpRequestDialogHelper.showBasicDialog(MyselfEditPasswordActivity.this, "新密码不合法(6-20位大小写字母、数字)");
					return;
				}
				// The old-password text still takes part in this comparison and is passed to the
				// runnable even in set mode, where its field is hidden.
				if (StringUtils.equals(newPasswordText.getText().toString(), orgiPasswordText.getText().toString())) {
					HttpRequestDialogHelper.showBasicDialog(MyselfEditPasswordActivity.this, "新旧密码不能相同");
					return;
				}
				// The stored user id is text and is parsed with Long.valueOf, which throws
				// NumberFormatException if it is not a valid long.
				new Thread(new ModifyPasswordRunnable(newPasswordText.getText().toString(), orgiPasswordText.getText()
						.toString(), Long.valueOf(SharePrederencesUtils.getValue("loginInfo",
						"userId")), handler)).start();
			}
		});

	}

    /**
     * 修改密码后的逻辑
     */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// No progress dialog is shown on this screen, so no branch hides one. -2 is a network
			// failure, -1 carries a server message under "msg", and 0 is success.
			if (msg.what == -2) {
				HttpRequestDialogHelper.showNetErrDialog(MyselfEditPasswordActivity.this);
			}else if(msg.what == -1){
				HttpRequestDialogHelper.showBasicDialog(MyselfEditPasswordActivity.this,  msg.getData().getString("msg"));
			}else if (msg.what == 0) {
				HttpRequestDialogHelper.showBasicDialog(MyselfEditPasswordActivity.this, "修改成功");
				// Both the stored flag and the cached bean are updated, so the next visit to this
				// screen reads isPasswordSetted as true and opens in change mode.
				SharePrederencesUtils.putValueofBoolean("loginInfo", "passwordSetted",true);
				LoginInfoCache.getInstance().getCurrent().setPasswordSetted(true);// 设置到全局缓存中
				finish();
			}
			
		};
	};
}
