// Part of the stand-in for the app's backend (see BackendServer).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import server.BackendServer.Req;

import static server.BackendServer.info;

/**
 * Part of the backend stand-in: what the backend's operators set up rather than the app sends:
 * app configs by key (banners as lists of {pic, url}, plain key-value texts, the engine's settings
 * drive_configs as [{key, value}], the weather report weather as {weather, temperature, windy,
 * date}) and the latest release, which start as below and {@link #setAppConfig} and
 * {@link #setRelease} change.
 */
class Configs {

    /** key -> JSON text of its value */
    private static final Map<String, String> APP = new LinkedHashMap<String, String>();
    /** the app's latest release: {value: version, features: "URL:<encoded download address>"} */
    private static JSONObject release;

    static {
        // The running invite campaign: InviteService hands this code to the invite-URL call.
        APP.put("share_dynamic", JSON.toJSONString("invite"));
    }

    /** Sets the value of a key; null takes the key away. */
    public static synchronized void setAppConfig(String key, Object value) {
        if (value == null) {
            APP.remove(key);
        } else {
            APP.put(key, JSON.toJSONString(value));
        }
    }

    public static synchronized void setRelease(String version, String url) throws java.io.IOException {
        release = new JSONObject(true);
        release.put("key", "appVersion");
        release.put("value", version);
        release.put("features", "URL:" + java.net.URLEncoder.encode(url, "UTF-8"));
    }

    /** The engine settings' version, the hash of the settings. */
    static Object version(Req req) {
        JSONObject o = new JSONObject(true);
        o.put("key", "version");
        o.put("value", Integer.toHexString(drive().hashCode()));
        return info(o.toJSONString());
    }

    static Object load(Req req) {
        return info(drive());
    }

    /** The engine's settings that the operators set (app config drive_configs), "[]" while none. */
    private static synchronized String drive() {
        String value = APP.get("drive_configs");
        return value == null ? "[]" : value;
    }

    /** The latest release, which the app shows beside the version it runs; none until one is set. */
    static synchronized Object appVersion(Req req) {
        return info(release == null ? null : release.toJSONString());
    }

    /** The values of the comma-separated keys that are set, as {key: value}. */
    static synchronized Object keys(Req req) {
        return info(values(req.params.get("keys")).toJSONString());
    }

    private static JSONObject values(String keys) {
        JSONObject o = new JSONObject(true);
        if (keys == null) {
            for (Map.Entry<String, String> e : APP.entrySet()) {
                o.put(e.getKey(), JSON.parse(e.getValue()));
            }
        } else {
            for (String key : keys.split(",")) {
                String value = APP.get(key.trim());
                if (value != null) {
                    o.put(key.trim(), JSON.parse(value));
                }
            }
        }
        return o;
    }

    /** The value of one key, or null while it is not set. */
    static synchronized Object value(String key) {
        String value = APP.get(key);
        return value == null ? null : JSON.parse(value);
    }

    /** One key as AppConfig: {key, values}. */
    static synchronized Object key(Req req) {
        String key = req.need("key");
        String value = APP.get(key);
        if (value == null) {
            return info(null);
        }
        JSONObject o = new JSONObject(true);
        o.put("key", key);
        o.put("values", JSON.parse(value));
        return info(o.toJSONString());
    }

    /** The operators' report (app config weather), for any city and district; the text null while none. */
    static synchronized Object weather(Req req) {
        String value = APP.get("weather");
        return info(value == null ? "null" : value);
    }
}
