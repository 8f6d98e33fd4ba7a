/*
 * Confirms a login request started by scanning a code. onCreate reads the request's token and uuid
 * from the launching intent. Pressing confirm posts them, together with the stored nick and
 * userId, to /login/confirm.do on a worker thread. On success handler opens MainActivity; on any
 * failure it logs and reopens CaptureActivity to scan again.
 */
package wyb.wykj.com.wuyoubao.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.ui.MainActivity;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;

public class ConfirmLoginActivity extends BaseActivity {

	/**
	 * Both come from the launching intent's extras and are sent to the server unchanged.
	 */
	private String uuid;
	private String token;
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may start activities. -1 goes back to scanning and 0 goes to the main screen.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				Intent intent = new Intent();
				intent.setClass(ConfirmLoginActivity.this, CaptureActivity.class);
				startActivity(intent);
			}
			
			if (msg.what == 0) {
				Intent intent = new Intent();
				intent.setClass(ConfirmLoginActivity.this, MainActivity.class);
				startActivity(intent);
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_login);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        token = bundle.getString("token");
        uuid = bundle.getString("uuid");
        Button confirmButton = (Button) findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(clickListener);
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.confirmButton) {
				// nick and userId are read from the "loginInfo" preferences at the moment of the
				// click, so they reflect the currently saved login.
				String nick = SharePrederencesUtils.getValue("loginInfo", "nick");
				String userId = SharePrederencesUtils.getValue("loginInfo", "userId");
				final Map<String, String> paraMaps = new HashMap<String, String>();
				paraMaps.put("token", token);
				paraMaps.put("uuid", uuid);
				paraMaps.put("nick", nick);
				paraMaps.put("userId", userId);
				new Thread(new Runnable() {				
					@Override
					public void run() {
						// The request runs on its own thread because Android forbids network calls
						// on the main thread.
						String url = WybHttpConstants.host + "/login/confirm.do";
						HttpRequest httpRequest = new HttpRequest("confirm_login", url,
								paraMaps, WybHttpConstants.getCookies());
						HttpResponse response = WYBHttpClient
								.hcPost(httpRequest);
						Result<JSONObject> result = WYBHttpClient
							.parse(response.getData());
						// Both the transport status and the parsed server result must report
						// success; either failing counts as -1.
						if (response.isSuccess() && result.isSuccess()) {
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						} else {
							// Only the transport code and message are logged; the parsed result's
							// own message is not shown to the user.
							Log.e("ERROR", "confirm_login http request failed - code : "
									+ response.getResultCode() + " msg : "
									+ response.getMsg());
							Message msg = new Message();
							msg.what = -1;
							handler.sendMessage(msg);
						}
					}
				}).start();
			}
		}
	};
}
