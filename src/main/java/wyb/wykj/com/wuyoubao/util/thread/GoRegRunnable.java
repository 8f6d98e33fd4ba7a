/*
 * Registers a new account and, once that succeeds, logs straight in with the same credentials,
 * handing the login data to a Handler. The password is RSA-encrypted and Base64-encoded once, and
 * that encoded text is reused for both posts. Control runs register then login, and the login post
 * is made only after the registration Result reports success. A failure at either step yields the
 * same codes, what -2 for a failed request or -1 with the server's text under "msg", so the
 * handler cannot tell which step failed. Success sends what 3 with the converted login object.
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
 * 注册线程
 *
 */
public class GoRegRunnable implements Runnable {

	private String phonenumber;
	private String password;
	private String code;
	private int refPlatform;
	private String channel;
	private Handler handler;
	
	public GoRegRunnable(String phonenumber, String password, String code, String channel, int refPlatform, Handler handler){
		this.password = password;
		this.code = code;
		this.phonenumber = phonenumber;
		this.refPlatform = refPlatform;
		this.channel = channel;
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
		paraMaps.put("accountId", phonenumber);
		paraMaps.put("authCode", code);
		paraMaps.put("password", passwordEncrypt);
		// refPlatform is an int and is sent as its decimal text; for example, 2 becomes "2".
		paraMaps.put("refPlatform", String.valueOf(refPlatform));
		paraMaps.put("channel", channel);
		HttpRequest request = new HttpRequest("request_reg", WybHttpConstants.host + "/regist/registUser4mobile.do", paraMaps, WybHttpConstants.getCookies());
		HttpResponse response = WYBHttpClient.hcPost(request);
		Result<JSONObject > result = WYBHttpClient.parse(response.getData());
		if(!response.isSuccess()){
			//如果请求失败
			Message msg = new Message();
			msg.what = -2;
			handler.sendMessage(msg);
		}else{
			if(!result.isSuccess()){
				//如果注册失败
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("msg", result.getMsg());
				msg.setData(bundle);
				msg.what = -1;
				handler.sendMessage(msg);
			}else{
				Map<String, String> paraMap2 = new HashMap<String, String>();
				// The login after registration uses its own map, carrying only accountId
				// and password.
				paraMap2.put("accountId", phonenumber);
				paraMap2.put("password", passwordEncrypt);
				HttpRequest request1 = new HttpRequest("request_login", WybHttpConstants.host + "/login/submitLogin4mobile.do", paraMap2, WybHttpConstants.getCookies());
				// response and result are overwritten here, so from this point on they describe
				// the login, not the registration.
				response = WYBHttpClient.hcPost(request1);
				result = WYBHttpClient.parse(response.getData());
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
						bundle.putString("msg",  result.getMsg());
						msg.setData(bundle);
						msg.what = -1;
						handler.sendMessage(msg);
					}else{
						//如果成功，将返回的数据解析
						Message msg = new Message();
						Object loginInfoBean = Josn2ObjectUtils.convertResult2LoginInfo(result.getValue());
						msg.obj = loginInfoBean;
						// Success uses what 3, unlike 0 in GoLoginRunnable, so a handler can tell
						// a completed registration from a plain login.
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
			}
			
		}
	}

}
