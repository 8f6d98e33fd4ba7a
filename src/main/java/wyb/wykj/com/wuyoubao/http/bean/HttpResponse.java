package wyb.wykj.com.wuyoubao.http.bean;

/**
 * What WYBHttpClient got back: success and the body (data) for a 200 answer; otherwise the
 * client's result code (-1 to -6) and a message (the HTTP status or the exception's message).
 */
public class HttpResponse {

    private boolean success;

    private int resultCode;

    private String data;

    private String msg;

    public HttpResponse(boolean success, int resultCode, String data, String msg) {
        this.success = success;
        this.resultCode = resultCode;
        this.data = data;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
