// Part of the stand-in for the app's backend (see BackendServer).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import server.BackendServer.Req;

import static server.BackendServer.info;

/**
 * Part of the backend stand-in: what the backend's operators set up rather than the app sends:
 * app configs by key (banners as lists of {pic, url}, plain key-value texts), the engine's
 * settings, the latest release and weather reports. They start as below; {@link #setAppConfig},
 * {@link #setDriveConfig}, {@link #setRelease} and {@link #setWeather} change them.
 */
class Configs {

    /** key -> JSON text of its value */
    private static final Map<String, String> APP = new LinkedHashMap<String, String>();
    private static final Map<String, String> DRIVE = new LinkedHashMap<String, String>();
    /** the app's latest release: {value: version, features: "URL:<encoded download address>"} */
    private static JSONObject release;
    /** "city/district" -> WeatherService's reading: weather, temperature, windy, date */
    private static final Map<String, JSONObject> WEATHER = new LinkedHashMap<String, JSONObject>();

    static {
        // The running invite campaign: InviteService hands this code to the invite-URL call.
        APP.put("share_dynamic", JSON.toJSONString("invite"));
    }

    public static synchronized void setAppConfig(String key, Object value) {
        APP.put(key, JSON.toJSONString(value));
    }

    public static synchronized void setDriveConfig(String key, String value) {
        DRIVE.put(key, value);
    }

    public static synchronized void setRelease(String version, String url) throws java.io.IOException {
        release = new JSONObject(true);
        release.put("key", "appVersion");
        release.put("value", version);
        release.put("features", "URL:" + java.net.URLEncoder.encode(url, "UTF-8"));
    }

    public static synchronized void setWeather(String city, String district, String weather, int temperature, int windy) {
        JSONObject o = new JSONObject(true);
        o.put("weather", weather);
        o.put("temperature", temperature);
        o.put("windy", windy);
        o.put("date", new SimpleDateFormat("yyyyMMddHHmm").format(new Date()));
        WEATHER.put(city + "/" + district, o);
    }

    /** The engine settings' version: it changes whenever a setting does. */
    static synchronized Object version(Req req) {
        JSONObject o = new JSONObject(true);
        o.put("key", "version");
        o.put("value", Integer.toHexString(DRIVE.toString().hashCode()));
        return info(o.toJSONString());
    }

    static synchronized Object load(Req req) {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> e : DRIVE.entrySet()) {
            JSONObject o = new JSONObject(true);
            o.put("key", e.getKey());
            o.put("value", e.getValue());
            list.add(o);
        }
        return info(list.toJSONString());
    }

    /** The latest release, which the app shows beside the version it runs; none until one is set. */
    static synchronized Object appVersion(Req req) {
        return info(release == null ? null : release.toJSONString());
    }

    /** The values of the comma-separated keys that are set, as {key: value}. */
    static synchronized Object keys(Req req) {
        return info(values(req.params.get("keys")).toJSONString());
    }

    static synchronized JSONObject values(String keys) {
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

    /** The report for the city and district, or the text null while there is none. */
    static synchronized Object weather(Req req) {
        JSONObject report = WEATHER.get(req.str("city") + "/" + req.str("district"));
        return info(report == null ? "null" : report.toJSONString());
    }
}
