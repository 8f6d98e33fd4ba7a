/*
 * Requests the user's wealth record with a POST request whose only parameter is startRow "0". The
 * result goes to the Handler. Success sends what 0 with a UserWealthDO in obj. A transport failure
 * sends -2. A server failure sends -1, and its bundle carries both the message and the server's
 * result code.
 */
package wyb.wykj.com.wuyoubao.util.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.bean.UserWealthDO;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;

public class LoadWealthRunnable implements Runnable {
	private Handler handler;

	public LoadWealthRunnable(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {

		Map<String,String> paraMaps = new HashMap<>();

		// startRow is fixed at 0, and the constructor takes no paging input.
		paraMaps.put("startRow",String.valueOf(0));

		HttpRequest httpRequest = new HttpRequest("load_wealth", WybHttpConstants.host
				+ "/userWealth/getUserWealth",paraMaps,WybHttpConstants.getCookies());

		HttpResponse response = WYBHttpClient.hcPost(httpRequest);
		Result<JSONObject> result = WYBHttpClient.parse(response.getData());
		if(!response.isSuccess()) {
			Message msg = new Message();
			msg.what = -2;
			handler.sendMessage(msg);
		} else if(!result.isSuccess()) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("msg", result.getMsg());
			// Unlike the other runnables here, the failure bundle also carries the integer "code"
			// from getRc. This lets the handler branch on the server's result code as well as on
			// the text.
			bundle.putInt("code",result.getRc());
			msg.setData(bundle);
			msg.what = -1;
			handler.sendMessage(msg);
		} else {
			String json = result.getValue().getString("info");

			// parseObject is the static JSON method reached through JSONArray. It reads "info" as
			// a single object, not as an array.
			UserWealthDO wealthDO = JSONArray.parseObject(json,UserWealthDO.class);

			Message msg = new Message();
			msg.what=0;
			msg.obj=wealthDO;
			handler.sendMessage(msg);
		}
	}

}
