package wyb.wykj.com.wuyoubao.http.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * One request to the backend: bizCode names the call, url is the full address, params are the
 * form fields of a POST and cookies the Cookie header sent with it.
 */
public class HttpRequest {

    private String bizCode;

    private String url;

    private Map<String, String> params = new HashMap<String, String>();

    private String cookies;

    public HttpRequest() {
    }

    public HttpRequest(String bizCode, String url) {
        this.bizCode = bizCode;
        this.url = url;
    }

    public HttpRequest(String bizCode, String url, String cookies) {
        this(bizCode, url);
        this.cookies = cookies;
    }

    public HttpRequest(String bizCode, String url, Map<String, String> params, String cookies) {
        this(bizCode, url, cookies);
        this.params = params;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }
}
