/*
 * Runs a paged discussion search by keyword and circle ID with a POST request, and reports to the
 * Handler. A transport failure sends what -2. A server failure sends what -1 with "msg" in the
 * data bundle. Success sends what 0 with the list of CommunityData parsed from the
 * "discussListInfo" field.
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
import wyb.wykj.com.wuyoubao.bean.CommunityData;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;

public class LoadCommunityRunnable implements Runnable {
	private Handler handler;
	private String keyword;
	private long circleId;//圈子ID
	private int startRow;
	private int pageSize=5;
	/**
	 * Every field is set here, so the default of 5 on pageSize is always replaced by the caller's
	 * value.
	 */
	public LoadCommunityRunnable(String keyword, long circleId, int startRow, int pageSize,
			Handler handler) {
		super();
		this.keyword = keyword;
		this.circleId = circleId;
		this.startRow = startRow;
		this.pageSize = pageSize;
		this.handler = handler;
	}
	@Override
	public void run() {

		Map<String,String> paraMaps = new HashMap<>();
		// The keyword goes in as given. The numbers become decimal strings, for example circleId
		// 12 becomes "12" and startRow 0 becomes "0".
		paraMaps.put("keyword", keyword);
		paraMaps.put("circleId", String.valueOf(circleId));
		paraMaps.put("startRow",String.valueOf(startRow));
		paraMaps.put("pageSize", String.valueOf(pageSize));

		HttpRequest httpRequest = new HttpRequest("search", WybHttpConstants.host
				+ "/discuss/search.do",paraMaps,WybHttpConstants.getCookies());

		HttpResponse response = WYBHttpClient.hcPost(httpRequest);
		Result<JSONObject> result = WYBHttpClient.parse(response.getData());
		if(!response.isSuccess()) {
			// A fresh Message is used instead of obtainMessage. handler.sendMessage still sets
			// this handler as its target.
			Message msg = new Message();
			msg.what = -2;
			handler.sendMessage(msg);
		} else if(!result.isSuccess()) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("msg", result.getMsg());
			msg.setData(bundle);
			msg.what = -1;
			handler.sendMessage(msg);
		} else {
			String json = result.getValue().getString("discussListInfo");

			List<CommunityData> list = JSONArray.parseArray(json,CommunityData.class);

			Message msg = new Message();
			// Success here is 0, not the 9 used by the road list loader, so each handler must
			// match the codes of the runnable it serves.
			msg.what=0;
			msg.obj=list;
			handler.sendMessage(msg);

		}
	}

}
