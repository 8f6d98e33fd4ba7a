/*
 * Renames a saved common road section by posting its id and new title to
 * commonlyUsedRoad/editRoadTitle.json. Failures come back as -2, or as -1 with the server message.
 * A successful parse is then checked once more for a "code" of 1 inside the value before
 * UPDATE_COMM_OK is sent.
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
 * 更新常用路段标题
 */
public class UpdateCommonSctiTitleRunnable implements Runnable{

    private Long id;
    private String title;
    private Handler handler;

    /**
     * This is public so callers compare msg.what against it rather than against 10.
     */
    public static final int UPDATE_COMM_OK = 10;

    public UpdateCommonSctiTitleRunnable(Long id,String title,Handler handler){
        this.id = id;
        this.title = title;
        this.handler = handler;
    }


    @Override
    public void run() {

        Map<String,String> paraMaps = new HashMap<>();
        // A null id is sent as the text "null".
        paraMaps.put("id",String.valueOf(id));
        paraMaps.put("title", title);
        HttpRequest httpRequest = new HttpRequest("update_common_title", WybHttpConstants.host + "/commonlyUsedRoad/editRoadTitle.json", paraMaps, WybHttpConstants.getCookies());
        HttpResponse response = WYBHttpClient.hcPost(httpRequest);
        Result<JSONObject> result = WYBHttpClient.parse(response.getData());
        if (!response.isSuccess()) {
            Message msg = handler.obtainMessage();
            msg.what = -2;

            handler.sendMessage(msg);
        }else if(!result.isSuccess()){
            Message msg = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("msg", result.getMsg());
            msg.setData(bundle);

            msg.what = -1;
            handler.sendMessage(msg);
        }else{
            JSONObject jsonObject = result.getValue();
            // Success is checked at two levels: result.isSuccess() above, then this code field in
            // the value. Only code 1 yields a message; any other code ends the branch without
            // sending anything, so the handler gets no reply at all.
            if(jsonObject.getInteger("code") == 1){
                Message msg = handler.obtainMessage();
                msg.what = UPDATE_COMM_OK;
                handler.sendMessage(msg);
            }
        }
    }
}
