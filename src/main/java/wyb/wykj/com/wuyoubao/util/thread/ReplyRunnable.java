/*
 * Sends a reply within a discussion to discuss/reply.do and reports back to a Handler through
 * Message.what. run() turns the five reply fields into strings and posts them with the shared
 * cookies. It maps the outcome to -2 for a failed HTTP call, to -1 with the server message in the
 * data Bundle for a refused reply, and to 2 with no payload on success.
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

public class ReplyRunnable implements Runnable{

    private String replyContent;
    private Long repliedId;
    private Integer repliedType;
    private Long discussionId;
    private Long circleId;
    private Handler handler;

    public ReplyRunnable(String replyContent, Long repliedId, Integer repliedType, Long discussionId, Long circleId, Handler handler) {
        this.replyContent = replyContent;
        this.repliedId = repliedId;
        this.repliedType = repliedType;
        this.discussionId = discussionId;
        this.circleId = circleId;
        this.handler = handler;
    }


    @Override
    public void run() {
        Map<String,String> paraMaps = new HashMap<>();
        paraMaps.put("replyContent",replyContent);
        // The ids and the type are sent as decimal strings, for example 42L becomes "42"; any null
        // one becomes the text "null" through String.valueOf.
        paraMaps.put("repliedId",String.valueOf(repliedId));
        paraMaps.put("repliedType",String.valueOf(repliedType));
        paraMaps.put("discussionId",String.valueOf(discussionId));
        paraMaps.put("circleId",String.valueOf(circleId));

        HttpRequest httpRequest = new HttpRequest("reply.do", WybHttpConstants.host + "/discuss/reply.do", paraMaps,WybHttpConstants.getCookies());
        HttpResponse response = WYBHttpClient.hcPost(httpRequest);
        Result<JSONObject> result = WYBHttpClient.parse(response.getData());
        if (!response.isSuccess()) {
            Message msg = new Message();
            msg.what = -2;

            // sendMessage queues the message on the handler's looper, so the handler reacts on its
            // own thread even though run() executes elsewhere.
            handler.sendMessage(msg);
        } else if(!result.isSuccess()){
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", result.getMsg());
            msg.setData(bundle);

            msg.what = -1;
            handler.sendMessage(msg);
        } else{
            Message msg = new Message();
            // Success carries no data, only what 2, unlike the 0 that PubRunnable uses, so the
            // receiving handler must test for 2.
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }
}
