/*
 * Deletes a discussion post by id through discussionDel.do and tells a Handler how it went. The
 * list position given at construction is not sent; it only rides back in the success message.
 * Codes are -2 for a failed request, -1 with the server text under "msg" for a refusal, and 0 with
 * the position as obj on success.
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
 * 删除帖子
 *
 */
public class DelDiscussRunnable implements Runnable {

    private Long discussId;
    /**
     * Index of the post in the caller's list; the server never sees it.
     */
    private int position;
    private Handler handler;

    public DelDiscussRunnable(Long discussId, int position, Handler handler){
        this.discussId = discussId;
        this.position = position;
        this.handler = handler;
    }

    @Override
    public void run() {
        Map<String, String> paraMaps = new HashMap<String, String>();
        paraMaps.put("id", String.valueOf(discussId));

        HttpRequest httpRequest = new HttpRequest("del_discuss.do", WybHttpConstants.host + "/discuss/discussionDel.do", paraMaps, WybHttpConstants.getCookies());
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
            // position is autoboxed to Integer, so the receiver reads obj as an Integer, for
            // example 3 for the fourth row.
            msg.obj = position;
            msg.what = 0;
            handler.sendMessage(msg);
        }

    }

}
