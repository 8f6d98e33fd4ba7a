/*
 * Adapts a raw HTTP response to the two-method Callback contract. onResult decodes the body
 * through WYBHttpClient.parse. A successful, non-null result whose code field is 403 becomes error
 * 403, other successes go through parse to onComplete, and failures pass the result's rc and msg
 * to onError.
 */
package wyb.wykj.com.wuyoubao.insuretrade.mvp;

import com.alibaba.fastjson.JSONObject;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;

public abstract class HttpCallback<E> implements IMVPModel.Callback<E> {

    public void onResult(HttpRequest httpRequest, HttpResponse httpResponse) {
        Result<JSONObject> result = WYBHttpClient.parse(httpResponse.getData());
        if (result.isSuccess() && result.getValue() != null) {
            JSONObject json = result.getValue();
            Integer rc = json.getInteger("code");
            if (rc != null && rc.intValue() == 403) {
                onError(403, "Not FOUND");
            } else {
                E e = parse(json);
                onComplete(e);
            }
        } else {
            onError(result.getRc(), result.getMsg());
        }
    }

    /**
     * Runs on the thread that calls onResult, just before onComplete, and its return value,
     * possibly null, is what onComplete receives.
     */
    public abstract E parse(JSONObject jsonObject);
}
