/*
 * Stand-in for the app's backend, which can't be had: a server on the JDK's com.sun.net.httpserver
 * with its state in memory (this file and the others of stubs/server).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * Stands in for the app's backend, which can't be had: a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers the paths the app calls (WybHttpConstants.host + path, the
 * /insurance calls and the retrofit API of com.velleria.zebra.api), with its state in memory.
 * Every answer is computed from what the app sent before. The app is pointed at it by the Java
 * system property wyb.host. A verification code goes to no phone: the server prints one line per
 * code and keeps it for {@link #lastCode(String)}.
 */
public class BackendServer {

    /** Answers one request: the fields it returns go into the reply next to success and code. */
    interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** An API answer with fields beside info at the top of the reply (WZContentBean.hasCar). */
    static class ApiReply {
        final Object info;
        final JSONObject top;

        ApiReply(Object info, JSONObject top) {
            this.info = info;
            this.top = top;
        }
    }

    /** A refusal: success false with the code and message the app's parsers read. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Codes of com.velleria.zebra.api.base.ResultCode, which both APIs use. */
    static final int OK = 1, UN_LOGIN = 2, UN_EXIST = 5, UN_MATCHED = 6, REGISTED = 7,
            AUTH_CODE_ERROR = 8, NOT_FOUND = 403, PARA_ERROR = 400;

    /** Paths of the retrofit API (com.velleria.zebra.api); their replies carry info as JSON text. */
    static final String API_HOME_INFO = "/home/info";
    static final String API_RECENT_DRIVES = "/home/recentDrives";
    static final String API_VIOLATIONS = "/home/illegal";
    static final String API_NEWS = "/home/news";
    static final String API_POPUP_MARKET = "/home/popup";
    static final String API_CAR_VIOLATIONS = "/car/singleIllegal";
    static final String API_RANK_TYPES = "/rank/types";
    static final String API_RANK_LIST = "/rank/list";
    static final String API_INVITE_URL = "/invite/url";

    private static final Map<String, Handler> ROUTES = new LinkedHashMap<String, Handler>();
    private static final Map<String, Handler> API_ROUTES = new LinkedHashMap<String, Handler>();

