/*
 * Changes the user's nickname by posting the new nick and the userId, then reports to the Handler.
 * Success sends 0. A server failure sends -1 with the message under "msg". A transport failure
 * sends -2 and also carries "msg".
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

public class ModifyNickRunnable implements Runnable {
    private Handler handler;
    private String nick;
    private String userId;
    /**
     * userId is a String here, whereas the password and logo runnables take a Long.
     */
    public ModifyNickRunnable(String nick, String userId,Handler handler) {
        super();
        this.nick = nick;
        this.userId = userId;
        this.handler = handler;
    }
    @Override
    public void run() {
        Map<String,String> paraMaps = new HashMap<>();
        paraMaps.put("nick", nick);
        paraMaps.put("userId", userId);
        HttpRequest httpRequest = new HttpRequest("modify_nick", WybHttpConstants.host
                + "/user/modifyNick.do",paraMaps,WybHttpConstants.getCookies());

        HttpResponse response = WYBHttpClient.hcPost(httpRequest);
        // Parsing before the transport check is what gives the -2 branch a result to read a
        // message from.
        Result<JSONObject> result = WYBHttpClient.parse(response.getData());
        if(!response.isSuccess()) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            // Unlike the other runnables, the transport-failure message also carries "msg". Its
            // text is taken from the result parsed out of the failed response data.
            bundle.putString("msg", result.getMsg());
            msg.setData(bundle);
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
            // Success carries no obj and no bundle, so the handler can rely only on what.
            msg.what=0;
            handler.sendMessage(msg);
        }
    }

}
