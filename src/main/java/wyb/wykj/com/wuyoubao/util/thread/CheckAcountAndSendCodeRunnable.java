/*
 * Posts a phone number to the findpassword verifAccount4mobile endpoint and passes the outcome to
 * a Handler. A failed request gives what -2, and a server refusal gives -1 with "msg". Success
 * gives 0 with a Bundle holding the server's "key" and the number that was sent.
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

public class CheckAcountAndSendCodeRunnable implements Runnable {

    private String phonenumber;
    private Handler handler;

    public CheckAcountAndSendCodeRunnable(String phonenumber, Handler handler){
        this.phonenumber = phonenumber;
        this.handler = handler;
    }

    @Override
    public void run() {
        Map<String, String> paraMaps = new HashMap<String, String>();
        paraMaps.put("phoneNumber", phonenumber);

        HttpRequest httpRequest = new HttpRequest("verifi_account", WybHttpConstants.host + "/findpassword/verifAccount4mobile.do", paraMaps, WybHttpConstants.getCookies());
        HttpResponse response = WYBHttpClient.hcPost(httpRequest);

        // Result is used without a type argument, which is why the success branch casts the value
        // to JSONObject by hand.
        Result result = WYBHttpClient.parse(response.getData());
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
            Bundle bundle = new Bundle();
            // The cast to String throws ClassCastException if the reply's key is not a string, and
            // a missing key puts null under "key".
            bundle.putString("key", (String) ((JSONObject)result.getValue()).get("key"));
            bundle.putString("phoneNumber", phonenumber);
            msg.setData(bundle);
            msg.what = 0;
            handler.sendMessage(msg);
        }

    }

}
