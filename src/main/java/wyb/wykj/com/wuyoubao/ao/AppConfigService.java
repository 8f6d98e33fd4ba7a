/*
 * Fetches app configuration from the server and returns it wrapped in Result, with no callbacks
 * and no caching. Each public method builds an HttpRequest with the shared cookies, sends it
 * through WYBHttpClient, and parses the body into a JSONObject. The payload is read from its
 * "info" field. The two current methods send a GET request to /appConfig/keys with a
 * comma-separated key list built by keysUrl. The two deprecated methods POST a single key to
 * /appConfig/key and map the result onto AppConfig. Every method picks its error the same way: a
 * transport failure takes precedence over a parse or server failure.
 */
package wyb.wykj.com.wuyoubao.ao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.bean.AppConfig;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.util.StringUtils;

/**
 * 客户端的App配置
 */
public class AppConfigService {



    /**
     * The address of /appConfig/keys for the keys, which are comma separated, e.g. "a,b".
     */
    private static String keysUrl(String keys) {
        // The whole comma-separated string goes in as one "keys" parameter; the server splits it,
        // and requestBannerConfigs later splits it again to read the reply.
        Map<String, String> params = new HashMap<>();
        params.put("keys", keys);
        // Stays empty when encoding fails, so the request is then sent with an empty URL rather
        // than throwing.
        String url = "";
        //记得UrlEncode 否则会有问题
        try {
            // createURL declares UnsupportedEncodingException, so it builds the encoded query.
            url = WYBHttpClient.createURL("/appConfig/keys", params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 请求Banner数据
     */
    public static Result<Map<String, List<AppConfig.AppValue>>> requestBannerConfigs(String keys) {
        // A blank key list gives a success whose value is null, not an empty map, and no request
        // is sent, so callers must null-check the value.
        if (StringUtils.isBlank(keys)) {
            return Result.createSuccess(null);
        }
        HttpRequest httpRequest = new HttpRequest("request_top_banner", keysUrl(keys), WybHttpConstants.getCookies());
        HttpResponse response = WYBHttpClient.hcGet(httpRequest);
        // The body is parsed even when the transport failed; that result is only read once
        // response.isSuccess() has been checked below.
        Result<JSONObject> parsedResult = WYBHttpClient.parse(response.getData());
        if (response.isSuccess() && parsedResult.isSuccess()) {
            // The "info" field holds a JSON object in text form, one entry per requested key, and
            // each entry is itself a JSON array string.
            String configStr = parsedResult.getValue().getString("info");
            // Returned empty, still as a success, when "info" is blank.
            Map<String, List<AppConfig.AppValue>> configMap = Maps.newHashMap();
            if (StringUtils.isNotBlank(configStr)) {
                JSONObject resultMap = JSON.parseObject(configStr);
                // Only keys the caller asked for are read. For keys "a,b" with info {"a":[...]},
                // the map gets only "a", because "b" is blank and skipped. A key that appears
                // twice overwrites the same entry.
                for (String key : keys.split(",")) {
                    String keyValue = resultMap.getString(key);
                    if (StringUtils.isBlank(keyValue)) continue;
                    // Each array element becomes one AppConfig.AppValue; fields with no match in
                    // that class are ignored by fastjson.
                    List<AppConfig.AppValue> values = JSON.parseArray(keyValue, AppConfig.AppValue.class);
                    configMap.put(key, values);
                }
            }
            return Result.createSuccess(configMap);
        }
        // The true flag is passed only on the transport-failure path, together with the HTTP
        // layer's message and code; otherwise the parse or server message and rc are used.
        return !response.isSuccess() ? Result.createError(response.getMsg(), response.getResultCode(), true) : Result.createError(parsedResult.getMsg(), parsedResult.getRc());
    }

    public static Result<Map<String, String>> requestAppKVConfigs(String keys) {
        // Same blank-key rule as requestBannerConfigs: a success with a null map and no request
        // sent.
        if (StringUtils.isBlank(keys)) return Result.createSuccess(null);
        HttpRequest httpRequest = new HttpRequest("request_kv_configs",
                keysUrl(keys),
                WybHttpConstants.getCookies());
        HttpResponse response = WYBHttpClient.hcGet(httpRequest);
        Result<JSONObject> r = WYBHttpClient.parse(response.getData());
        if (response.isSuccess() && r.isSuccess()) {
            String configStr = r.getValue().getString("info");
            Map<String, String> configMap = Maps.newHashMap();
            if (StringUtils.isNotBlank(configStr)) {
                // Replaces the empty map with the whole "info" object parsed as a map, so every
                // key the server returns is kept, not only the ones requested.
                configMap = JSON.parseObject(configStr, Map.class);
            }
            return Result.createSuccess(configMap);
        }
        return !response.isSuccess() ? Result.createError(response.getMsg(), response.getResultCode(), true) : Result.createError(r.getMsg(), r.getRc());
    }


    /**
     * @category 从服务器获取配置信息
     */
    @Deprecated
    public static Result<AppConfig> getTopBanner(String key) {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        // The host is added by hand here, and the key goes in the POST body, unlike the GET query
        // that keysUrl builds.
        HttpRequest httpRequest = new HttpRequest("request_top_banner", WybHttpConstants.host + "/appConfig/key", params, WybHttpConstants.getCookies());
        HttpResponse response = WYBHttpClient.hcPost(httpRequest);

        Result<JSONObject> parsedResult = WYBHttpClient.parse(response.getData());
        if (response.isSuccess() && parsedResult.isSuccess()) {
            String configStr = parsedResult.getValue().getString("info");
            // A raw Result, so the untyped createSuccess value can be returned as
            // Result<AppConfig>.
            Result result = null;
            // A blank "info" gives a success whose value is null, meaning no configuration exists
            // for the key.
            if (StringUtils.isNotBlank(configStr)) {
                result = Result.createSuccess(JSON.parseObject(configStr, AppConfig.class));
            } else {
                result = Result.createSuccess(null);
            }
            return result;
        }
        return !response.isSuccess() ? Result.createError(response.getMsg(), response.getResultCode(), true) : Result.createError(parsedResult.getMsg(), parsedResult.getRc());
    }


    /**
     * @category 从服务器获取上保配置信息
     */
    @Deprecated
    public static Result<AppConfig> getConfig(String key) {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        // Same flow as getTopBanner; only the request name differs.
        HttpRequest httpRequest = new HttpRequest("insure_banner", WybHttpConstants.host + "/appConfig/key", params, WybHttpConstants.getCookies());
        HttpResponse response = WYBHttpClient.hcPost(httpRequest);

        Result<JSONObject> parsedResult = WYBHttpClient.parse(response.getData());
        if (response.isSuccess() && parsedResult.isSuccess()) {
            String configStr = parsedResult.getValue().getString("info");
            Result result = null;
            if (StringUtils.isNotBlank(configStr)) {
                result = Result.createSuccess(JSON.parseObject(configStr, AppConfig.class));
            } else {
                result = Result.createSuccess(null);
            }
            return result;
        }
        return !response.isSuccess() ? Result.createError(response.getMsg(), response.getResultCode(), true) : Result.createError(parsedResult.getMsg(), parsedResult.getRc());
    }
}
