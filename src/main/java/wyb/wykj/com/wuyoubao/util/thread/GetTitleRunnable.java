/*
 * Fetches a list of titles from the discussion endpoint and passes it to a Handler. No parameters
 * are sent; the request carries only the stored cookies. It sends what -2 for a failed request, -1
 * with the server's text under "msg", or 0 with a list of strings.
 */
package wyb.wykj.com.wuyoubao.util.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class GetTitleRunnable implements Runnable {

	private Handler handler;
	
	public GetTitleRunnable(Handler handler){
		this.handler = handler;
	}
	@Override
	public void run() {
		HttpRequest request = new HttpRequest("get_title", WybHttpConstants.host + "/discuss/getTitleList.do", new HashMap<String, String>(), WybHttpConstants.getCookies());
		HttpResponse response = WYBHttpClient.hcPost(request);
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
				// titles stays null when StringUtils.isNotBlank rejects the info text, so a
				// successful message can carry a null obj and the handler must accept that.
				List titles = null;
				if(StringUtils.isNotBlank(result.getValue().getString("info"))){
					titles = JSON.parseArray(result.getValue().getString("info"), String.class);
				}
				msg.obj = titles;
				msg.what = 0;
				handler.sendMessage(msg);
			}
			
		}
	}

}
