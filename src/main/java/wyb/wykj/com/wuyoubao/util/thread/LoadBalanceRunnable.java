/*
 * Loads the user's balance together with a list of draw-money records and hands both to a Handler
 * as one UserBalance. On success, the balance is read from the balance field and the records are
 * parsed from the JSON array text in info. Failures use what -2 for a failed request or -1 with
 * the server's text under "msg"; success uses what 0.
 */
package wyb.wykj.com.wuyoubao.util.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.bean.DrawMoneyRecord;
import wyb.wykj.com.wuyoubao.bean.UserBalance;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;

/**
 * 获取用户余额
 *
 */
public class LoadBalanceRunnable implements Runnable {

	private Handler handler;
	
	public LoadBalanceRunnable( Handler handler){
		this.handler = handler;
	}
	@Override
	public void run() {
		
		Map<String, String> paraMaps = new HashMap<String, String>();
		// startRow is fixed at 0, so every run asks from the first row.
		paraMaps.put("startRow", String.valueOf(0));
		HttpRequest httpRequest = new HttpRequest("load_balance", WybHttpConstants.host + "/drawMoney/getUserBalance.do", paraMaps, WybHttpConstants.getCookies());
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
				String j = result.getValue().getString("info");
				// getLongValue returns 0 when balance is absent, so a missing field reads as a
				// zero balance.
				long balance = result.getValue().getLongValue("balance");
				List<DrawMoneyRecord> list = JSONArray.parseArray(j, DrawMoneyRecord.class);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = UserBalance.newInstance(balance, list);
				handler.sendMessage(msg);
			}
		}
	}

}
