/*
 * Logs out by posting the token together with the stored cookies, then reports the outcome to the
 * Handler. A transport failure sends -2. A server refusal sends 0 with the message under "msg".
 * Success sends 1.
 */
package wyb.wykj.com.wuyoubao.util.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;

public class LogoutRunnable implements Runnable {
	
	private String token;
	private Handler handler;

	public LogoutRunnable(String token, Handler handler) {
		this.token = token;
		this.handler = handler;
	}

	@Override
	public void run() {
		Map<String, String> paraMaps = new HashMap<>();
		// The token travels as a form parameter as well as in the cookies.
		paraMaps.put("token", token);
		HttpRequest request = new HttpRequest("request_login_out",
				WybHttpConstants.host + "/login/logout4mobile.do", paraMaps, WybHttpConstants.getCookies());
		HttpResponse response = WYBHttpClient.hcPost(request);
		Result<JSONObject> result = WYBHttpClient.parse(response.getData());
		if(!response.isSuccess()) {
			Message msg = new Message();
			msg.what = -2;
			handler.sendMessage(msg);
		} else if(!result.isSuccess()) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("msg", result.getMsg());
			msg.setData(bundle);
			// The codes differ from the sibling runnables. Here 0 means the server refused and 1
			// means success, whereas elsewhere 0 is success and -1 is refusal.
			msg.what = 0;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

}
