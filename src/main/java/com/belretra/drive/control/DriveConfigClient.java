/*
 * Reads and writes the user's drive configuration on the server through two fixed endpoints built
 * from the shared host, sending the session cookies with each request. getAutoStart fetches the
 * configuration, turns the "info" string of the result into a map and returns its autoStart entry.
 * It falls back to DriveRecordMode.AUTO when that entry is missing, and it throws on a transport
 * or server failure. updateConfig posts one key/value pair wrapped as a JSON object in the
 * "configs" parameter and reports the outcome as a boolean instead of throwing.
 */
package com.belretra.drive.control;

import com.alibaba.fastjson.JSONObject;
import com.belretra.drive.turn.DriveRecordMode;
import com.google.common.collect.Maps;

import java.util.Map;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.util.MapUtils;

public class DriveConfigClient {
    private static final String getConfigUrl = WybHttpConstants.host + "/drive/config/get";
    private static final String updateConfigUrl = WybHttpConstants.host + "/drive/config/update";

    /**
     * configKey is not used, and the request carries no parameters. The autoStart text is parsed
     * with Integer.valueOf, so "0" gives 0 and non-numeric text throws NumberFormatException.
     */
    public static Integer getAutoStart(String configKey) throws Exception {
        HttpRequest httpRequest = new HttpRequest("drive_mode_get", getConfigUrl, WybHttpConstants.getCookies());
        HttpResponse httpResponse;
        httpResponse = WYBHttpClient.hcGet(httpRequest);
        if (!httpResponse.isSuccess()) {
            throw new Exception("HttpException");
        }
        Result<JSONObject> result = WYBHttpClient.parse(httpResponse.getData());
        if (!result.isSuccess()) {
            throw new Exception(result.getMsg());
        }
        Map<String, String> value = MapUtils.transfrom(result.getValue().getString("info"));
        if (!value.containsKey("autoStart")) {
            return DriveRecordMode.AUTO;
        }
        return Integer.valueOf(value.get("autoStart"));
    }

    public static boolean updateConfig(String key, String value) {
        boolean result = false;
        Map<String, String> params = Maps.newHashMap();
        JSONObject configs = new JSONObject();
        // With key "autoStart" and value "1", the request sends configs={"autoStart":"1"}. A null
        // key or value becomes the text "null".
        configs.put(String.valueOf(key), String.valueOf(value));
        params.put("configs", configs.toJSONString());
        HttpRequest httpRequest = new HttpRequest("drive_mode_put", updateConfigUrl, params, WybHttpConstants.getCookies());
        HttpResponse httpResponse = WYBHttpClient.hcPost(httpRequest);
        if (httpResponse.isSuccess()) {
            Result<JSONObject> res = WYBHttpClient.parse(httpResponse.getData());
            if (res.isSuccess()) {
                result = true;
            }
        }
        // Returns true only when both the HTTP response and the parsed result succeed, and false
        // otherwise.
        return result;
    }
}
