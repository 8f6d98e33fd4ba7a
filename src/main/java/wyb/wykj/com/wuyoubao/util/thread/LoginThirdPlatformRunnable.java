/*
 * Logs in with a third-party account by posting the account uid, nickname, platform code and
 * avatar URL. Success sends what 0, with obj set to the login info that Josn2ObjectUtils builds
 * from the result value. A transport failure sends -2. A server failure sends -1 with the message
 * under "msg".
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
import wyb.wykj.com.wuyoubao.util.Josn2ObjectUtils;

public class LoginThirdPlatformRunnable implements Runnable {

	/**
	 * A platform code, sent as its decimal string.
	 */
	private int refPlatform;
	private String uid;
	private String nick;
	private String headImgUrl;
	private Handler handler;

	/**
	 * uid, nick and headImgUrl are all Strings, so passing them in the wrong order still compiles.
	 */
	public LoginThirdPlatformRunnable(String uid, String nick, int refPlatform, String headImgUrl, Handler handler){
		this.uid = uid;
		this.nick = nick;
		this.refPlatform = refPlatform;
		this.headImgUrl = headImgUrl;
		this.handler = handler;
	}

	@Override
	public void run() {
		Map<String, String> paraMaps = new HashMap<>();
		// The strings are put in the map as given, so a null argument becomes a null value in the
		// request map.
		paraMaps.put("uid", uid);
		paraMaps.put("nick", nick);
		paraMaps.put("refPlatform", String.valueOf(refPlatform));
		paraMaps.put("headImgUrl", headImgUrl);

		HttpRequest request = new HttpRequest("request_login_third", WybHttpConstants.host
													+ "/login/login4thirdPlatform.do", paraMaps, WybHttpConstants.getCookies());
		HttpResponse response = WYBHttpClient.hcPost(request);
		Result<JSONObject> result = WYBHttpClient.parse(response.getData());
		if (!response.isSuccess()) {
			Message msg = new Message();
			msg.what = -2;
			handler.sendMessage(msg);
		} else if (!result.isSuccess()) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("msg", result.getMsg());
			msg.setData(bundle);
			msg.what = -1;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			// The runtime type of obj is whatever convertResult2LoginInfo returns, and the handler
			// casts it on that basis.
			msg.obj = Josn2ObjectUtils.convertResult2LoginInfo(result.getValue());
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}

}
