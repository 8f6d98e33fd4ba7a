/*
 * Exchanges a uuid for a token at the login generateToken.do endpoint and passes both back to a
 * Handler. It has no separate -2 case: a failed request and a server refusal both send what -1
 * with result.getMsg() under "msg". Only when both checks pass does it send what 3.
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

public class GenerateTokenRunnable implements Runnable {

    private String uuid;
    private Handler handler;

    public GenerateTokenRunnable(String uuid, Handler handler){
        this.uuid = uuid;
        this.handler = handler;
    }

    @Override
    public void run() {
        Map<String, String> paraMaps = new HashMap<String, String>();
        paraMaps.put("uuid", uuid);

        HttpRequest httpRequest = new HttpRequest("generate_token", WybHttpConstants.host + "/login/generateToken.do", paraMaps, WybHttpConstants.getCookies());
        HttpResponse response = WYBHttpClient.hcPost(httpRequest);

        Result<JSONObject> result = WYBHttpClient.parse(response.getData());

        if(response.isSuccess() && result.isSuccess()){
            String token = result.getValue().getString("token");
            // This local uuid hides the field, so the Bundle gets the uuid from the server's
            // reply, not the one that was sent.
            String uuid = result.getValue().getString("uuid");
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("token", token);
            bundle.putString("uuid", uuid);
            msg.setData(bundle);
            msg.what = 3;
            handler.sendMessage(msg);
        }else{
            // Both failure kinds end here, so the receiver sees -1 for a network failure too and
            // cannot tell the two apart by what.
            Message msg = new Message();
            msg.what = -1;
            Bundle bundle = new Bundle();
            bundle.putString("msg", result.getMsg());
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

    }

}
