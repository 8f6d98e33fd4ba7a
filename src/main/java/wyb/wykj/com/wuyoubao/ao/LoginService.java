/*
 * Calls the login-related endpoints and turns each reply into a Result, sending the shared cookies
 * with every call. A failed HTTP response gives an error that carries its message and code plus
 * the extra true flag. A successful response whose parsed body fails gives the body's message and
 * rc, and a successful login-type call stores the LoginInfoBean in LoginInfoCache as the current
 * user. login and activationByThirdLogin convert the parsed object directly, while getGuest and
 * thirdLogin go through processResult, which first reads the user out of a JSON string in the
 * "info" field.
 */
package wyb.wykj.com.wuyoubao.ao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.util.Map;

import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.util.Base64Utils;
import wyb.wykj.com.wuyoubao.util.Josn2ObjectUtils;
import wyb.wykj.com.wuyoubao.util.RSAUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class LoginService {

    public static final int LOGIN_EXIT = 1;
    public static final int UNDERTAKE_PAGE = 0;

    /**
     * 获取临时游客
     * @return
     */
    public static Result<LoginInfoBean> getGuest(int channel){
        // channel is appended as the source query parameter; because it is an int, it needs no
        // escaping.
        HttpRequest httpRequest = new HttpRequest(
                "getGuest",
                WybHttpConstants.host + "/regist/getUser?source=" + channel,
                WybHttpConstants.getCookies()
                );
        HttpResponse httpResponse = WYBHttpClient.hcGet(httpRequest);
        return processResult(httpResponse);
    }

    /**
     * 第三方登录激活
     * @param uid
     * @param nick
     * @param refPlatform
     * @param headImgUrl
     * @return
     */
    public static Result<LoginInfoBean> activationByThirdLogin(String uid,
                                                               String nick,
                                                               int refPlatform,
                                                               String headImgUrl){
        // Sends the same four fields as thirdLogin to a different path; refPlatform goes out as
        // its decimal string, so 2 becomes "2".
        Map paraMaps = Maps.newHashMap();
        paraMaps.put("uid",uid);
        paraMaps.put("nick",nick);
        paraMaps.put("refPlatform",String.valueOf(refPlatform));
        paraMaps.put("headImgUrl",headImgUrl);
        HttpRequest httpRequest = new HttpRequest(
                "activa_third_login",
                WybHttpConstants.host + "/login/tourist4thirdPlatform.do",
                paraMaps,
                WybHttpConstants.getCookies()
        );
        HttpResponse hrs = WYBHttpClient.hcPost(httpRequest);
        // parse runs on the body before the HTTP status is checked, so it also sees the body of a
        // failed response; the branches below then prefer the HTTP error.
        Result<JSONObject> result = WYBHttpClient.parse(hrs.getData());
        if(hrs.isSuccess() && result.isSuccess()) {
            LoginInfoBean loginInfoBean = Josn2ObjectUtils.convertResult2LoginInfo(result.getValue());
            LoginInfoCache.getInstance().setCurrent(loginInfoBean);
            return Result.createSuccess(loginInfoBean);
        } else if(!hrs.isSuccess()){
            return Result.createError(hrs.getMsg(), hrs.getResultCode(), true);
        } else{
            return Result.createError(result.getMsg(), result.getRc());
        }
    }

    /**
     * 账号密码方式登录
     * @param username
     * @param password
     * @return
     */
    public static Result<LoginInfoBean> login(String username, String password) {
        // The password bytes, taken in the platform default charset, are encrypted by
        // RSAUtils.encryptData with RSAUtils.getPublicKey(), and Base64Utils.encode turns them
        // into the string sent as the form field. A null password throws here before any request
        // is made.
        byte[] encryptByte = RSAUtils.encryptData(password.getBytes(), RSAUtils.getPublicKey());
        String passwordEncrypt = Base64Utils.encode(encryptByte);
        Map paraMaps = Maps.newHashMap();
        paraMaps.put("accountId", username);
        paraMaps.put("password", passwordEncrypt);
        HttpRequest httpRequest = new HttpRequest(
                "request_login",
                WybHttpConstants.host + "/login/submitLogin4mobile.do",
                paraMaps,
                WybHttpConstants.getCookies()
        );
        HttpResponse hrs = WYBHttpClient.hcPost(httpRequest);
        Result<JSONObject> result = WYBHttpClient.parse(hrs.getData());
        if(hrs.isSuccess() && result.isSuccess()) {
            LoginInfoBean loginInfoBean = Josn2ObjectUtils.convertResult2LoginInfo(result.getValue());
            // Stores the bean as the current login before returning, so later readers of
            // LoginInfoCache see this account.
            LoginInfoCache.getInstance().setCurrent(loginInfoBean);
            return Result.createSuccess(loginInfoBean);
        } else if(!hrs.isSuccess()){
            return Result.createError(hrs.getMsg(), hrs.getResultCode(), true);
        } else{
            return Result.createError(result.getMsg(), result.getRc());
        }
    }

    /**
     * 第三方登录
     * @param uid
     * @param nick
     * @param refPlatform
     * @param headImgUrl
     * @return
     */
    public static Result<LoginInfoBean> thirdLogin(String uid,
                                                   String nick,
                                                   int refPlatform,
                                                   String headImgUrl){
        Map paraMaps = Maps.newHashMap();
        paraMaps.put("uid",uid);
        paraMaps.put("nick",nick);
        paraMaps.put("refPlatform",String.valueOf(refPlatform));
        paraMaps.put("headImgUrl",headImgUrl);
        HttpRequest httpRequest = new HttpRequest(
                "request_login_third",
                WybHttpConstants.host + "/login/login4thirdPlatform.do",
                paraMaps,
                WybHttpConstants.getCookies()
        );
        HttpResponse hrs = WYBHttpClient.hcPost(httpRequest);
        return processResult(hrs);
    }

    /**
     * 登出
     * @param token
     * @return
     */
    public static Result<LoginInfoBean> logout(String token){
        Map paraMaps = Maps.newHashMap();
        // The token goes in the POST body; a successful logout returns a Result whose value is
        // null.
        paraMaps.put("token",token);
        HttpRequest httpRequest = new HttpRequest(
                "request_login_out",
                WybHttpConstants.host + "/login/logout4mobile.do",
                paraMaps,
                WybHttpConstants.getCookies()
        );
        HttpResponse httpResponse = WYBHttpClient.hcPost(httpRequest);
        Result<JSONObject> result = WYBHttpClient.parse(httpResponse.getData());

        if(httpResponse.isSuccess() && result.isSuccess()){
            return  Result.createSuccess(null);
        } else if(!httpResponse.isSuccess()){
            return Result.createError(httpResponse.getMsg(), httpResponse.getResultCode(), true);
        } else {
            return Result.createError(result.getMsg(), result.getRc());
        }
    }

    /**
     * 请求完成后jsonobject解析
     * @param hrs
     * @return
     */
    private static Result<LoginInfoBean> processResult(HttpResponse hrs){
        // Unlike login, this reads the user from the string in "info". When that string is empty,
        // the call still succeeds with a null value and the cached user stays unchanged, so
        // callers must check the value as well as the success flag.
        Result<JSONObject> result = WYBHttpClient.parse(hrs.getData());
        if(hrs.isSuccess() && result.isSuccess()) {
            LoginInfoBean loginInfoBean = null;
            String loginInfoStr = result.getValue().getString("info");
            if(StringUtils.isNotEmpty(loginInfoStr)){
                JSONObject info = JSON.parseObject(loginInfoStr);
                loginInfoBean = Josn2ObjectUtils.convertResult2LoginInfo(info);
                LoginInfoCache.getInstance().setCurrent(loginInfoBean);
            }
            return Result.createSuccess(loginInfoBean);
        } else if(!hrs.isSuccess()){
            return Result.createError(hrs.getMsg(), hrs.getResultCode(), true);
        } else{
            return Result.createError(result.getMsg(), result.getRc());
        }
    }
}
