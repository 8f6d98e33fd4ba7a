/*
 * Deletes a commonly used road by id via the deleteRoad.json endpoint and hands the outcome to a
 * Handler. Messages come from handler.obtainMessage(), so they are drawn from the shared message
 * pool and already target this handler. Codes are -2 for a failed request and -1 with "msg" for a
 * refusal. Success sends DEL_COMM_OK with the deleted id under "id".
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
 * 删除常用路段
 *
 */
public class DelCommonSectByIdRunnable implements Runnable {

    /**
     * Success code 11, public so the receiving Handler can switch on it.
     */
    public static final int DEL_COMM_OK = 11;//删除常用路段成功
    private Long id;
    private Handler handler;

    public DelCommonSectByIdRunnable(Long id, Handler handler){
        this.id = id;
        this.handler = handler;
    }

    @Override
    public void run() {
        Map<String, String> paraMaps = new HashMap<String, String>();
        paraMaps.put("id", String.valueOf(id));

        HttpRequest httpRequest = new HttpRequest("del_common", WybHttpConstants.host + "/commonlyUsedRoad/deleteRoad.json", paraMaps, WybHttpConstants.getCookies());
        HttpResponse response = WYBHttpClient.hcPost(httpRequest);

        Result<JSONObject> result = WYBHttpClient.parse(response.getData());
        if (!response.isSuccess()) {//请求失败
            Message msg = handler.obtainMessage();
            msg.what = -2;
            handler.sendMessage(msg);
        } else if (!result.isSuccess()) {
            Message msg = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("msg", result.getMsg());
            msg.setData(bundle);
            msg.what = -1;
            handler.sendMessage(msg);
        } else {// 删除成功
            Message msg = handler.obtainMessage();
            msg.what = DEL_COMM_OK;
            Bundle bundle = new Bundle();
            // putLong unboxes id, so this branch needs a non-null id. Returning it lets the
            // receiver drop the matching row without keeping the id elsewhere.
            bundle.putLong("id", this.id);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

}
