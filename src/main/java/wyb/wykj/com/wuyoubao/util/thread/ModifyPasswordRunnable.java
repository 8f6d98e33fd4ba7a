/*
 * Changes the user's password. Both the new and the original password are encrypted with the RSA
 * public key and Base64 encoded. They are then posted with the userId, so neither plaintext is put
 * in the request. Success sends 0. A server failure sends -1 with the message under "msg". A
 * transport failure sends -2.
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

public class ModifyPasswordRunnable implements Runnable {
    private Handler handler;
    //修改后密码
    private String password;
    //原始密码
    private String orgipassword;
    /**
     * A boxed Long. A null value reaches the request as the text "null", because
     * String.valueOf(Object) returns "null" for null.
     */
    private Long userId;
    public ModifyPasswordRunnable(String password, String orgipassword, Long userId, Handler handler) {
        super();
        this.password = password;
        this.orgipassword = orgipassword;
        this.userId = userId;
        this.handler = handler;
    }
    @Override
    public void run() {
        // getBytes uses the platform default charset, which is UTF-8 on Android. The ciphertext
        // bytes are then turned into text with Base64 so they can go in a form field.
        byte[] encryptByte = RSAUtils.encryptData(password.getBytes(), RSAUtils.getPublicKey());
        String passwordEncrypt = Base64Utils.encode(encryptByte);
        // The original password is encrypted separately with the same public key. Neither
        // encryption depends on the other, so their order does not matter.
        byte[] oriencryptByte = RSAUtils.encryptData(orgipassword.getBytes(), RSAUtils.getPublicKey());
        String oripasswordEncrypt = Base64Utils.encode(oriencryptByte);
        Map<String,String> paraMaps = new HashMap<>();
        paraMaps.put("password", passwordEncrypt);
        paraMaps.put("userId", String.valueOf(userId));
        // The parameter name must match the server field exactly as spelled, "orgiPassword".
        paraMaps.put("orgiPassword", oripasswordEncrypt);
        HttpRequest httpRequest = new HttpRequest("modify_password", WybHttpConstants.host
                + "/user/modifyPassword.do",paraMaps,WybHttpConstants.getCookies());

        HttpResponse response = WYBHttpClient.hcPost(httpRequest);
        Result<JSONObject> result = WYBHttpClient.parse(response.getData());
        if(!response.isSuccess()) {
            Message msg = new Message();
            msg.what = -2;
            handler.sendMessage(msg);
        } else if(!result.isSuccess()) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", result.getMsg());
            msg.setData(bundle);
            msg.what = -1;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            // Success carries no payload, so only what tells the handler the change went through.
            msg.what=0;
            handler.sendMessage(msg);
        }
    }

}