    static {
        // account
        ROUTES.put("/regist/getUser", Accounts::guest);
        ROUTES.put("/regist/registUser4mobile.do", Accounts::register);
        ROUTES.put("/login/submitLogin4mobile.do", Accounts::login);
        ROUTES.put("/login/tourist4thirdPlatform.do", Accounts::activateByThird);
        ROUTES.put("/login/login4thirdPlatform.do", Accounts::thirdLogin);
        ROUTES.put("/login/logout4mobile.do", Accounts::logout);
        ROUTES.put("/login/generateToken.do", Accounts::generateToken);
        ROUTES.put("/login/confirm.do", Accounts::confirmLogin);
        ROUTES.put("/verificationCode/createVerificationCode4Register.do", Accounts::codeForRegister);
        ROUTES.put("/verificationCode/createVerificationCode4UpdatePassword.do", Accounts::codeForPassword);
        ROUTES.put("/verificationCode/createVerificationCode4BindPhone.do", Accounts::codeForBind);
        ROUTES.put("/verificationCode/createVerificationCode4VerifiOrgiMobile.do", Accounts::codeForOrigMobile);
        ROUTES.put("/findpassword/verifAccount4mobile.do", Accounts::findPasswordAccount);
        ROUTES.put("/findpassword/verifAuthcode4mobile.do", Accounts::findPasswordCode);
        ROUTES.put("/findpassword/resetpassword4mobile.do", Accounts::resetPassword);
        ROUTES.put("/user/bindMobile4VerifiOrgiMobile.do", Accounts::verifyOrigMobile);
        ROUTES.put("/user/bindMobile.do", Accounts::bindMobile);
        ROUTES.put("/user/modifyNick.do", Accounts::modifyNick);
        ROUTES.put("/user/modifyUserLogo.do", Accounts::modifyLogo);
        ROUTES.put("/user/modifyPassword.do", Accounts::modifyPassword);
        ROUTES.put("/userWealth/getUserWealth", Accounts::wealth);
        ROUTES.put("/drawMoney/getUserBalance.do", Accounts::balance);
        ROUTES.put("/drawMoney/add", Accounts::drawMoney);
        ROUTES.put("/drawMoney/history", Accounts::moneyHistory);
        ROUTES.put("/contact/match", Accounts::matchContacts);
        // cars and violations
        ROUTES.put("/car/add", Cars::add);
        ROUTES.put("/car/update", Cars::update);
        ROUTES.put("/car/del", Cars::delete);
        ROUTES.put("/car/list", Cars::list);
        ROUTES.put("/car/getById", Cars::get);
        ROUTES.put("/car/immediate/authentication", Cars::authenticate);
        ROUTES.put("/car/illegal", Cars::illegal);
        // trips: uploads from the engine, scores, statistics, tracks, rankings
        ROUTES.put("/running/start", Driving::start);
        ROUTES.put("/running/start_address", Driving::startAddress);
        ROUTES.put("/running/upload", Driving::upload);
        ROUTES.put("/running/end", Driving::end);
        ROUTES.put("/run/add_track", Driving::addTrack);
        ROUTES.put("/running/score", Driving::runningScore);
        ROUTES.put("/score/get", Driving::totalScore);
        ROUTES.put("/run/latestscore", Driving::latestScore);
        ROUTES.put("/run/score", Driving::tripScore);
        ROUTES.put("/run/sta", Driving::monthStatistics);
        ROUTES.put("/run/exp", Driving::experience);
        ROUTES.put("/run/list", Driving::history);
        ROUTES.put("/run/track", Driving::track);
        ROUTES.put("/run/track_del/", Driving::deleteTrack);
        ROUTES.put("/run/drive_detail", Driving::suggestions);
        ROUTES.put("/run/ranking", Driving::cityRanking);
        ROUTES.put("/web/rank/rank.html", Driving::rankPage);
        ROUTES.put("/web/invite.html", Api::invitePage);
        ROUTES.put("/commonlyUsedRoad/addRoad.json", Driving::addRoad);
        ROUTES.put("/commonlyUsedRoad/getCommonUsedRoadList.json", Driving::roads);
        ROUTES.put("/commonlyUsedRoad/deleteRoad.json", Driving::deleteRoad);
        ROUTES.put("/commonlyUsedRoad/editRoadTitle.json", Driving::editRoadTitle);
        ROUTES.put("/commonlyUsedRoad/getRoadHistoryList.json", Driving::roadHistory);
        ROUTES.put("/commonlyUsedRoad/getRoadTrack.json", Driving::roadTrack);
        ROUTES.put("/drive/config/get", Driving::driveConfig);
        ROUTES.put("/drive/config/update", Driving::updateDriveConfig);
        ROUTES.put("/config/version", Configs::version);
        ROUTES.put("/config/load", Configs::load);
        ROUTES.put("/config/appVersion", Configs::appVersion);
        // also the API's key-value configs (HomeApiUtils.getKVConfigs): info is JSON text for both
        ROUTES.put("/appConfig/keys", Configs::keys);
        ROUTES.put("/appConfig/key", Configs::key);
        ROUTES.put("/weather/real", Configs::weather);
        ROUTES.put("/map/geocode", Driving::geocode);
        // community
        ROUTES.put("/discuss/getTitleList.do", Community::circles);
        ROUTES.put("/discuss/search.do", Community::search);
        ROUTES.put("/discuss/pub.do", Community::publish);
        ROUTES.put("/discuss/getDiscussDetail.do", Community::detail);
        ROUTES.put("/discuss/getReplyList.do", Community::replies);
        ROUTES.put("/discuss/reply.do", Community::reply);
        ROUTES.put("/discuss/like.do", Community::like);
        ROUTES.put("/discuss/discussionDel.do", Community::deleteDiscussion);
        ROUTES.put("/discuss/replyDelete.do", Community::deleteReply);
        ROUTES.put("/discuss/complain.do", Community::complain);
        // insurance trade
        ROUTES.put("/insurance/getSupportCities", Insurance::cities);
        ROUTES.put("/insurance/getInsureCompany", Insurance::companies);
        ROUTES.put("/insurance/getInsureConfigs", Insurance::configs);
        ROUTES.put("/insurance/requestUserOrderWithCompany", Insurance::openWithCompany);
        ROUTES.put("/insurance/commitInsuranceInfoAndDispatch", Insurance::commit);
        ROUTES.put("/insurance/responseOffer", Insurance::offer);
        ROUTES.put("/insurance/modifyUserAndCar", Insurance::updateBasicInfo);
        ROUTES.put("/insurance/modifySelectInsure", Insurance::updateItems);
        ROUTES.put("/insurance/recentProcess", Insurance::recent);
        ROUTES.put("/insurance/requestUserOrder", Insurance::list);
        ROUTES.put("/insurance/requestOrder", Insurance::detail);
        ROUTES.put("/insurance/goPay", Insurance::goPay);
        ROUTES.put("/insurance/payNotify", Insurance::payNotify);
        ROUTES.put("/insurance/modifyProcess", Insurance::modify);
        ROUTES.put("/insurance/confirmProcess", Insurance::confirm);
        ROUTES.put("/insurance/closeProcess", Insurance::close);
        ROUTES.put("/insurance/delProcess", Insurance::delete);

        API_ROUTES.put(API_HOME_INFO, Api::homeInfo);
        API_ROUTES.put(API_RECENT_DRIVES, Api::recentDrives);
        API_ROUTES.put(API_VIOLATIONS, Api::violations);
        API_ROUTES.put(API_NEWS, Api::news);
        API_ROUTES.put(API_POPUP_MARKET, Api::popupMarket);
        API_ROUTES.put(API_CAR_VIOLATIONS, Api::carViolations);
        API_ROUTES.put(API_RANK_TYPES, Api::rankTypes);
        API_ROUTES.put(API_RANK_LIST, Api::rankList);
        API_ROUTES.put(API_INVITE_URL, Api::inviteUrl);
    }

