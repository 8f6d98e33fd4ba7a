/*
 * Logs a user in and delivers the parsed login data to a Handler. The password is RSA-encrypted
 * with the key from RSAUtils.getPublicKey, Base64-encoded, and posted with the account id, so the
 * plain password is not placed in the request. The reply follows the same pattern as the sibling
 * runnables. It sends what -2 when the request fails, -1 with the server's text under "msg" when
 * login is refused, or 0 with the object from Josn2ObjectUtils.convertResult2LoginInfo.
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
import wyb.wykj.com.wuyoubao.util.Base64Utils;
import wyb.wykj.com.wuyoubao.util.Josn2ObjectUtils;
import wyb.wykj.com.wuyoubao.util.RSAUtils;

/**
 * 登录请求线程
 *
 */
public class GoLoginRunnable implements Runnable {

	private String username;
	private String password;
	private Handler handler;
	
	public GoLoginRunnable(String username, String password, Handler handler){
		this.password = password;
		this.username = username;
		this.handler = handler;
	}
	@Override
	public void run() {
		/*
		 * 获取公钥
		 */
		byte[] encryptByte = RSAUtils.encryptData(password.getBytes(), RSAUtils.getPublicKey());
		String passwordEncrypt = Base64Utils.encode(encryptByte);
		Map<String, String> paraMaps = new HashMap<String, String>();
		paraMaps.put("accountId", username);
		paraMaps.put("password", passwordEncrypt);
		HttpRequest request = new HttpRequest("request_login", WybHttpConstants.host + "/login/submitLogin4mobile.do", paraMaps, WybHttpConstants.getCookies());
		HttpResponse response = WYBHttpClient.hcPost(request);
		Result<JSONObject > result = WYBHttpClient.parse(response.getData());
		if(!response.isSuccess()){
			//如果请求失败
			Message msg = new Message();
			msg.what = -2;
			handler.sendMessage(msg);
		}else{
			if(!result.isSuccess()){
				//如果登录失败
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("msg", result.getMsg());
				msg.setData(bundle);
				msg.what = -1;
				handler.sendMessage(msg);
			}else{
				//如果成功，将返回的数据解析
				Message msg = new Message();
				Object loginInfoBean = Josn2ObjectUtils.convertResult2LoginInfo(result.getValue());
				msg.obj = loginInfoBean;
				msg.what = 0;
				handler.sendMessage(msg);
			}
			
		}
	}

}
