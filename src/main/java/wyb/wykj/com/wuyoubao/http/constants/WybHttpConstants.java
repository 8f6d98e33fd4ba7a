package wyb.wykj.com.wuyoubao.http.constants;

import java.util.LinkedHashMap;
import java.util.Map;

import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;

/**
 * The backend's address and the session cookies that go with each request.
 */
public class WybHttpConstants {

    /**
     * The backend, from the system property "wyb.host" (for example http://127.0.0.1:8080), read
     * once when this class loads. Paths are appended to it, so it ends without a slash.
     */
    public static final String host = System.getProperty("wyb.host", "http://127.0.0.1:8080");

    /**
     * The same backend over plain http, for pages opened in a web view.
     */
    public static final String host_nossl = host.replaceFirst("^https://", "http://");

    /**
     * The address under which the web views get the session cookies.
     */
    public static final String cookie_host = host;

    /**
     * The session cookie: the token the server gave the user at login.
     */
    public static final String TOKEN_COOKIE = "_WYB_TOKEN";

    private static final Map<String, String> cookies = new LinkedHashMap<String, String>();

    /**
     * Keeps one cookie; an empty value drops it.
     */
    public static synchronized void setCookie(String name, String value) {
        if (value == null || value.length() == 0) {
            cookies.remove(name);
        } else {
            cookies.put(name, value);
        }
    }

    /**
     * Replaces the kept cookies by those of a Cookie header, "name=value; name2=value2".
     */
    public static synchronized void setCookies(String header) {
        cookies.clear();
        if (header == null) {
            return;
        }
        for (String pair : header.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                setCookie(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }

    /**
     * The kept cookies. While a user is logged in, the session cookie holds the token stored at
     * his login.
     */
    public static synchronized Map<String, String> getCookiesMap() {
        Map<String, String> map = new LinkedHashMap<String, String>(cookies);
        String token = SharePrederencesUtils.getValue(SharePrederencesUtils.LoginFile, SharePrederencesUtils.TOKEN);
        if (token != null && token.length() > 0) {
            map.put(TOKEN_COOKIE, token);
        }
        return map;
    }

    /**
     * The kept cookies as a Cookie header, "" when there are none.
     */
    public static String getCookies() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : getCookiesMap().entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
