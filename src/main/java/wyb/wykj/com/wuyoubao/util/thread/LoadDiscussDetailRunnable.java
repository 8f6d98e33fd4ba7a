/*
 * Loads the reply list shown on a discussion's detail page. It posts the discussion ID and a page
 * size, then parses the "replayListInfo" field into CommunityData objects. Those objects are
 * delivered with a success code chosen by the caller. Failures use the same codes as the other
 * loaders: -2 for transport and -1 for the server, with the message under "msg".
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

public class LoadDiscussDetailRunnable implements Runnable {
	private Handler handler;
	private int pageSize;
	private long discussId;
	/**
	 * The success code supplied by the caller, so one handler can tell several loads apart. It
	 * should not be -1 or -2, because those mark failures.
	 */
	private int what;

	public LoadDiscussDetailRunnable(int what,long discussId, int pageSize, Handler handler) {
		this.discussId = discussId;
		this.pageSize = pageSize;
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void run() {

		Map<String,String> paraMaps = new HashMap<>();
        // Only the id and pageSize are sent, with no startRow, unlike the paged reply loader.
        paraMaps.put("id",String.valueOf(discussId));
		paraMaps.put("pageSize",String.valueOf(pageSize));
		HttpRequest httpRequest = new HttpRequest("getReplyList",WybHttpConstants.host+"/discuss/getDiscussDetail.do",paraMaps,WybHttpConstants.getCookies());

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
			msg.setData(bundle);
			msg.what = -1;
			handler.sendMessage(msg);
		} else {

			// The key must match the server field exactly as spelled, "replayListInfo".
			String reply_str = result.getValue().getString("replayListInfo");

			List<CommunityData> list = JSONArray.parseArray(reply_str,CommunityData.class);

			Message msg = new Message();
			msg.obj=list;
			msg.what=what;
			handler.sendMessage(msg);
		}
	}

}
