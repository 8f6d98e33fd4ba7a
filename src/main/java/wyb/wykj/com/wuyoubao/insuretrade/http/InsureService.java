/*
 * Mostly static methods that send the insurance trade requests: supported cities, insurers and
 * their configs, the recent process between two chat parties, the order list and detail, process
 * submission, quotation, edits, payment, confirm, close and delete. Each builds a path under
 * /insurance, attaches the shared cookies and passes the caller's callback to WYBHttpClient.
 * Depending on the call it uses a GET with query parameters, a POST with form parameters, or a
 * POST whose body is a protobuf message's bytes. Several methods read ObjectMemoryCache or
 * InsuranceProcessCache first and complete the callback directly on a hit. Validation failures and
 * exceptions in the request methods reach the callback's onError instead of being thrown.
 */
package wyb.wykj.com.wuyoubao.insuretrade.http;

import android.text.TextUtils;
import android.util.Log;

import com.belretra.framework.cache.ObjectMemoryCache;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.insuretrade.CloseInsureFragment;
import wyb.wykj.com.wuyoubao.insuretrade.InsuranceProcessCache;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsurePayDO;
import wyb.wykj.com.wuyoubao.insuretrade.constants.InsureConstants;
import wyb.wykj.com.wuyoubao.insuretrade.http.callback.PostSubmitCallback;
import wyb.wykj.com.wuyoubao.insuretrade.http.callback.PostUpdateProcessCallback;
import wyb.wykj.com.wuyoubao.insuretrade.http.callback.RequestOrderCallback;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.OpenIMHelper;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.HttpCallback;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class InsureService {

    public static final String URI = "/insurance";

    //得到所有支持保险的城市
    public static void getSupportCities(final HttpCallback callback) {
        try {
            // The city list is read from the thirty-minute cache; on a hit the list goes straight
            // to the callback and no request is made.
            List cityInfos = (List) ObjectMemoryCache
                    .get30MinCache().get("INSURE_CITIES_LIST");
            if (cityInfos != null) {
                //缓存中存在城市信息
                callback.onComplete(cityInfos);
            } else {//为空，网络请求
                // On a miss the cities are fetched by a GET with no parameters.
                String url = WYBHttpClient.createURL(URI + "/getSupportCities", null);
                HttpRequest httpRequest = new HttpRequest("insurance_getInsureCityies", url);
                httpRequest.setCookies(WybHttpConstants.getCookies());
                WYBHttpClient.hcGetWithResult(httpRequest, callback);
            }

        } catch (Exception e) {
            // Anything thrown while building or sending is logged under insurance_req and reported
            // as code 44 with a client-side error message.
            Log.e("insurance_req", e.getMessage(), e);
            callback.onError(44, "客户端请求异常");
        }
    }



    //得到最近订单信息
    public static void getRecentProcess(String uid, final String targetId, final HttpCallback callback) {
        try {
            // The cache key is only targetId as a string, so the same target returns the same
            // cached process id whatever uid is passed.
            Long processID = (Long) ObjectMemoryCache.get30MinCache().get(
                    "" +targetId);
            if (processID != null) {
                // A cached id completes the callback synchronously as a Long.
                callback.onComplete(processID);
            } else {

                Map<String, String> paras = new HashMap<>();
                // The logged-in IM role decides which id is the business side: a buyer sends
                // targetId as bId and uid as cId, a seller does the reverse, and any other role
                // sends neither parameter.
                if (OpenIMHelper.getCurrentLoginImType() == InsureConstants.ImTypes.TYPE_BUYER) {
                    //买家,则目标为商家，商家为bid
                    paras.put("bId", targetId);
                    paras.put("cId", uid);

                } else if (InsureConstants.ImTypes.TYPE_SELLER == OpenIMHelper.getCurrentLoginImType()) {
                    paras.put("bId", uid);
                    paras.put("cId", targetId);
                }
                String url = WYBHttpClient.createURL(URI + "/recentProcess", paras);
                HttpRequest httpRequest = new HttpRequest("insurance_getRecentProcess", url);
                httpRequest.setCookies(WybHttpConstants.getCookies());
                WYBHttpClient.hcGetWithResult(httpRequest, callback);
            }
        } catch (Exception e) {
            Log.e("insurance_req", e.getMessage(), e);
            callback.onError(44, "客户端请求异常");

        }
    }

    /**
     * 获得该城市所能购买保险的保险公司信息。
     * @param city
     * @param callback
     */
    public static void getInsureCompanies(String city, final HttpCallback callback) {
        try {

            // No cache is read here; each call goes to the network with the city as its only
            // parameter.
            Map<String ,String > paras = new HashMap<>();
            paras.put("city", city);
            String url = WYBHttpClient.createURL(URI + "/getInsureCompany", paras);
            HttpRequest httpRequest = new HttpRequest("insurance_getInsureCompany", url);
            httpRequest.setCookies(WybHttpConstants.getCookies());
            WYBHttpClient.hcGetWithResult(httpRequest, callback);

        } catch (Exception e) {
            Log.e("insurance_req", e.getMessage(), e);
            callback.onError(44, "客户端请求异常");
        }

    }
    /**
     * Returns the current login from the LoginInfoCache instance; unlike the request methods, it
     * needs a service instance.
     */
    public LoginInfoBean getLoginUser() {
        return LoginInfoCache.getInstance().getCurrent();
    }

    /**
     * 得到该保险公司的配置信息
     * @param companyId
     * @param callback
     */
    public static void getInsureConfigs(Long companyId, final HttpCallback callback) {
        try {
            // Configs are cached per company under INSURE_CONFIG followed by the id, e.g. company
            // 12 uses the key INSURE_CONFIG12.
            List insureCompanies = (List)
                    ObjectMemoryCache.get30MinCache().get("INSURE_CONFIG" +companyId);
            if (insureCompanies != null) {
                //如果缓存中存在
                callback.onComplete(insureCompanies);
            } else {
                //缓存中不存在，网络请求，传入公司id，得到相应的配置信息
                Map<String ,String > paras = new HashMap<>();
                paras.put("companyId", String.valueOf(companyId));
                String url = WYBHttpClient.createURL(URI + "/getInsureConfigs", paras);
                HttpRequest httpRequest = new HttpRequest("insurance_getInsureConfigs", url);
                httpRequest.setCookies(WybHttpConstants.getCookies());
                WYBHttpClient.hcGetWithResult(httpRequest, callback);
            }
        } catch (Exception e) {
            Log.e("insurance_req", e.getMessage(), e);
            callback.onError(44, "客户端请求异常");
        }
    }

    /**
     * 按保险公司请求用户订单
     * @param companyId
     * @param callback
     */
    public static void requestUserOrderWithCompany(long companyId, final HttpCallback callback) {
        try {
            Map<String,String> paras = Maps.newHashMap();
            paras.put("companyId", String.valueOf(companyId));
            String url = WYBHttpClient.createURL(URI + "/requestUserOrderWithCompany", paras);
            // Here the cookies are passed to the constructor instead of being set afterwards.
            HttpRequest httpRequest = new HttpRequest("insurance_getInsureConfigs", url,
                    WybHttpConstants.getCookies() );
            WYBHttpClient.hcGetWithResult(httpRequest, callback);
        }catch (Exception e) {
            Log.e("insurance_req", e.getMessage(), e);
            callback.onError(44, "客户端请求异常");
        }
    }



    /**
     * 提交保险信息并派单
     * @param callback
     */
    public static void commitInsuranceInfoAndDispatch(InsureInfosProtobuff.InsureProcess insureProcess, final PostUpdateProcessCallback callback) {
        try {

            String url = WYBHttpClient.createURL(URI + "/commitInsuranceInfoAndDispatch", null);
            HttpRequest httpRequest = new HttpRequest("insurance_getInsureConfigs", url);
            httpRequest.setCookies(WybHttpConstants.getCookies());
            // The process is handed to the callback before the request is issued, so it is already
            // set before any response can reach the callback.
            callback.setProcess(insureProcess);
            // The whole process message is serialized with protobuf and posted as the raw request
            // body, not as form fields.
            byte[] protobuffByte = insureProcess.toByteArray();
            WYBHttpClient.hcPostStreamWithResult(httpRequest, protobuffByte, callback);
        } catch (Exception e) {
            Log.e("insurance_req", e.getMessage(), e);
            callback.onError(44, "客户端请求异常");
        }
    }

    /**
     * 推送报价信息给客户
     * @param insureProcess
     * @param callback
     */
    public static void pushInsureQuotation(InsureInfosProtobuff.InsureProcess insureProcess,
                                           final HttpCallback callback) {
        try {
            String url = WYBHttpClient.createURL(URI + "/responseOffer", null);
            HttpRequest httpRequest = new HttpRequest("insurance_responseOffer", url);
            httpRequest.setCookies(WybHttpConstants.getCookies());
            // The body is encoded as in commitInsuranceInfoAndDispatch, but nothing is handed to
            // the callback beforehand.
            byte[] protobuffByte = insureProcess.toByteArray();
            WYBHttpClient.hcPostStreamWithResult(httpRequest, protobuffByte, callback);

        } catch (Exception e) {
            Log.e("insurance_req", e.getMessage(), e);
            callback.onError(44, "客户端请求异常");

        }
    }


    /**
     * Posts only the basic user and car info message as the raw body to modifyUserAndCar; no cache
     * is read.
     */
    public static void updateBasicInfo(InsureInfosProtobuff.InsureBasicInfo basicInfo, final HttpCallback callback) {
        try {
            String url = WYBHttpClient.createURL(URI + "/modifyUserAndCar", null);
            HttpRequest httpRequest = new HttpRequest("insurance_modifyUserAndCar", url);
            httpRequest.setCookies(WybHttpConstants.getCookies());
            byte[] protobuffByte = basicInfo.toByteArray();
            WYBHttpClient.hcPostStreamWithResult(httpRequest, protobuffByte, callback);
        } catch (Exception e) {
            Log.e("insurance_req", e.getMessage(), e);
            callback.onError(44, "客户端请求异常");
        }

    }


    /**
     * 更新车险等详细信息，全量
     * @param insureProcess
     * @param callback
     */
    public static void updateInsuranceInfo(InsureInfosProtobuff.InsureProcess insureProcess,  final HttpCallback callback) {
        try {

            String url = WYBHttpClient.createURL(URI + "/modifySelectInsure", null);
            HttpRequest httpRequest = new HttpRequest("insurance_modifySelectInsure", url);
            httpRequest.setCookies(WybHttpConstants.getCookies());
            // The entire process is serialized, not just the changed insurance items.
            byte[] protobuffByte = insureProcess.toByteArray();
            WYBHttpClient.hcPostStreamWithResult(httpRequest, protobuffByte, callback);
        } catch (Exception e) {
            Log.e("insurance_req", e.getMessage(), e);
            callback.onError(44, "客户端请求异常");
        }
    }
    public void confirmInsureQuotation() {

    }
    public void commitInsurePayOrder() {

    }
    public void checkPayorder() {

    }

    /**
     * 更新身份证或地址
     * @param processId
     * @param address
     * @param idCard
     * @param callback
     */
    public void updateIdAddressOrIdcard(long processId, String address, String idCard, final PostSubmitCallback callback) {

        try {
            // At least one of idCard and address must be non-blank; if both are blank the callback
            // gets error 400 and no request is made. Blank fields are left out of the form, so
            // e.g. a new address with a blank idCard posts only pid and address.
            if (StringUtils.isBlank(idCard) && StringUtils.isBlank(address) ) {
                callback.onError(400, "请求参数错误");
                return;
            }
            String url = WYBHttpClient.createURL("/insurance/modifyProcess", null);
            HttpRequest httpRequest = new HttpRequest("insurance_modifyProcess", url);
            Map<String, String> paras = new HashMap<>();
            paras.put("pid", String.valueOf(processId));
            if (StringUtils.isNotBlank(address)) {
                paras.put("address", address);
            }
            if (StringUtils.isNotBlank(idCard)) {
                paras.put("idCard", idCard);
            }
            httpRequest.setParams(paras);
            httpRequest.setCookies(WybHttpConstants.getCookies());
            WYBHttpClient.hcPostWithResult(httpRequest, callback);

        } catch (Exception e) {
            Log.e("insurance_req", e.getMessage(), e);
            callback.onError(44, "客户端请求异常");
        }

    }


    /**
     * 请求工单流程
     * @param status
     * @param page  页数，从1开始
     * @param callback
     */
    public static void list(int status, int page, boolean isFromCache, final HttpCallback callback) {
        try {
            // The cache is read only when isFromCache is true and the page is 1; passing false
            // forces a network fetch of the first page.
            if (isFromCache && page == 1) {//第一页时候，走缓存
                InsureInfosProtobuff.InsureOrders insureOrdes = (InsureInfosProtobuff.InsureOrders) ObjectMemoryCache
                        .get10MinCache().get("INSURE_ORDERS" +status);
                if (insureOrdes != null) {
                    callback.onComplete(insureOrdes);
                    return;
                }
            }

            Map<String ,String > paras = new HashMap<>();
            // Same status mapping as InsureOrderService.list: below 0 or 200 means no filter, and
            // 3 becomes 3,4.
            if (status > -1 && status != 200) {//200为特殊值，不按状态过滤
                if (status == 3) {
                    paras.put("status", "3,4");
                } else {
                    paras.put("status", String.valueOf(status));
                }
            }

            if (page > 0) {
                paras.put("page", String.valueOf(page));
                paras.put("pageSize", "20");
            }
            // Flag 5 here, against 4 in InsureOrderService.list, is the only parameter that
            // differs between the two.
            paras.put("flag", "5");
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
    public static void detail(long processID, boolean ifFromCache, final RequestOrderCallback callback) {
        try {
            InsureInfosProtobuff.InsureProcess insureProcess = null;

            //先检查缓存
            if (ifFromCache) {//如果可以从缓存中读Process
                insureProcess = InsuranceProcessCache.get(processID);
            }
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
    public static void submitPayOrder(InsurePayDO payDO, final PostSubmitCallback callback) {
        try {
            // toMap runs first, so a failure converting the pay data is reported as error 44
            // before any request exists.
            Map<String ,String> paras = payDO.toMap();
            String url = WYBHttpClient.createURL("/insurance/goPay",null);
            HttpRequest httpRequest = new HttpRequest("insurance_saveInfoAndGoPay", url);
            httpRequest.setParams(paras);
            httpRequest.setCookies(WybHttpConstants.getCookies());
            WYBHttpClient.hcPostWithResult(httpRequest, callback);
        } catch (Exception e) {
            callback.onError(44, "客户端请求异常");
        }
    }

    /**
     * Deletes a process by id with a GET, the pid in the query string; an exception is reported as
     * code 44 without being logged.
     */
    public static void delProcess(long pid, final PostSubmitCallback callback) {
        try {
            Map<String, String> paras = new HashMap<>();
            paras.put("pid", String.valueOf(pid));
            String url = WYBHttpClient.createURL("/insurance/delProcess", paras);
            HttpRequest httpRequest = new HttpRequest("insurance_delProcess", url);
            httpRequest.setCookies(WybHttpConstants.getCookies());
            WYBHttpClient.hcGetWithResult(httpRequest, callback);

        } catch (Exception e) {
            callback.onError(44, "客户端请求异常");
        }
    }

    /**
     * 确认工单
     * @param pid
     * @param jqxUrl
     * @param ccsUrl
     * @param syxUrl
     */
    public static void confirmProcess(long pid, String jqxUrl, String ccsUrl, String syxUrl, final HttpCallback callback) {
        try {
            // The URL carries no query; pid and attachment go as POST form fields.
            String url = WYBHttpClient.createURL("/insurance/confirmProcess", null);
            HttpRequest httpRequest = new HttpRequest("insurance_confirmProcess", url);
            Map<String, String> paras = new HashMap<>();

            // The attachment joins only the non-empty URLs in jqx, ccs, syx order, each behind its
            // tag; e.g. only jqx a and syx c gives jqx:a;syx:c, and with all three empty an empty
            // attachment is sent.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(jqxUrl)) {
                sb.append("jqx:" + jqxUrl + ";");
            }
            if (!TextUtils.isEmpty(ccsUrl)) {
                sb.append("ccs:" + ccsUrl + ";");
            }

            if (!TextUtils.isEmpty(syxUrl)) {
                sb.append("syx:" + syxUrl);
            }

            paras.put("pid", String.valueOf(pid));
            paras.put("attachment", sb.toString());
            httpRequest.setParams(paras);
            httpRequest.setCookies(WybHttpConstants.getCookies());
            WYBHttpClient.hcPostWithResult(httpRequest, callback);
        } catch(Exception e) {
            Log.e("insurance_req", e.getMessage(), e);
            callback.onError(44, "客户端请求异常");
        }
    }

    /**
     * 关闭订单
     * @param pid
     * @param type
     * @param date
     * @param reason
     * @param callback
     */
    public static void closeOrder(long pid, int type, String date, String reason, final HttpCallback callback) {
        try {
            String url = WYBHttpClient.createURL("/insurance/closeProcess",null);
            HttpRequest httpRequest = new HttpRequest("insurance_closeProcess", url);
            // A repeat purchase needs an expiry date, and Other or an unsupported model needs a
            // reason; if either is missing the callback gets error 44 and nothing is sent.
            if (type == CloseInsureFragment.InsureCloseReason.RepeatePurchase.getType()
                    && TextUtils.isEmpty(date)) {//重复购买时候，必须填写车险的时间
                callback.onError(44, "请选择车险到期日期");
                return;
            }

            if ((type == CloseInsureFragment.InsureCloseReason.Other.getType() ||
                    type == CloseInsureFragment.InsureCloseReason.UnsurpportModel.getType())&&
                    TextUtils.isEmpty(reason)) {
                callback.onError(44, "请填写关闭订单理由");
                return;
            }
            Map<String, String> paras = new HashMap<>();
            paras.put("pid", String.valueOf(pid));
            // The type goes as the integer code of the matching
            // CloseInsureFragment.InsureCloseReason.
            paras.put("type", String.valueOf(type));
            // Date and reason are put as given, null included, whatever the close type.
            paras.put("date", date);
            paras.put("reason",reason);
            httpRequest.setParams(paras);
            httpRequest.setCookies(WybHttpConstants.getCookies());
            WYBHttpClient.hcPostWithResult(httpRequest, callback);
        } catch (Exception e) {
            Log.e("insurance_closeProcess", e.getMessage(), e);
            callback.onError(44, "客户端请求异常");
        }
    }


}
