/*
 * Checks the verification code typed on the forgotten-password screen by posting it, with the
 * current key, to findpassword/verifAuthcode4mobile.do. On success it reads a "key" from the
 * result value and passes it to the handler in the data Bundle with what 2. A failed call is
 * marked -2, and a rejected code -1 with the server message.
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

//忘记密码界面，通过验证码获取key
public class VerifiCode4PwdCodeRunnable implements Runnable{

    private String code;
    private String key;
    private Handler handler;

    public VerifiCode4PwdCodeRunnable(String code, String key, Handler handler) {
        this.code = code;
        this.key = key;
        this.handler = handler;
    }

    @Override
    public void run() {
        Map<String,String> paraMaps = new HashMap<>();
        paraMaps.put("key",key);
        paraMaps.put("authCode",code);

        HttpRequest request = new HttpRequest("request_code_4_forget", WybHttpConstants.host + "/findpassword/verifAuthcode4mobile.do", paraMaps,WybHttpConstants.getCookies());
        HttpResponse response = WYBHttpClient.hcPost(request);
        // Result is used without a type argument here, so the value has to be cast to JSONObject
        // when it is read below.
        Result result = WYBHttpClient.parse(response.getData());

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
            Bundle bundle = new Bundle();
            // The casts require the value to be a JSONObject whose "key" entry is a String; any
            // other type throws ClassCastException inside run().
            bundle.putString("key",(String)((JSONObject)result.getValue()).get("key"));
            msg.setData(bundle);

            // Success uses 2, so the receiver can tell it apart from -2 and -1 and then read "key"
            // from getData().
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }
}
