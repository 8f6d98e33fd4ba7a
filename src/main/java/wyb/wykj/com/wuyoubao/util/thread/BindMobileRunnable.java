/*
 * Binds a phone number to a user by posting the number, user id, SMS auth code and a
 * caller-supplied key to the bindMobile endpoint, then reports to a Handler. It sends what -2 if
 * the HTTP request failed and -1 with the server text under "msg" if the server refused. Success
 * sends 1 with no payload.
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
 * 绑定手机号码
 *
 */
public class BindMobileRunnable implements Runnable {

    private String phoneNumber;
    private Long userId;
    private Integer authCode;
    private String key;
    private Handler handler;

    public BindMobileRunnable(String phoneNumber, Long userId, Integer authCode, String key, Handler handler){
        this.phoneNumber = phoneNumber;
        this.userId = userId;
        this.authCode = authCode;
        this.key = key;
        this.handler = handler;
    }

    @Override
    public void run() {
        Map<String, String> paraMaps = new HashMap<String, String>();
        paraMaps.put("phoneNumber", phoneNumber);
        // userId and authCode are wrappers, so String.valueOf sends a null one as the text "null".
        // A null phoneNumber or key goes into the map as a null value.
        paraMaps.put("userId", String.valueOf(userId));
        paraMaps.put("authCode", String.valueOf(authCode));
        paraMaps.put("key",key);

        HttpRequest httpRequest = new HttpRequest("bind_mobile", WybHttpConstants.host + "/user/bindMobile.do", paraMaps, WybHttpConstants.getCookies());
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
            msg.what = 1;
            // Success carries no data, only what 1, since the caller already holds the number it
            // bound.
            handler.sendMessage(msg);
        }
    }

}
