/*
 * Turns the info field of a JSON response into an InsureProcess protobuf and routes the outcome.
 * parse builds the message and records whether decoding failed. onComplete uses that record to
 * choose between reporting an error, or caching the process and handing it to the subclass's
 * onSuccess. Because the flag is reset on every parse, onComplete reflects the most recent parse
 * call.
 */
package wyb.wykj.com.wuyoubao.insuretrade.http.callback;

import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.InvalidProtocolBufferException;

import wyb.wykj.com.wuyoubao.insuretrade.InsuranceProcessCache;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.HttpCallback;

public abstract class RequestOrderCallback extends HttpCallback<InsureInfosProtobuff.InsureProcess> {

    private volatile boolean parseErrorReported;

    @Override
    public InsureInfosProtobuff.InsureProcess parse(JSONObject originStr) {
        InsureInfosProtobuff.InsureProcess process = null;
        // Reset first so that a failure from an earlier response does not suppress the 403 for
        // this one.
        parseErrorReported = false;
        byte[] bytes = originStr.getBytes("info");
        if (bytes != null) {
            try {
                process = InsureInfosProtobuff.InsureProcess.parseFrom(bytes);
            } catch (InvalidProtocolBufferException e) {
                // Set before onError so that onComplete skips the second, misleading report.
                parseErrorReported = true;
                onError(44, "系统异常，请重试");
            }
        }
        return process;
    }

    @Override
    public void onComplete(InsureInfosProtobuff.InsureProcess process) {
        // Null covers both a missing and an unreadable info field; only a missing one is reported
        // here as 403.
        if (process == null) {
            if (!parseErrorReported) {
                onError(403, "斑马车险，最便宜的车险，去购买吧！");
            }
        } else {
            // 加入缓存
            InsuranceProcessCache.put(process);
            onSuccess(process);
        }
    }

    protected abstract void onSuccess(InsureInfosProtobuff.InsureProcess process);
}
