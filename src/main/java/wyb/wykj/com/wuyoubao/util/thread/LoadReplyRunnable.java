/*
 * Loads one page of replies for a discussion by posting its ID, a start row and a page size to the
 * reply list endpoint. The replies are parsed from "replayListInfo" into CommunityData objects.
 * They are sent with the caller's own what code, so a single handler can tell this load apart from
 * others. Transport failures send -2. Server failures send -1 with the message under "msg".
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

public class LoadReplyRunnable implements Runnable {
	private Handler handler;
	private int pageSize;
	private int startRow;
	private long discussId;
	/**
	 * The success code the handler will see. Choose a value other than -1 or -2, which are
	 * reserved for failures.
	 */
	private int what;
	/**
	 * startRow and pageSize are adjacent ints, so swapping them still compiles but sends the wrong
	 * paging values.
	 */
	public LoadReplyRunnable(int what,long discussId,int startRow, int pageSize,
                             Handler handler) {
		this.discussId = discussId;
		this.startRow = startRow;
		this.pageSize = pageSize;
		this.handler = handler;
		this.what=what;
	}

	@Override
	public void run() {
		
		Map<String,String> paraMaps = new HashMap<>();
        paraMaps.put("id",String.valueOf(discussId));
        // Paging values go as decimal strings. For example, startRow 10 and pageSize 10 are sent
        // as "10" and "10".
        paraMaps.put("startRow",String.valueOf(startRow));
        paraMaps.put("pageSize", String.valueOf(pageSize));
		HttpRequest httpRequest = new HttpRequest("getReplyList",WybHttpConstants.host+"/discuss/getReplyList.do",paraMaps,WybHttpConstants.getCookies());
		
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
			// This is the same response key the detail loader reads, so both deliver the same list
			// type to the handler.
			String json = result.getValue().getString("replayListInfo");
			List<CommunityData> list = JSONArray.parseArray(json,CommunityData.class);

			Message msg = new Message();
			msg.obj=list;
			msg.what=what;
			handler.sendMessage(msg);
		}
	}

}
