/*
 * Fetches the commonly used road list with a GET request carrying the stored cookies, and reports
 * the outcome to the Handler as a single Message. A transport failure sends what -2. A server-side
 * failure sends what -1 with the server text under "msg". Success sends what RESULT_SUCESS with
 * the parsed list in obj. Before the list is sent, each entry's lowLevel is rewritten to include
 * its midLevel.
 */
package wyb.wykj.com.wuyoubao.util.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.bean.CommonUsedRoadVO;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

/**
 * 加载常用路段
 */

public class LoadCommSectionWzRunnable implements Runnable {

    /**
     * Receives exactly one message per run. Messages come from obtainMessage, so their target is
     * already this handler.
     */
    private Handler handler;

    public LoadCommSectionWzRunnable(Handler handler) {
        this.handler = handler;
    }


    @Override
    public void run() {
        HttpRequest httpRequest = new HttpRequest("common_section_list",
                WybHttpConstants.host + "/commonlyUsedRoad/getCommonUsedRoadList.json", WybHttpConstants.getCookies());
        HttpResponse response = WYBHttpClient.hcGet(httpRequest);

        // The body is parsed before the transport check, but the parsed result is read only in the
        // two later branches.
        Result<JSONObject> result = WYBHttpClient.parse(response.getData());
        if (!response.isSuccess()) {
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
        } else {
            Message msg = handler.obtainMessage();
            List<CommonUsedRoadVO> beans = null;
            // A blank or missing "info" leaves beans null, so obj is null rather than an empty
            // list.
            if (StringUtils.isNotBlank(result.getValue().getString("info"))){
                beans =  JSON.parseArray(result.getValue().getString("info"), CommonUsedRoadVO.class);
            }
            if (CollectionUtils.isNotEmpty(beans)){
                for (CommonUsedRoadVO vo : beans){
                    // Folds midLevel into lowLevel. For example, mid 3 and low 2 give lowLevel 5.
                    // Running this on the same objects twice would add midLevel again.
                    vo.setLowLevel(vo.getMidLevel() + vo.getLowLevel());
                }
            }
            msg.obj = beans;
            msg.what = RESULT_SUCESS;
            handler.sendMessage(msg);
        }
    }

    /**
     * The success code, 9. It differs from the failure codes -1 and -2, so the handler should
     * compare msg.what against this constant.
     */
    public static final int RESULT_SUCESS = 9;


}
