/*
 * Loads one car by its id and hands it to a Handler. run posts the id and parses the reply into a
 * Result. It sends what -2 on a failed request, or -1 with the server's text under "msg" on an
 * unsuccessful Result. On success it sends 2 with a CarInfoBean built from the info field.
 */
package wyb.wykj.com.wuyoubao.util.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.bean.CarInfoBean;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;

public class GetSingleCarRunnable implements Runnable {

	private Long id;
	private Handler handler;
	
	public GetSingleCarRunnable(Long id, Handler handler){
		this.id = id;
		this.handler = handler;
	}
	@Override
	public void run() {
		
		Map<String, String> paraMaps = new HashMap<String, String>();
		// String.valueOf on a null Long yields the text "null", and that text is what gets posted
		// as id.
		paraMaps.put("id", String.valueOf(id));
		HttpRequest httpRequest = new HttpRequest("get_car_byid", WybHttpConstants.host + "/car/getById", paraMaps, WybHttpConstants.getCookies());
		HttpResponse response = WYBHttpClient.hcPost(httpRequest);
		Result<JSONObject > result = WYBHttpClient.parse(response.getData());
		if(!response.isSuccess()){
			//如果请求失败
			Message msg = new Message();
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
				//如果成功，将返回的数据解析
				Message msg = new Message();
				msg.obj = CarInfoBean.getInstance(result.getValue().getString("info"));
				// Success uses what 2, so the receiving handler must test for 2 rather than 0.
				msg.what = 2;
				handler.sendMessage(msg);
			}
			
		}
	}

}
