/*
 * Settings screen. It shows the size of the cache folder at FileUtils.ROOT_PATH_SD and can empty
 * it, opens the about screen, records analytics events for the tapped rows, and lets a non-guest
 * user log out. Logout calls LoginService.logout with the stored token on a background thread, and
 * logout() turns the Result into a message code. The handler then shows the error, or on success
 * clears the login state, signs out of OpenIM, requests a guest identity on another thread and
 * closes the screen.
 */
package wyb.wykj.com.wuyoubao.ui.myself;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.framework.annotation.view.ViewInject;

import java.io.File;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.ao.LoginService;
import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.custom.ShareActivity;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.OpenIMHelper;
import wyb.wykj.com.wuyoubao.ui.about.AboutActivity;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;

public class MyselfSettingActivity extends ShareActivity{

	@ViewInject(id = R.id.myself_setting_clear_cache_layout)
	private RelativeLayout cacheLayout;
	@ViewInject(id = R.id.myself_setting_about_layout)
	private RelativeLayout aboutLayout;
	@ViewInject(id = R.id.cache_size)
	private TextView cacheSize;
	@ViewInject(id = R.id.exit_confirm)
	private TextView logout;
	@ViewInject(id = R.id.myself_setting_reward_layout)
	private RelativeLayout rewardLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.myself_setting_activity);
		customTitle("设置", "", null);
		bindEvent();
		initCache();
	}
	
	private void initCache(){
		//		从SD卡取得缓存大小
		double size = FileUtils.getSize(new File(FileUtils.ROOT_PATH_SD));
		// The size is printed with String.valueOf plus an "M" suffix, so it shows as many decimals
		// as the double holds; for example, 1.5 becomes "1.5M".
		cacheSize.setText(String.valueOf(size) + "M");
	}

	private OnClickListener clickListener  = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.myself_setting_clear_cache_layout){
				FileUtils.deleteFile(new File(FileUtils.ROOT_PATH_SD));
				// The label is set to zero directly rather than measured again after the delete.
				cacheSize.setText("0.00M");
//				友盟
				UmengAnalytics.onEvent(MyselfSettingActivity.this, "2470003");
				HttpRequestDialogHelper.showBasicDialog(MyselfSettingActivity.this, "缓存清理完成");
			}else if(v.getId() == R.id.myself_setting_about_layout){
				Intent intent = new Intent();
//				友盟
				UmengAnalytics.onEvent(MyselfSettingActivity.this, "2470004");
				intent.setClass(MyselfSettingActivity.this, AboutActivity.class);
				startActivity(intent);
			}else if (v.getId() == R.id.myself_setting_reward_layout) {
//				友盟
				UmengAnalytics.onEvent(MyselfSettingActivity.this, "2470005");
			}
			// This is a separate if rather than part of the chain above, but the exit id never
			// matches the earlier ids, so at most one branch runs per click.
			if (v.getId() == R.id.exit_confirm) {
//				友盟
				UmengAnalytics.onEvent(MyselfSettingActivity.this, "2470006");
				// The dialog is keyed "logout", and each of the handler's three handled codes
				// hides it by that key.
				HttpRequestDialogHelper.showProcessDialogNoMsg(MyselfSettingActivity.this, "logout");
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						logout();
						
					}
				}).start();
			}
			
		}
	};
	
	private void bindEvent() {
		cacheLayout.setOnClickListener(clickListener);
		aboutLayout.setOnClickListener(clickListener);
		rewardLayout.setOnClickListener(clickListener);
		logout.setOnClickListener(clickListener);
		// Guests have no session to end, so the logout entry is hidden for them.
		if(LoginUtils.isGuest()){
			logout.setVisibility(View.GONE);
		}else{
			logout.setVisibility(View.VISIBLE);
		}
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The codes come from logout(): -2 for an HTTP exception, 0 for a failed result with
			// its message under "msg", and 1 for success.
			if(msg.what == -2){
				HttpRequestDialogHelper.showNetErrDialog(MyselfSettingActivity.this);
				HttpRequestDialogHelper.hideProgressDialog("logout");
			}else if (msg.what == 0) {
				HttpRequestDialogHelper.showBasicDialog(MyselfSettingActivity.this, msg.getData().getString("msg"));
				HttpRequestDialogHelper.hideProgressDialog("logout");
			}else if (msg.what == 1) {
				LoginUtils.logout();// 退出登录后返回游客身份
				//退出登录时执行注销操作
				OpenIMHelper.loginOut();
				// The guest request runs on its own thread so the network call stays off the main
				// thread. The handler does not wait for it to finish.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						LoginService.getGuest(1);
					}
				}).start();
				// Blocks the main thread for 200 ms before hiding the dialog and finishing.
				threadDelay(200); // 加限制屏幕卡顿
				HttpRequestDialogHelper.hideProgressDialog("logout");
				logout.setVisibility(View.GONE);
				finish(); // 退出用户中心
			}
		};
	};
	/**
	 * Runs on the worker thread started by the logout click. It only posts messages to handler and
	 * never touches views.
	 */
	private void logout(){
		Result<LoginInfoBean> result = LoginService.logout(SharePrederencesUtils.getValue("loginInfo", "token"));
		if (result.isSuccess()) {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}else if(result.isHttpException()){
			Message msg = new Message();
			msg.what = -2;
			handler.sendMessage(msg);
		}else{
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("msg", result.getMsg());
			msg.setData(bundle);
			msg.what = 0;
			handler.sendMessage(msg);
		}	
	}
	private void threadDelay(long time) {
		// Any exception from sleep, including an interruption, is swallowed, so the delay can end
		// early.
		try {
			Thread.sleep(time);
		} catch (Exception e) {
		}
	}
}