    /** The private half of the project's RSA pair (PKCS#8 DER, base64); the app holds the public. */
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBALEH7cfjhacxMGaKEBk5FX6XcLabTDmMOCq9uXIh"
            + "tqO5UMYZ4uiMjpldNczg2AIsWsV5tWJH2VnFfaOLsO6NMLGAaRD0JO8ujvxbR5hR8d7Nha7byNqYUxPytFx246TD"
            + "FmpsMCAO1pihSgrVlVAweJyc6NMTtxaZtEgog8ClMXdtAgMBAAECgYEApFBErpyKqDVqxDHvYUnvnnE3x/X62QtB"
            + "8sHoR3vtRqexxj2us8QKc2Tlk8U6GUJL+jDOX2tq3P0GcW8uCSz5fKtNA+NiIuO8Wc8cN1Fz/4YSy8++krv+u3n+"
            + "gQbV9UrXr9ZA9zd9sQpL1+AXuBDeJPG7Vnnp0Qf+h2quPXuSFe0CQQDig14D6nBuNYkrwmg5/iR90QctApimM6f5"
            + "TvpL3FTRL5I8+9brptmQLtv/4BA34l7Sr39YCNfoARjzSc8LnsS/AkEAyBOMzJLl62bMDP9n2XM0M89uGotpfaiO"
            + "/6d4QdWnykl7GtX5mlniTxtIgczeD8Q6iHbyhP1dg5BU+WqToxgy0wJAKo6V5lRwpTQnvnH7FRI7luvj1kALoAZK"
            + "g9ujyQbvZJH0fsKuIX4qmB1FtjBJu8YrHJhea5LVxcAXCPaQENXWjwJADrDAydSPZTVrDhlCusimsJcucmyCFmPl"
            + "/AeD4PGbHFNA4ruLVDX9U+mg7UbplybFVXfGXtVrpFlYo+ebZ4JDWQJAEwTiQrFJdW8wO2tYo1h6rrnOQBm5p5u7"
            + "mA8KPyxQfVJDnWDOBzBHXuuxOGUFuxh8S67YzfAeW5gXx2h14N7mjQ==";

    private static HttpServer http;
    private static final Store store = new Store();

