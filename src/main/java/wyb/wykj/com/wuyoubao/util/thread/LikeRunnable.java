/*
 * Sends a like for one object in a discussion and reports back to a Handler. The four ids are
 * posted as strings. position is never sent; it is only echoed back in msg.obj on success, with
 * what 3, so the handler can match the reply to the position it started from. Failures use what -2
 * for a failed request or -1 with the server's text under "msg".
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

/**
 * 点赞
 *
 */
public class LikeRunnable implements Runnable {

	private Long likedObjectId;
	private Long likedObjectType;
	private Long discussionId;
	private Long circleId;
	private int position;
	private Handler handler;
	
	public LikeRunnable(Long likedObjectId, Long likedObjectType, Long discussionId, Long circleId, int position, Handler handler){
		this.likedObjectId = likedObjectId;
		this.likedObjectType = likedObjectType;
		this.discussionId = discussionId;
		this.circleId = circleId;
		this.position = position;
		this.handler = handler;
	}
	@Override
	public void run() {

		Map<String, String> paraMaps = new HashMap<String, String>();
		// String.valueOf on a null Long gives "null", so a missing id is sent as that text rather
		// than left out.
		paraMaps.put("likedObjectId", String.valueOf(likedObjectId));
		paraMaps.put("likedObjectType", String.valueOf(likedObjectType));
		paraMaps.put("discussionId", String.valueOf(discussionId));
		paraMaps.put("circleId", String.valueOf(circleId));
		
		HttpRequest httpRequest = new HttpRequest("like.do", WybHttpConstants.host + "/discuss/like.do", paraMaps, WybHttpConstants.getCookies());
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
				//如果成功
				Message msg = new Message();
				// position is autoboxed, so msg.obj holds an Integer.
				msg.obj = position;
				msg.what = 3;
				handler.sendMessage(msg);
			}
		}
	}

}
