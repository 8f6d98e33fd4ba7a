/*
 * Asks the server for a password-reset verification code for the given key and tells a Handler how
 * it went. The response is parsed into a Result before any check, so both failure branches can
 * read result.getMsg(). It sends what -2 for a failed request or -1 for a refused one, each with
 * that text under "msg". On success it sends what 0 with an empty bundle and no obj.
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

public class GetForgetPwdCodeRunnable implements Runnable {

	private String key;
	private Handler handler;
	
	public GetForgetPwdCodeRunnable(String key, Handler handler){
		this.key = key;
		this.handler = handler;
	}
	@Override
	public void run() {
		Map<String, String> paraMaps = new HashMap<String, String>();
		paraMaps.put("key", key);
		HttpRequest request = new HttpRequest("request_forget_code", WybHttpConstants.host + "/verificationCode/createVerificationCode4UpdatePassword.do", paraMaps, WybHttpConstants.getCookies());
		HttpResponse response = WYBHttpClient.hcPost(request);
		Result<JSONObject > result = WYBHttpClient.parse(response.getData());
		// Unlike the sibling runnables, the -2 message here also carries the Result's message
		// text.
		if(!response.isSuccess()){
			//如果请求失败
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("msg", result.getMsg());
			msg.setData(bundle);
			msg.what = -2;
			handler.sendMessage(msg);
		}else{
			if(!result.isSuccess()){
				//如果失败
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("msg", result.getMsg());
				msg.setData(bundle);
				msg.what = -1;
				handler.sendMessage(msg);
			}else{
				//如果成功
				Message msg = new Message();
				Bundle bundle = new Bundle();
				msg.setData(bundle);
				msg.what = 0;
				handler.sendMessage(msg);
			}
			
		}
	}

}
