/*
 * Posts a car form to the car/add endpoint on whatever thread runs it and reports the outcome to
 * the caller's Handler as one Message. The reply is parsed into a Result first. The transport
 * outcome is then checked before the server's own success flag, giving what -2, what -1 with the
 * server text under "msg", or what 0.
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
 * 添加车辆
 */
public class AddCarRunnable implements Runnable {

    private CarInfoFormBean carFormBean;
    private Handler handler;

    public AddCarRunnable(CarInfoFormBean carFormBean, Handler handler){
        this.carFormBean = carFormBean;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The form bean builds its own parameter map, so the fields sent are exactly what
        // convert() puts in it.
        Map<String, String> paraMaps = carFormBean.convert();
        HttpRequest httpRequest = new HttpRequest("car_add", WybHttpConstants.host + "/car/add", paraMaps, WybHttpConstants.getCookies());
        HttpResponse response = WYBHttpClient.hcPost(httpRequest);

        Result<JSONObject> result = WYBHttpClient.parse(response.getData());
        if(!response.isSuccess()){//请求失败
            Message msg = new Message();
            msg.what = -2;
            handler.sendMessage(msg);
        }else if(!result.isSuccess()){
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", result.getMsg());
            msg.setData(bundle);
            msg.what = -1;
            handler.sendMessage(msg);
        }else{
            Message msg = new Message();
            msg.what = 0;
            // On success the same form bean object goes back as obj, so the receiver gets the car
            // data it submitted without a second request.
            msg.obj = carFormBean;
            handler.sendMessage(msg);
        }

    }

}
