package wyb.wykj.com.wuyoubao.util.thread;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;

/**
 * 保存常用路段
 */
public class SaveCommonSectionRoadRunnalbe implements Runnable{

    private String key;
    private Handler mHandler;

    public static final int SAVE_OK = 12;

    public SaveCommonSectionRoadRunnalbe(String key, Handler handler){
        this.key = key;
        this.mHandler = handler;
    }

    @Override
    public void run() {
        Map<String,String> paraMaps = new HashMap<>();
        // The server parameter is "keys", although the field is key.
        paraMaps.put("keys",key);

        HttpRequest httpRequest = new HttpRequest("save_common_road", WybHttpConstants.host + "/commonlyUsedRoad/addRoad.json", paraMaps, WybHttpConstants.getCookies());
        HttpResponse response = WYBHttpClient.hcPost(httpRequest);
        WYBHttpClient.parse(response.getData());
        // Only transport success decides the message, and the parsed body is never read, so any
        // HTTP success yields SAVE_OK.
        if (!response.isSuccess()) {
            // obtainMessage returns a pooled Message already targeted at mHandler.
            Message msg = mHandler.obtainMessage();
            msg.what = -2;

            mHandler.sendMessage(msg);
        }else{
            Message msg = mHandler.obtainMessage();
            msg.what = SAVE_OK;
            mHandler.sendMessage(msg);
        }
    }
}
