/*
 * Callback for JSON results that also carries an InsureProcess, set through setProcess, for
 * subclasses to read when they handle the response.
 */
package wyb.wykj.com.wuyoubao.insuretrade.http.callback;

import com.alibaba.fastjson.JSONObject;

import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.HttpCallback;

public abstract class PostUpdateProcessCallback extends HttpCallback<JSONObject> {

    public InsureInfosProtobuff.InsureProcess process;

    public void setProcess(InsureInfosProtobuff.InsureProcess process) {
        this.process = process;
    }
}
