/*
 * Sends the insurance order requests for the order list, one order's detail and the pay
 * submission, each building its parameters, attaching the shared cookies and handing the request
 * and the caller's callback to WYBHttpClient. The list and detail calls look in in-memory caches
 * first and complete the callback at once on a hit, with no network call. Any exception while
 * building or sending is caught and reported to the callback as error code 44.
 */
package wyb.wykj.com.wuyoubao.insuretrade.http;

import android.util.Log;

import com.belretra.framework.cache.ObjectMemoryCache;

import java.util.HashMap;
import java.util.Map;

import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.insuretrade.InsuranceProcessCache;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsurePayDO;
import wyb.wykj.com.wuyoubao.insuretrade.http.callback.PostSubmitCallback;
import wyb.wykj.com.wuyoubao.insuretrade.http.callback.RequestOrderCallback;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.HttpCallback;

/**
 * Instance versions of InsureService.list, detail and submitPayOrder: list here sends flag 4 and
 * always checks the cache for page 1, and detail always checks the process cache.
 */
public class InsureOrderService {


    /**
     * 请求工单流程
     * @param status
     * @param page  页数，从1开始
     * @param callback
     */
    public void list(int status, int page, final HttpCallback callback) {
        try {
            if (page == 1) {//第一页时候，走缓存
                // The key is INSURE_ORDERS followed by the status, e.g. status 3 reads
                // INSURE_ORDERS3; only page 1 is served from this ten-minute cache, so later pages
                // always go to the network.
                InsureInfosProtobuff.InsureOrders insureOrdes = (InsureInfosProtobuff.InsureOrders) ObjectMemoryCache
                        .get10MinCache().get("INSURE_ORDERS" +status);
                if (insureOrdes != null) {
                    callback.onComplete(insureOrdes);
                    return;
                }
            }

            Map<String ,String > paras = new HashMap<>();
            // A negative status or 200 sends no status filter, and status 3 is widened to 3,4;
            // e.g. status 3 sends 3,4 while status 5 sends 5.
            if (status > -1 && status != 200) {//200为特殊值，不按状态过滤
                if (status == 3) {
                    paras.put("status", "3,4");
                } else {
                    paras.put("status", String.valueOf(status));
                }
            }

            // Page 0 or below leaves out paging; otherwise the page size is fixed, so page 2 sends
            // page 2 with pageSize 20.
            if (page > 0) {
                paras.put("page", String.valueOf(page));
                paras.put("pageSize", "20");
            }
            paras.put("flag", "4");
            String url = WYBHttpClient.createURL("/insurance/requestUserOrder", paras);
            HttpRequest httpRequest = new HttpRequest("insurance_requestUserOrder", url);
            httpRequest.setCookies(WybHttpConstants.getCookies());
            WYBHttpClient.hcGetWithResult(httpRequest, callback);

        } catch (Exception e) {
            Log.e("insurance_req", e.getMessage(), e);
            callback.onError(44, "客户端请求异常");
        }
    }

    /**
     * 得到订单详情
     */
    public void detail(long processID,final RequestOrderCallback callback) {
        try {
            //先检查缓存
            InsureInfosProtobuff.InsureProcess insureProcess = InsuranceProcessCache.get(processID);
            if (insureProcess != null) {
                callback.onComplete(insureProcess);
            } else {
                Map<String, String> paras = new HashMap<>();
                paras.put("pid", String.valueOf(processID));
                String url = WYBHttpClient.createURL("/insurance/requestOrder", paras);
                HttpRequest httpRequest = new HttpRequest("insurance_requestOrder", url);
                httpRequest.setCookies(WybHttpConstants.getCookies());
                WYBHttpClient.hcGetWithResult(httpRequest, callback);
            }
        } catch (Exception e) {
            Log.e("insurance_requestOrder", e.getMessage(), e);
            callback.onError(44, "客户端请求异常");
        }
    }

    /**
     *
     * @param payDO
     * @param callback
     */
    public void submitPayOrder(InsurePayDO payDO, final PostSubmitCallback callback) {
        try {
            String url = WYBHttpClient.createURL("/insurance/goPay",null);
            HttpRequest httpRequest = new HttpRequest("insurance_goPay", url);
            // The pay data goes as POST form parameters, not in the URL, which is built with no
            // query parameters.
            Map<String ,String> paras = payDO.toMap();
            httpRequest.setParams(paras);
            httpRequest.setCookies(WybHttpConstants.getCookies());
            WYBHttpClient.hcPostWithResult(httpRequest, callback);
        } catch (Exception e) {
            callback.onError(44, "客户端请求异常");
        }

    }
}
