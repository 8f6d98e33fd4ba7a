/*
 * Passes the JSON response through unchanged as the result, leaving subclasses to interpret it.
 */
package wyb.wykj.com.wuyoubao.insuretrade.http.callback;

import com.alibaba.fastjson.JSONObject;

import wyb.wykj.com.wuyoubao.insuretrade.mvp.HttpCallback;

/**
 * result：JSONObject
 */
public abstract class PostSubmitCallback extends HttpCallback<JSONObject> {

    @Override
    public JSONObject parse(JSONObject response) {
        return response;
    }
}
