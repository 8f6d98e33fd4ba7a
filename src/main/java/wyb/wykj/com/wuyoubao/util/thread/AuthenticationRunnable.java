/*
 * Asks the server to authenticate a car by its id together with a drive-card image URL, and
 * answers through the given Handler. A failed HTTP call gives what -2, and a server refusal gives
 * -1 with the server's message under "msg". Acceptance gives AUTH_OK, and no payload goes with
 * success.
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
 * 认证
 */
public class AuthenticationRunnable implements Runnable {
    /**
     * Success code for the Handler; at 99 it does not collide with the shared failure codes -2 and
     * -1.
     */
    public static final int AUTH_OK = 99;//绑定认证成功
    private long carId;
    private Handler handler;
    private String driveCardLogoUrl;

    public AuthenticationRunnable(long carId, String driveCardLogoUrl, Handler handler){
        this.carId = carId;
        this.handler = handler;
        this.driveCardLogoUrl = driveCardLogoUrl;
    }

    @Override
    public void run() {
        Map<String, String> paraMaps = new HashMap<String, String>();
        // carId is a primitive long, so it is always sent as decimal text; for example, 42 becomes
        // "42".
        paraMaps.put("id", String.valueOf(carId));
        paraMaps.put("driveCardLogoUrl", driveCardLogoUrl);

        HttpRequest httpRequest = new HttpRequest("authentication", WybHttpConstants.host + "//car/immediate/authentication", paraMaps, WybHttpConstants.getCookies());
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
            Message msg = handler.obtainMessage();
            msg.what = AUTH_OK;
            handler.sendMessage(msg);
        }
    }

}
