package wyb.wykj.com.wuyoubao.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belretra.drive.model.DriveConfig;

import java.io.UnsupportedEncodingException;
import java.util.Collections;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;

/**
 * Asks the backend for the app's latest version.
 */
public class AppVersionUtil {

    /**
     * Sends GET host/config/appVersion?version=... with the running version. The answer's "info"
     * is the JSON of a config whose value is the latest version and whose feature "URL" is the
     * (URL-encoded) download address. Null when the request or the answer fails. Call off the
     * main thread.
     */
    public static DriveConfig hasNewVersion(String currentVersion) {
        String url;
        try {
            url = WYBHttpClient.createURL("/config/appVersion", Collections.singletonMap("version", currentVersion));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        HttpRequest httpRequest = new HttpRequest("app_version", url);
        HttpResponse httpResponse = WYBHttpClient.hcGet(httpRequest);
        Result<JSONObject> result = WYBHttpClient.parse(httpResponse.getData());
        if (httpResponse.isSuccess() && result.isSuccess() && result.getValue() != null) {
            String info = result.getValue().getString("info");
            if (StringUtils.isNotBlank(info)) {
                return JSON.parseObject(info, DriveConfig.class);
            }
        }
        return null;
    }
}
