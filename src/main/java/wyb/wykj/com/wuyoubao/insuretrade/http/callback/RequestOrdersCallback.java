/*
 * Turns the info field of a JSON response into an InsureOrders protobuf; a malformed payload is
 * reported through onError with code 44.
 */
package wyb.wykj.com.wuyoubao.insuretrade.http.callback;

import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.InvalidProtocolBufferException;

import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.HttpCallback;

public class RequestOrdersCallback extends HttpCallback<InsureInfosProtobuff.InsureOrders> {

    private int status;

    public RequestOrdersCallback(int status) {
        this.status = status;
    }

    @Override
    public InsureInfosProtobuff.InsureOrders parse(JSONObject originStr) {
        // Stays null both when info is absent and when decoding throws, so a caller cannot tell
        // the two apart from the return value alone.
        InsureInfosProtobuff.InsureOrders orders = null;
        byte[] bytes = originStr.getBytes("info");
        if (bytes != null) {
            try {
                orders = InsureInfosProtobuff.InsureOrders.parseFrom(bytes);
            } catch (InvalidProtocolBufferException e) {
                onError(44, "数据格式问题，protoc");
            }
        }
        return orders;
    }

    @Override
    public void onComplete(InsureInfosProtobuff.InsureOrders data) {

    }

    @Override
    public void onError(int errorCode, String errorMsg) {

    }
}
