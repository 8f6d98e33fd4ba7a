package wyb.wykj.com.wuyoubao.http.callback;

import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;

/**
 * Told the outcome of a POST of WYBHttpClient.
 */
public interface IHttpClientPost {

    void postSuccess(HttpRequest httpRequest, HttpResponse httpResponse);

    void postFailed(HttpRequest httpRequest, HttpResponse httpResponse);
}
