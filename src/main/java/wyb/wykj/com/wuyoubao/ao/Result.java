package wyb.wykj.com.wuyoubao.ao;

import java.util.HashMap;
import java.util.Map;

/**
 * The outcome of a call: success with its value, or an error with a message and a result code
 * (rc). httpException is true when the request itself failed, so that no answer of the server
 * stands behind the error.
 */
public class Result<T> {

    private boolean success;

    private T value;

    private String msg;

    private int rc;

    private boolean httpException;

    private boolean hasMore;

    private Map<String, String> ext;

    public static <T> Result<T> createSuccess(T value) {
        return createSuccess(value, "SUCCESS");
    }

    public static <T> Result<T> createSuccess(T value, String msg) {
        Result<T> result = new Result<T>();
        result.success = true;
        result.value = value;
        result.msg = msg;
        return result;
    }

    public static <T> Result<T> createError(String msg, int rc) {
        return createError(msg, rc, false);
    }

    public static <T> Result<T> createError(String msg, int rc, boolean httpException) {
        Result<T> result = new Result<T>();
        result.success = false;
        result.msg = msg;
        result.rc = rc;
        result.httpException = httpException;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getValue() {
        return value;
    }

    public String getMsg() {
        return msg;
    }

    public int getRc() {
        return rc;
    }

    public boolean isHttpException() {
        return httpException;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void addExt(String key, String value) {
        if (ext == null) {
            ext = new HashMap<String, String>();
        }
        ext.put(key, value);
    }

    public String getExt(String key) {
        return ext == null ? null : ext.get(key);
    }
}
