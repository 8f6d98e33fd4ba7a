/*
 * Submits a new password for the forgotten-password flow to findpassword/resetpassword4mobile.do,
 * together with a key. run() encrypts the password with RSA under RSAUtils' public key and
 * Base64-encodes the bytes so they fit in a form field. It posts them with the shared cookies and
 * replies to the handler with -2 for a failed call, -1 plus the server message for a refusal, or 0
 * on success.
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
import wyb.wykj.com.wuyoubao.util.Base64Utils;
import wyb.wykj.com.wuyoubao.util.RSAUtils;

public class ResetPasswordRunnable implements Runnable{

    private String password;
    private String key;
    private Handler handler;

    public ResetPasswordRunnable(String password, String key, Handler handler) {
        this.password = password;
        this.key = key;
        this.handler = handler;
    }

    @Override
    public void run() {
        // getBytes() takes the platform default charset, UTF-8 on Android, before the bytes are
        // encrypted.
        byte[] encryptByte = RSAUtils.encryptData(password.getBytes(), RSAUtils.getPublicKey());
        // Base64 turns the raw ciphertext bytes into text that can travel as a form value.
        String passwordEncrypt = Base64Utils.encode(encryptByte);

        Map<String,String> paraMaps = new HashMap<>();
        paraMaps.put("password",passwordEncrypt);
        // The key is sent unchanged, next to the encrypted password.
        paraMaps.put("key",key);

        HttpRequest request = new HttpRequest("request_reset_pwd", WybHttpConstants.host + "/findpassword/resetpassword4mobile.do", paraMaps,WybHttpConstants.getCookies());
        HttpResponse response = WYBHttpClient.hcPost(request);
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
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }
}
