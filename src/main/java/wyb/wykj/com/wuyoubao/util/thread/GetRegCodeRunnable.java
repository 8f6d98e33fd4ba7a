/*
 * Requests a registration verification code for a phone number and reports to a Handler. run posts
 * the number, parses the reply into a Result, and sends what -2 when the request itself failed, or
 * -1 with the server's text under "msg" when the Result is unsuccessful. On success it sends 0
 * with an empty bundle.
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

public class GetRegCodeRunnable implements Runnable {

	private String phonenumber;
	private Handler handler;
	
	public GetRegCodeRunnable(String phonenumber, Handler handler){
		this.phonenumber = phonenumber;
		this.handler = handler;
	}
	@Override
	public void run() {
		Map<String, String> paraMaps = new HashMap<String, String>();
		// The parameter key is phoneNumber; the field name differs from it only in case.
		paraMaps.put("phoneNumber", phonenumber);
		HttpRequest request = new HttpRequest("request_reg_code", WybHttpConstants.host + "/verificationCode/createVerificationCode4Register.do", paraMaps, WybHttpConstants.getCookies());
		HttpResponse response = WYBHttpClient.hcPost(request);
		Result<JSONObject > result = WYBHttpClient.parse(response.getData());
		if(!response.isSuccess()){
			//如果请求失败
			Message msg = new Message();
			// No bundle is attached, so a handler reading "msg" for what -2 gets null from
			// getData().getString.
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
