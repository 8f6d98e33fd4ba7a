/*
 * Loads a list of cars and passes it to a Handler. The post asks for page 1 with a page size of
 * 10, and no later page is requested here. It sends what -2 for a failed request, -1 with the
 * server's text under "msg", or 0 with a list of CarInfoBean.
 */
package wyb.wykj.com.wuyoubao.util.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.bean.CarInfoBean;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class LoadCarListRunnable implements Runnable {

	private Handler handler;
	
	public LoadCarListRunnable(Handler handler){
		this.handler = handler;
	}
	@Override
	public void run() {
		Map<String, String> paraMaps = new HashMap<String, String>();
		paraMaps.put("pageNo", "1");
		paraMaps.put("pageSize", "10");
		HttpRequest httpRequest = new HttpRequest("car_list", WybHttpConstants.host + "/car/list", paraMaps, WybHttpConstants.getCookies());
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
				// beans stays null when StringUtils.isNotBlank rejects the info text, so a
				// successful message may carry a null obj instead of an empty list.
				List beans = null;
				if(StringUtils.isNotBlank(result.getValue().getString("info"))){
					beans =  JSON.parseArray(result.getValue().getString("info"), CarInfoBean.class);
				}
				msg.obj =beans;
				msg.what = 0;
				handler.sendMessage(msg);
			}
			
		}
	}

}
