/*
 * Lets the user change their nickname. The field is filled from the stored login info, and the
 * title bar's save action validates the text and starts a ModifyNickRunnable with the stored user
 * id. When the handler gets what 0, it writes the new nick to the login cache and shared
 * preferences, closes the screen and sends the "action.refresh_myself_info" broadcast.
 */
package wyb.wykj.com.wuyoubao.ui.myself;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.custom.ClearEditText;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.TextFormatCheckUtil;
import wyb.wykj.com.wuyoubao.util.thread.ModifyNickRunnable;

public class MyselfEditNickActivity extends BaseActivity {

	private String nick;
	private ClearEditText nickText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.myself_edit_nick_activity);
		customTitle("修改昵称", "保存", clickListener);
		initAndBindEvent();
		initData();
	};

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The submitted text is kept in the nick field and read back by the handler on
			// success. This way the saved value is the one that was sent, not whatever the box
			// holds later.
			nick = nickText.getText().toString();
			if (!TextFormatCheckUtil.userNickValid(nick)) {
				HttpRequestDialogHelper.showBasicDialog(MyselfEditNickActivity.this, "请输入10个以内的字符，汉字占2个字符");
			} else {
				HttpRequestDialogHelper.showProgressDialog(MyselfEditNickActivity.this, "edit_nick");
				new Thread(new ModifyNickRunnable(nick, 
						SharePrederencesUtils.getValue("loginInfo", "userId"), handler)).start();
			}
		}
	};

	/**
	 * 处理修改昵称后的逻辑
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// -2 is a network failure, -1 carries a server message under "msg", and 0 is success.
			// Any other what value is ignored.
			if (msg.what == -2) {
				HttpRequestDialogHelper.hideProgressDialog("edit_nick");
				HttpRequestDialogHelper.showNetErrDialog(MyselfEditNickActivity.this);
			}else if(msg.what == -1){
				HttpRequestDialogHelper.hideProgressDialog("edit_nick");
				HttpRequestDialogHelper.showBasicDialog(MyselfEditNickActivity.this, msg.getData().getString("msg"));
			}else if (msg.what == 0) {
				HttpRequestDialogHelper.hideProgressDialog("edit_nick");
				LoginInfoCache.getInstance().getCurrent().setNick(nick);// 设置到全局缓存中
				SharePrederencesUtils.putValue("loginInfo", "nick",nick);// 设置到共享缓存中
				finish();
				sendBoardcast("action.refresh_myself_info", "", null);
			}
			
		};
	};

	private void initAndBindEvent() {
		nickText = (ClearEditText) findViewById(R.id.myself_edit_nick_EditText);
		showSoftInput(nickText);
	}

	private void initData() {
		String nick = SharePrederencesUtils.getValue("loginInfo", "nick");
		nickText.setText(nick);
		// Putting the selection at nick.length() places the cursor after the existing text, so
		// typing appends to it.
		nickText.setSelection(nick.length());
	}

}
