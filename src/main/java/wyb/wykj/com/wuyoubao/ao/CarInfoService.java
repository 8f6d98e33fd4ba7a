/*
 * Car-related server calls. queryIllegalCarInfo blocks while it runs and returns a Result holding
 * the list parsed from the reply's "info" field. listCarInfo sends its request through
 * WYBHttpClient.hcGetWithResult and hands the HttpCallback to it. Both send the shared cookies
 * from WybHttpConstants.
 */
package wyb.wykj.com.wuyoubao.ao;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.bean.LllegalCarInfos;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.HttpCallback;
import wyb.wykj.com.wuyoubao.util.StringUtils;

/**
 * 汽车服务详情
 */
public class CarInfoService {

    /**
     * 查询违章详情.
     */
    public static Result<List<LllegalCarInfos>> queryIllegalCarInfo(Long userId) {
        HttpRequest httpRequest = new HttpRequest("request_illegal_car", WybHttpConstants.host + "/car/illegal", WybHttpConstants.getCookies());
        HttpResponse response = WYBHttpClient.hcGet(httpRequest);

        Result<JSONObject> parsedResult = WYBHttpClient.parse(response.getData());
        // Both the transport and the parsed server result must succeed. If the transport failed,
        // its message and code win, and the true flag marks that case.
        if (parsedResult.isSuccess() && response.isSuccess()) {
            JSONObject jsonObject = parsedResult.getValue();
            String info = jsonObject.getString("info");
            List<LllegalCarInfos> lllegalCarInfoses = JSON.parseArray(info, LllegalCarInfos.class);
            // A raw Result is used so that addExt can attach extra fields beside the typed list.
            Result requestResult = Result.createSuccess(lllegalCarInfoses);
            // hasCar is passed on as an ext string only when the server sent a non-blank value, so
            // callers must treat its absence as unknown.
            if (StringUtils.isNotBlank(jsonObject.getString("hasCar"))) {
                requestResult.addExt("hasCar", jsonObject.getString("hasCar"));
            }
            return requestResult;
        }
        return !response.isSuccess() ? Result.createError(response.getMsg(), response.getResultCode(), true)
                : Result.createError(parsedResult.getMsg(), parsedResult.getRc());

    }

    public static void listCarInfo(boolean containsII, final HttpCallback callback) {

        try {
            Map<String, String> paras = new HashMap<String, String>();
            // The flag goes out as "1" or "0" in the containsII query parameter.
            paras.put("containsII", containsII ? "1" : "0");
            String url = WYBHttpClient.createURL("/car/list", paras);
            HttpRequest httpRequest = new HttpRequest("car_list", url);
            httpRequest.setCookies(WybHttpConstants.getCookies());
            // The result reaches the caller only through callback.
            WYBHttpClient.hcGetWithResult(httpRequest, callback);
        } catch (Exception e) {
            // Any exception thrown while building or sending the request is only logged, and the
            // callback is then never called, so callers should not wait on it for that case.
            Log.e("insurance_req", e.getMessage(), e);
        }
    }
}
