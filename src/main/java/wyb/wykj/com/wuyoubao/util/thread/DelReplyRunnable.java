/*
 * Deletes a reply by its id through replyDelete.do and reports to a Handler, echoing back the list
 * position it was given. The request carries only "replyId". The handler gets -2 for a failed
 * request, -1 with "msg" for a refusal, and 2 with the position as an Integer obj on success.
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
 * 删除回复
 *
 */
public class DelReplyRunnable implements Runnable {

    private Long replyId;
    private Handler handler;
    /**
     * The constructor always overwrites this -1 default with the caller's position.
     */
    private int position = -1;

    public DelReplyRunnable(Long replyId, int position, Handler handler){
        this.replyId = replyId;
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void run() {
        Map<String, String> paraMaps = new HashMap<String, String>();
        paraMaps.put("replyId", String.valueOf(replyId));

        HttpRequest httpRequest = new HttpRequest("delreply.do", WybHttpConstants.host + "/discuss/replyDelete.do", paraMaps, WybHttpConstants.getCookies());
        HttpResponse response = WYBHttpClient.hcPost(httpRequest);

        Result<JSONObject> result = WYBHttpClient.parse(response.getData());
        if(!response.isSuccess()){//请求失败
            Message msg = new Message();
            msg.what = -2;
            handler.sendMessage(msg);
        }else if(!result.isSuccess()){
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", result.getMsg());
            msg.setData(bundle);
            msg.what = -1;
            handler.sendMessage(msg);
        }else{
            Message msg = new Message();
            // Success is 2 here while DelDiscussRunnable uses 0, so a screen that deletes both
            // posts and replies can tell the two apart by what.
            msg.what = 2;
            msg.obj = position;
            handler.sendMessage(msg);
        }
    }

}
