package wyb.wykj.com.wuyoubao.ao;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.util.FileUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

/**
 * The user's profile.
 */
public class UserService {

    /**
     * Makes the picture at headImgUrl (a third-party login's avatar) the user's logo: it is
     * downloaded, put in the file store and set on the server; then the kept login takes it and
     * the profile screens are told to refresh. Blocking, so it runs off the main thread.
     */
    public static void modifyLogoInBackground(Context context, String headImgUrl) {
        String logoPath = FileUtils.downloadAndUpload(headImgUrl);
        if (StringUtils.isEmpty(logoPath)) {
            return;
        }
        LoginInfoBean loginInfoBean = LoginInfoCache.getInstance().getCurrent();
        Result<JSONObject> result = modifyLogo(logoPath, loginInfoBean.getUserId());
        if (result.isSuccess()) {
            loginInfoBean.setHeadImgUrl(logoPath);
            LoginInfoCache.getInstance().setCurrent(loginInfoBean);
            context.sendBroadcast(new Intent("action.refresh_myself_info"));
        }
    }

    private static Result<JSONObject> modifyLogo(String logoPath, String userId) {
        Map<String, String> paraMaps = new HashMap<String, String>();
        paraMaps.put("logoPath", logoPath);
        paraMaps.put("userId", userId);
        HttpRequest httpRequest = new HttpRequest("modify_logo",
                WybHttpConstants.host + "/user/modifyUserLogo.do", paraMaps, WybHttpConstants.getCookies());
        HttpResponse httpResponse = WYBHttpClient.hcPost(httpRequest);
        Result<JSONObject> result = WYBHttpClient.parse(httpResponse.getData());
        if (!httpResponse.isSuccess()) {
            return Result.createError(httpResponse.getMsg(), httpResponse.getResultCode(), true);
        }
        return result;
    }
}