    /** Starts the server on 127.0.0.1 (0 picks a free port) unless it runs; returns the port. */
    public static synchronized int start(int port) throws IOException {
        if (http != null) {
            return http.getAddress().getPort();
        }
        for (String[] company : Insurance.COMPANIES) {
            Insurance.seller(company);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", BackendServer::serve);
        http.createContext("/pictures/", Pictures::serve);
        http.start();
        return http.getAddress().getPort();
    }

    /** Runs the server alone: java server.BackendServer [port], 8080 by default. */
    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port);
    }

    /** The last verification code made for a mobile number, as its SMS would bring it; or null. */
    public static String lastCode(String mobile) {
        synchronized (store) {
            return store.codes.get(mobile);
        }
    }

    static Store store() {
        return store;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Req req;
        byte[] reply;
        String type = "application/json;charset=UTF-8";
        try {
            req = new Req(exchange);
            Handler handler = API_ROUTES.get(req.path);
            boolean api = handler != null;
            if (handler == null) {
                handler = route(req.path);
            }
            if (handler == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            Object answer = null;
            JSONObject body;
            try {
                synchronized (store) {
                    answer = handler.handle(req);
                }
                if (answer instanceof String) {
                    type = "text/html;charset=UTF-8";
                    body = null;
                } else if (api) {
                    body = new JSONObject(true);
                    body.put("success", true);
                    body.put("code", 0);
                    body.put("msg", "");
                    if (answer instanceof ApiReply) {
                        body.putAll(((ApiReply) answer).top);
                        answer = ((ApiReply) answer).info;
                    }
                    body.put("info", answer == null ? null : JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect));
                } else {
                    body = new JSONObject(true);
                    body.put("success", true);
                    body.put("code", OK);
                    if (answer != null) {
                        body.putAll((JSONObject) answer);
                    }
                }
            } catch (Fail f) {
                body = new JSONObject(true);
                body.put("success", false);
                body.put("code", f.code);
                body.put("msg", f.getMessage());
            }
            reply = (body == null ? (String) answer
                    : JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject body = new JSONObject(true);
            body.put("success", false);
            body.put("code", 4);
            body.put("msg", String.valueOf(e));
            reply = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    /** Exact paths first; a path under a route that ends in "/" goes to it (run/track_del/{key}). */
    private static Handler route(String path) {
        Handler handler = ROUTES.get(path);
        if (handler == null) {
            for (Map.Entry<String, Handler> e : ROUTES.entrySet()) {
                if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
                    return e.getValue();
                }
            }
        }
        return handler;
    }

    static JSONObject info(Object info) {
        JSONObject o = new JSONObject(true);
        o.put("info", info);
        return o;
    }

    static Fail fail(int code, String msg) {
        return new Fail(code, msg);
    }

    /** Decrypts a password the app sent: RSA/ECB/PKCS1Padding with the project's key, then base64. */
    static String decrypt(String base64) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw fail(PARA_ERROR, "密码无法解密");
        }
    }

    /** One request: its path, the query and form parameters, the raw body and the caller. */
    static class Req {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, String> cookies = new HashMap<String, String>();
        final byte[] body;
        /** how the app reached this server, e.g. http://127.0.0.1:8080 */
        final String host;

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String h = exchange.getRequestHeaders().getFirst("Host");
            host = "http://" + (h != null ? h : "127.0.0.1:" + exchange.getLocalAddress().getPort());
            String raw = exchange.getRequestURI().getRawPath();
            path = raw.replaceAll("/{2,}", "/");
            parse(exchange.getRequestURI().getRawQuery());
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            body = buf.toByteArray();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String pair : cookie.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        String str(String name) {
            String v = params.get(name);
            return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v.trim();
        }

        String need(String name) {
            String v = str(name);
            if (v == null) {
                throw fail(PARA_ERROR, "参数错误：" + name);
            }
            return v;
        }

        long num(String name, long otherwise) {
            String v = str(name);
            try {
                return v == null ? otherwise : Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw fail(PARA_ERROR, "参数错误：" + name);
            }
        }

        /** The user whose session token the _WYB_TOKEN cookie carries, or null. */
        Store.User user() {
            String token = cookies.get("_WYB_TOKEN");
            return token == null ? null : store.byToken.get(token);
        }

        /** The caller, who must be logged in: code 2 makes the app log out. */
        Store.User login() {
            Store.User user = user();
            if (user == null) {
                throw fail(UN_LOGIN, "未登录");
            }
            return user;
        }
    }
}
