/*
 * Sends the car owner's edited details to car/update and tells the handler how it went. The form
 * bean converts itself into the parameter map. On success the same bean object goes back as
 * msg.obj with what 4, so the receiver gets the values that were sent without a further request;
 * failures use -2 and -1 as in the other runnables.
 */
package wyb.wykj.com.wuyoubao.util.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.form.CarInfoFormBean;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;

/**
 * 保存车主信息
 */
public class UpdateCarRunnable implements Runnable{

    private CarInfoFormBean carFormBean;
    private Handler handler;


    public UpdateCarRunnable(CarInfoFormBean carFormBean, Handler handler) {
        this.carFormBean = carFormBean;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Every field name and value comes from CarInfoFormBean.convert(); this class adds none of
        // its own.
        Map<String,String> paraMaps = carFormBean.convert();

        HttpRequest httpRequest = new HttpRequest("car_update", WybHttpConstants.host + "/car/update", paraMaps, WybHttpConstants.getCookies());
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
            msg.what = 4;
            // The bean passed in is handed on as the same reference, so any change made to it
            // later is seen by whoever reads msg.obj.
            msg.obj = carFormBean;

            handler.sendMessage(msg);
        }
    }
}
