/*
 * Updates the user's avatar by posting a logo path string and the userId. The path string is all
 * that is sent, not any file contents. Success sends 0 with no payload. A server failure sends -1
 * with the message under "msg". A transport failure sends -2.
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

public class ModifyUserLogoRunnable implements Runnable {
    private Handler handler;
    /**
     * This path is sent as plain text in the form.
     */
    private String logoPath;
    private Long userId;
    public ModifyUserLogoRunnable(String logoPath, Long userId, Handler handler) {
        super();
        this.logoPath = logoPath;
        this.userId = userId;
        this.handler = handler;
    }
    @Override
    public void run() {
        Map<String,String> paraMaps = new HashMap<>();
        paraMaps.put("logoPath", logoPath);
        // A null userId is sent as the text "null", because String.valueOf(Object) returns "null"
        // for null.
        paraMaps.put("userId", String.valueOf(userId));

        HttpRequest httpRequest = new HttpRequest("modify_logo", WybHttpConstants.host
                + "/user/modifyUserLogo.do",paraMaps,WybHttpConstants.getCookies());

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
            // Success carries no obj and no bundle, so the handler must refresh any avatar display
            // on its own.
            Message msg = new Message();
            msg.what=0;
            handler.sendMessage(msg);
        }
    }

}
