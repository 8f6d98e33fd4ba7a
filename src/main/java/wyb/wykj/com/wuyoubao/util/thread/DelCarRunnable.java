/*
 * Deletes a car by id through the car/del endpoint and reports to a Handler. A failed request
 * gives what -2, and a refusal gives -1 with the server text under "msg". When the server
 * confirms, it sends 6 with no payload.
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
 * 删除车辆
 */
public class DelCarRunnable implements Runnable {

    private Long id;
    private Handler handler;

    public DelCarRunnable(Long id, Handler handler){
        this.id = id;
        this.handler = handler;
    }

    @Override
    public void run() {
        Map<String, String> paraMaps = new HashMap<String, String>();
        // The Long id is sent as decimal text, and a null id becomes the string "null".
        paraMaps.put("id", String.valueOf(id));

        HttpRequest httpRequest = new HttpRequest("car_del", WybHttpConstants.host + "/car/del", paraMaps, WybHttpConstants.getCookies());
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
            // Success is 6, not 0 as in AddCarRunnable, so a Handler receiving replies from both
            // can tell a deletion from an addition by what alone.
            int msg_what = 6;
            Message msg = new Message();
            msg.what = msg_what;
            handler.sendMessage(msg);
        }

    }

}
