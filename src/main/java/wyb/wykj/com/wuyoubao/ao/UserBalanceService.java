package wyb.wykj.com.wuyoubao.ao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import wyb.wykj.com.wuyoubao.bean.MoneyBean;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;

/**
 * The user's money: balance and history.
 */
public class UserBalanceService {

    /**
     * One page of the money history, blocking. type is the account (1 cash, 2 the driving
     * insurance money), time the paging cursor (entries older than it, epoch milliseconds) and
     * refresh 1 when the list starts anew.
     */
    public static Result<MoneyBean> queryMoneyHistory(int type, long time, int refresh) {
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("type", String.valueOf(type));
        paras.put("time", String.valueOf(time));
        paras.put("refresh", String.valueOf(refresh));
        String url;
        try {
            url = WYBHttpClient.createURL("/drawMoney/history", paras);
        } catch (UnsupportedEncodingException e) {
            return Result.createError(e.getMessage(), 4);
        }
        HttpRequest httpRequest = new HttpRequest("money_history", url, WybHttpConstants.getCookies());
        HttpResponse httpResponse = WYBHttpClient.hcGet(httpRequest);
        Result<JSONObject> result = WYBHttpClient.parse(httpResponse.getData());
        if (httpResponse.isSuccess() && result.isSuccess()) {
            return Result.createSuccess(JSON.parseObject(result.getValue().getString("info"), MoneyBean.class));
        } else if (!httpResponse.isSuccess()) {
            return Result.createError(httpResponse.getMsg(), httpResponse.getResultCode(), true);
        } else {
            return Result.createError(result.getMsg(), result.getRc());
        }
    }
}
