/*
 * Posts a new discussion to discuss/pub.do on a worker thread and reports the outcome to a Handler
 * as a Message code. run() builds the form fields from the constructor values and sends them with
 * the shared cookies through WYBHttpClient. It then sends one of three replies: -2 when the HTTP
 * call itself failed, -1 with the server's message when the parsed result is not a success, and 0
 * carrying the created discussion as CommunityData.
 */
package wyb.wykj.com.wuyoubao.util.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.bean.CommunityData;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;

public class PubRunnable implements Runnable{

    /**
     * These fields are set once in the constructor, so every call to run() sends the same values.
     */
    private String discussionContent;
    private Long circleId;
    private String attas;
    private Handler handler;

    public PubRunnable(String discussionContent, Long circleId, String attas, Handler handler) {
        this.discussionContent = discussionContent;
        this.circleId = circleId;
        this.attas = attas;
        this.handler = handler;
    }


    @Override
    public void run() {
        Map<String,String> paraMaps = new HashMap<>();
        paraMaps.put("discussionContent",discussionContent);
        // String.valueOf on a null circleId yields the text "null", which is then sent as the
        // field value.
        paraMaps.put("circleId",String.valueOf(circleId));
        paraMaps.put("attas",attas);

        HttpRequest httpRequest = new HttpRequest("pub", WybHttpConstants.host + "/discuss/pub.do", paraMaps,WybHttpConstants.getCookies());
        HttpResponse response = WYBHttpClient.hcPost(httpRequest);
        Result<JSONObject> result = WYBHttpClient.parse(response.getData());
        if (!response.isSuccess()) {
            Message msg = new Message();
            msg.what = -2;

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
            // The "info" entry of the success value is turned back into JSON text and parsed into
            // CommunityData, which the handler receives as msg.obj with what 0.
            msg.obj = JSONObject.parseObject(result.getValue().get("info").toString(), CommunityData.class);
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }
}
