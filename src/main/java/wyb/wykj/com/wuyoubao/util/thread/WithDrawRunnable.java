/*
 * Submits a withdrawal request with an account, a real name and an amount to drawMoney/add and
 * reports to the handler. It sends -2 when the HTTP call fails, -1 with the server's message when
 * the request is refused, and 1 with no payload when it is accepted.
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

public class WithDrawRunnable implements Runnable{
    private String account;
    /**
     * The amount is sent as plain decimal text through String.valueOf, for example 1500L becomes
     * "1500", and a null becomes "null".
     */
    private Long money;
    private String realname;
    private Handler handler;

    public WithDrawRunnable(String account, Long money, String realname, Handler handler) {
        this.account = account;
        this.money = money;
        this.realname = realname;
        this.handler = handler;
    }

    @Override
    public void run() {
        Map<String,String> paraMaps = new HashMap<>();
        paraMaps.put("account",account);
        // The realname field goes out under the form key "realName".
        paraMaps.put("realName",realname);
        paraMaps.put("money",String.valueOf(money));

        HttpRequest httpRequest = new HttpRequest("withdraw", WybHttpConstants.host + "/drawMoney/add", paraMaps, WybHttpConstants.getCookies());
        HttpResponse response = WYBHttpClient.hcPost(httpRequest);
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
            // An accepted request sends only what 1; nothing from result.getValue() is passed on.
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }
}
