/*
 * Requests an SMS code for binding a phone number from createVerificationCode4BindPhone.do,
 * sending the number and a flag, and reports to a Handler. Outcomes match
 * GetBindPhoneCode4OrgiRunnable: -2 for a failed request and -1 with "errorCode" and "msg" for a
 * refusal. Success sends 0 with an empty Bundle.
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

public class GetBindPhoneCodeRunnable implements Runnable {

    private String phonenumber;
    private Handler handler;
    /**
     * The 0 default is always replaced by the constructor argument.
     */
    private int wrapFlag = 0;//作为 unwrapFlag 参数发送

    public GetBindPhoneCodeRunnable(String phonenumber, int wrapFlag, Handler handler){
        this.phonenumber = phonenumber;
        this.wrapFlag = wrapFlag;
        this.handler = handler;
    }

    @Override
    public void run() {
        Map<String, String> paraMaps = new HashMap<String, String>();
        paraMaps.put("phoneNumber", this.phonenumber);
        // The flag goes out as decimal text, so 1 is sent as "1" and 0 as "0".
        paraMaps.put("unwrapFlag", String.valueOf(wrapFlag));

        HttpRequest request = new HttpRequest("request_bind_code", WybHttpConstants.host + "/verificationCode/createVerificationCode4BindPhone.do", paraMaps, WybHttpConstants.getCookies());

        HttpResponse response = WYBHttpClient.hcPost(request);
        Result<JSONObject> result = WYBHttpClient.parse(response.getData());

        if(!response.isSuccess()){//请求失败
            Message msg = new Message();
            msg.what = -2;
            handler.sendMessage(msg);
        }else if(!result.isSuccess()){
            Message msg = new Message();
            Bundle bundle = new Bundle();
            // The result code and message travel together, so the receiver can handle a specific
            // code and still show the text.
            bundle.putInt("errorCode", result.getRc());
            bundle.putString("msg", result.getMsg());
            msg.setData(bundle);
            msg.what = -1;
            handler.sendMessage(msg);
        }else{
            Message msg = new Message();
            Bundle bundle = new Bundle();
            msg.setData(bundle);
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

}
