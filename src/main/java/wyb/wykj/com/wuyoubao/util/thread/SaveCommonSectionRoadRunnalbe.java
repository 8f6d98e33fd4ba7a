/*
 * Saves a commonly used road section by posting its key to commonlyUsedRoad/addRoad.json and
 * reports the result to the handler. Replies come from mHandler.obtainMessage(), and success is
 * signalled with SAVE_OK, a public constant that a handler can compare against.
 */
package wyb.wykj.com.wuyoubao.util.thread;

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
 * 保存常用路段
 */
public class SaveCommonSectionRoadRunnalbe implements Runnable{

    /**
     * The single key is sent under the plural field name "keys".
     */
    private String key;
    private Handler mHandler;

    /**
     * This is public so the receiving handler can match msg.what against it instead of a bare 12.
     */
    public static final int SAVE_OK = 12;

    public SaveCommonSectionRoadRunnalbe(String key, Handler handler){
        this.key = key;
        this.mHandler = handler;
    }

    @Override
    public void run() {
        Map<String,String> paraMaps = new HashMap<>();
        paraMaps.put("keys",key);

        HttpRequest httpRequest = new HttpRequest("save_common_road", WybHttpConstants.host + "/commonlyUsedRoad/addRoad.json", paraMaps, WybHttpConstants.getCookies());
        HttpResponse response = WYBHttpClient.hcPost(httpRequest);
        Result<JSONObject> result = WYBHttpClient.parse(response.getData());
        // -2 is a failed request, -1 a save that the server refused, with its message under "msg".
        if (!response.isSuccess()) {
            // obtainMessage reuses a pooled Message whose target is already mHandler.
            Message msg = mHandler.obtainMessage();
            msg.what = -2;

            mHandler.sendMessage(msg);
        }else if(!result.isSuccess()){
            Message msg = mHandler.obtainMessage();
            msg.what = -1;
            // getData() creates an empty Bundle when none is set, so the text can be written
            // straight into it.
            msg.getData().putString("msg", result.getMsg());
            mHandler.sendMessage(msg);
        }else{
            Message msg = mHandler.obtainMessage();
            msg.what = SAVE_OK;
            mHandler.sendMessage(msg);
        }
    }
}
