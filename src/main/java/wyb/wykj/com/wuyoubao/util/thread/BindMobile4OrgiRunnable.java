/*
 * Submits a phone number with its SMS auth code to the bindMobile4VerifiOrgiMobile endpoint and
 * relays the result to a Handler. Failures follow the shared scheme: what -2 for a failed request
 * and -1 with "msg" for a server refusal. Success sends what 1, with the "key" string from the
 * reply's value object as obj.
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
 * 原手机号码认证
 *
 */
public class BindMobile4OrgiRunnable implements Runnable {

    private String phoneNumber;
    private Integer authCode;
    private Handler handler;

    public BindMobile4OrgiRunnable(String phoneNumber, Integer authCode, Handler handler){
        this.phoneNumber = phoneNumber;
        this.authCode = authCode;
        this.handler = handler;
    }

    @Override
    public void run() {
        Map<String, String> paraMaps = new HashMap<String, String>();
        paraMaps.put("phoneNumber", phoneNumber);
        // authCode is boxed, and String.valueOf turns a null code into the text "null" rather than
        // throwing.
        paraMaps.put("authCode", String.valueOf(authCode));

        HttpRequest httpRequest = new HttpRequest("bind_mobile", WybHttpConstants.host + "/user/bindMobile4VerifiOrgiMobile.do", paraMaps, WybHttpConstants.getCookies());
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
            // Reads the key from the parsed value object and puts it in obj, not in a Bundle, so
            // the receiver must cast obj to String.
            msg.obj = result.getValue().getString("key");
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

}
