package wyb.wykj.com.wuyoubao.http.callback;

import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;

/**
 * Told the outcome of an asynchronous GET of WYBHttpClient, on the main thread.
 */
public interface IHttpClientGet {

    void getSuccess(HttpRequest httpRequest, HttpResponse httpResponse);

    void getFailed(HttpRequest httpRequest, HttpResponse httpResponse);
}
