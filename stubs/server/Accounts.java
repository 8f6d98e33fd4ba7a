// Part of the stand-in for the app's backend (see BackendServer).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import server.BackendServer.Req;
import server.Store.User;

import static server.BackendServer.AUTH_CODE_ERROR;
import static server.BackendServer.REGISTED;
import static server.BackendServer.UN_EXIST;
import static server.BackendServer.UN_MATCHED;
import static server.BackendServer.fail;
import static server.BackendServer.info;
import static server.BackendServer.store;

/**
 * Part of the backend stand-in: accounts, sessions, verification codes, the mobile number and
 * password, and the user's money (what trips earned, less what was drawn).
 */
class Accounts {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A new guest, made for the device on its first start. */
    static Object guest(Req req) {
        User u = newUser();
        u.tourist = true;
        u.channel = req.str("source");
        u.nick = "游客" + u.id;
        return session(u);
    }

    static Object register(Req req) {
        String mobile = unregistered(req.need("accountId"));
        checkCode(mobile, req.need("authCode"));
        // A guest who registers keeps what was recorded for the guest.
        User u = req.user();
        if (u == null || !u.tourist) {
            u = newUser();
        }
        u.tourist = false;
        u.mobile = mobile;
        u.password = BackendServer.decrypt(req.need("password"));
        u.channel = req.str("channel");
        if (u.nick == null || u.nick.startsWith("游客")) {
            u.nick = mobile.length() > 4 ? "用户" + mobile.substring(mobile.length() - 4) : mobile;
        }
        return session(u);
    }

    static Object login(Req req) {
        User u = store().byMobile(req.need("accountId"));
        if (u == null || u.password == null || !u.password.equals(BackendServer.decrypt(req.need("password")))) {
            throw fail(UN_MATCHED, "账号或密码错误");
        }
        return session(u);
    }

    /** Signs in with a third-party identity; the first time makes its user. */
    static Object thirdLogin(Req req) {
        String id = req.need("refPlatform") + ":" + req.need("uid");
        User u = byThirdId(id);
        if (u == null) {
            u = newUser();
            u.thirdId = id;
            u.nick = req.str("nick");
            u.headImgUrl = req.str("headImgUrl");
        }
        return session(u);
    }

    /** Turns the calling guest into a user of the third-party identity it signed in with. */
    static Object activateByThird(Req req) {
        String id = req.need("refPlatform") + ":" + req.need("uid");
        User guest = req.user();
        User owner = byThirdId(id);
        if (guest == null || !guest.tourist) {
            return thirdLogin(req);
        }
        if (owner != null && owner != guest) {
            throw fail(REGISTED, "该账号已激活，请直接登录");
        }
        guest.tourist = false;
        guest.thirdId = id;
        if (req.str("nick") != null) {
            guest.nick = req.str("nick");
        }
        if (req.str("headImgUrl") != null) {
            guest.headImgUrl = req.str("headImgUrl");
        }
        return session(guest);
    }

    static Object logout(Req req) {
        String token = req.str("token");
        store().byToken.remove(token != null ? token : req.cookies.get("_WYB_TOKEN"));
        return null;
    }

    /** A web page shows a QR code with a uuid; the app that scanned it gets a token for it. */
    static Object generateToken(Req req) {
        req.login();
        String uuid = req.need("uuid");
        String token = UUID.randomUUID().toString().replace("-", "");
        store().qrTokens.put(uuid, token);
        JSONObject o = new JSONObject(true);
        o.put("token", token);
        o.put("uuid", uuid);
        return o;
    }

    static Object confirmLogin(Req req) {
        User u = req.login();
        String uuid = req.need("uuid");
        if (!req.need("token").equals(store().qrTokens.get(uuid)) || !String.valueOf(u.id).equals(req.str("userId"))) {
            throw fail(UN_MATCHED, "二维码已失效，请重新扫描");
        }
        store().qrTokens.remove(uuid);
        return null;
    }

    static Object codeForRegister(Req req) {
        sendCode(unregistered(req.need("phoneNumber")));
        return null;
    }

    /** Find password, step 1: the account must exist; its mobile gets a code and the app a key. */
    static Object findPasswordAccount(Req req) {
        String mobile = req.need("phoneNumber");
        if (!registered(mobile)) {
            throw fail(UN_EXIST, "该账号不存在");
        }
        sendCode(mobile);
        return key("find:" + mobile);
    }

    static Object codeForPassword(Req req) {
        sendCode(mobileOf(req.need("key"), "find:"));
        return null;
    }

    /** Find password, step 2: the code is checked and a key to reset the password given. */
    static Object findPasswordCode(Req req) {
        String mobile = mobileOf(req.need("key"), "find:");
        checkCode(mobile, req.need("authCode"));
        store().keys.remove(req.need("key"));
        return key("reset:" + mobile);
    }

    static Object resetPassword(Req req) {
        String key = req.need("key");
        User u = store().byMobile(mobileOf(key, "reset:"));
        u.password = BackendServer.decrypt(req.need("password"));
        store().keys.remove(key);
        return null;
    }

    /** Code for a new mobile number; unwrapFlag 1 lets it be taken from the account it is on. */
    static Object codeForBind(Req req) {
        User u = req.login();
        String mobile = req.need("phoneNumber");
        User owner = store().byMobile(mobile);
        if (owner != null && owner != u && req.num("unwrapFlag", 0) != 1) {
            throw fail(REGISTED, "该手机号已绑定其他账号");
        }
        sendCode(mobile);
        return null;
    }

    static Object codeForOrigMobile(Req req) {
        sendCode(origMobile(req, req.login()));
        return null;
    }

    /** Changing the mobile number first proves the old one; the key allows the change. */
    static Object verifyOrigMobile(Req req) {
        User u = req.login();
        checkCode(origMobile(req, u), req.need("authCode"));
        return key("bind:" + u.id);
    }

    /** The "phoneNumber" sent, which must be the one the account is on. */
    private static String origMobile(Req req, User u) {
        String mobile = req.need("phoneNumber");
        if (!mobile.equals(u.mobile)) {
            throw fail(UN_MATCHED, "与当前绑定的手机号不一致");
        }
        return mobile;
    }

    static Object bindMobile(Req req) {
        User u = req.login();
        String mobile = req.need("phoneNumber");
        if (u.mobile != null) {
            String key = req.str("key");
            if (key == null || !("bind:" + u.id).equals(store().keys.remove(key))) {
                throw fail(UN_MATCHED, "请先验证原手机号");
            }
        }
        checkCode(mobile, req.need("authCode"));
        User owner = store().byMobile(mobile);
        if (owner != null && owner != u) {
            owner.mobile = null;
        }
        u.mobile = mobile;
        return null;
    }

    static Object modifyNick(Req req) {
        req.login().nick = req.need("nick");
        return null;
    }

    static Object modifyLogo(Req req) {
        req.login().headImgUrl = req.need("logoPath");
        return null;
    }

    static Object modifyPassword(Req req) {
        User u = req.login();
        if (u.password != null && !u.password.equals(BackendServer.decrypt(req.need("orgiPassword")))) {
            throw fail(UN_MATCHED, "原密码错误");
        }
        u.password = BackendServer.decrypt(req.need("password"));
        return null;
    }

    /** What the user owns: money in fen, from the trips' earnings (Driving.Score). */
    static Object wealth(Req req) {
        User u = req.login();
        List<Store.Trip> trips = Driving.tripsOf(u.id);
        long insure = Math.round(Driving.sum(trips, "insure"));
        JSONObject w = new JSONObject(true);
        w.put("userId", u.id);
        w.put("banmaCoin", Math.round(Driving.sum(trips, "km")));
        w.put("ownedMoney", Math.round(Driving.sum(trips, "cash")));
        w.put("moneyBalance", cashBalance(u.id));
        w.put("insureBalance", insure);
        w.put("totalInsureMoney", insure);
        w.put("userTag", tags(u));
        return info(w);
    }

    static Object balance(Req req) {
        User u = req.login();
        JSONArray records = new JSONArray();
        for (int i = store().draws.size() - 1; i >= 0; i--) {
            Store.Draw d = store().draws.get(i);
            if (d.userId == u.id) {
                JSONObject r = new JSONObject(true);
                r.put("id", d.id);
                r.put("account", d.account);
                r.put("realName", d.realName);
                r.put("money", d.money);
                r.put("gmtCreate", d.time);
                records.add(r);
            }
        }
        JSONObject o = info(records);
        o.put("balance", cashBalance(u.id));
        return o;
    }

    /** Draws money (fen) out of the cash balance, to the account named. */
    static Object drawMoney(Req req) {
        User u = req.login();
        if (u.tourist) {
            throw fail(UN_MATCHED, "请先激活账号");
        }
        long money = req.num("money", 0);
        if (money < 100) {
            throw fail(BackendServer.PARA_ERROR, "提现金额不能少于1元");
        }
        if (money > cashBalance(u.id)) {
            throw fail(UN_MATCHED, "现金余额不足");
        }
        Store.Draw d = new Store.Draw();
        d.id = store().next();
        d.userId = u.id;
        d.account = req.need("account");
        d.realName = req.need("realName");
        d.money = money;
        d.time = System.currentTimeMillis();
        store().draws.add(d);
        return null;
    }

    /** Cash that can be drawn: what trips before today earned, less what was drawn. */
    static long cashBalance(long userId) {
        List<Store.Trip> trips = Driving.tripsOf(userId);
        return Math.round(Driving.sum(trips, "cash") - Driving.sum(Driving.since(trips, Driving.startOfDay(0)), "cash"))
                - drawn(userId);
    }

    /**
     * MoneyBean of an account (type 1 cash, 2 insurance credit): its balance, what today's trips
     * earned (frozen until tomorrow) and the entries older than time, 20 at a time.
     */
    static Object moneyHistory(Req req) {
        User u = req.login();
        boolean cash = req.num("type", 1) == 1;
        long before = req.num("time", Long.MAX_VALUE);
        List<JSONObject> entries = new ArrayList<JSONObject>();
        List<Store.Trip> trips = Driving.tripsOf(u.id);
        for (Store.Trip t : trips) {
            long money = cash ? t.score.cashMoney : t.score.insureMoney;
            if (money > 0) {
                entries.add(entry(cash ? "行程返现" : "行车宝收益",
                        String.format("行驶%.1f公里，得分%d", t.space, t.score.score), t.et, money, 1));
            }
        }
        for (Store.Draw d : store().draws) {
            if (cash && d.userId == u.id) {
                entries.add(entry("提现", "提现到" + d.account, d.time, -d.money, 2));
            }
        }
        Collections.sort(entries, (a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        JSONArray details = new JSONArray();
        boolean more = false;
        for (JSONObject e : entries) {
            if (e.getLongValue("time") < before) {
                if (details.size() == 20) {
                    more = true;
                    break;
                }
                details.add(e);
            }
        }
        List<Store.Trip> today = Driving.since(trips, Driving.startOfDay(0));
        JSONObject o = new JSONObject(true);
        o.put("moneyBalance", cash ? cashBalance(u.id) : Math.round(Driving.sum(trips, "insure")));
        o.put("estimateMoney", Math.round(Driving.sum(today, cash ? "cash" : "insure")));
        o.put("hasMore", more);
        o.put("details", details);
        return info(o.toJSONString());
    }

    private static JSONObject entry(String title, String desc, long time, long money, int type) {
        JSONObject e = new JSONObject(true);
        e.put("title", title);
        e.put("desc", desc);
        e.put("time", time);
        e.put("statusDesc", String.format("%+.2f元", money / 100f));
        e.put("type", type);
        return e;
    }

    /** The app's users among the numbers (comma-separated): {phone, userId, nick, logoUrl, score, distance, carInfo}. */
    static Object matchContacts(Req req) {
        req.login();
        JSONArray users = new JSONArray();
        for (String phone : req.need("phones").split(",")) {
            User u = store().byMobile(phone.trim());
            if (u != null && !u.tourist) {
                List<Store.Trip> trips = Driving.tripsOf(u.id);
                List<Store.Car> cars = Cars.carsOf(u.id);
                JSONObject o = new JSONObject(true);
                o.put("phone", phone.trim());
                o.put("userId", u.id);
                o.put("nick", u.nick);
                o.put("logoUrl", u.headImgUrl);
                o.put("score", Math.round(Driving.weighted(trips)));
                o.put("distance", Driving.sum(trips, "km"));
                o.put("carInfo", cars.isEmpty() ? null : cars.get(0).fields.get("carModelNo"));
                users.add(o);
            }
        }
        return info(users.toJSONString());
    }

    private static long drawn(long userId) {
        long sum = 0;
        for (Store.Draw d : store().draws) {
            if (d.userId == userId) {
                sum += d.money;
            }
        }
        return sum;
    }

    /** The login answer: the user's fields at the top, and the same again as the info text. */
    private static JSONObject session(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        store().byToken.put(token, u);
        JSONObject o = new JSONObject(true);
        o.put("userId", String.valueOf(u.id));
        o.put("token", token);
        // A guest has no account name (LoginInfoBean.isVistor).
        o.put("userName", u.tourist ? null : u.mobile != null ? u.mobile : u.nick);
        o.put("nick", u.nick);
        o.put("headImgUrl", u.headImgUrl);
        o.put("phoneNumber", u.mobile);
        o.put("passwordSetted", u.password != null);
        o.put("tags", tags(u));
        o.put("openIm", u.openIm);
        JSONObject body = new JSONObject(true);
        body.putAll(o);
        body.put("info", o.toJSONString());
        return body;
    }

    /** Bit 0 marks a seller of insurance, 0x20 a user with an authenticated car (UserWealthDO.add_v_tag). */
    static long tags(User u) {
        return u.tags | (Cars.hasAuthenticatedCar(u.id) ? 0x20 : 0);
    }

    static User newUser() {
        User u = new User();
        u.id = store().next();
        // The chat service signs the user in with this password.
        u.openIm = Long.toHexString(RANDOM.nextLong());
        store().users.put(u.id, u);
        return u;
    }

    private static boolean registered(String mobile) {
        User u = store().byMobile(mobile);
        return u != null && !u.tourist;
    }

    /** The mobile number sent to register, which no account may be on yet. */
    private static String unregistered(String mobile) {
        if (registered(mobile)) {
            throw fail(REGISTED, "该手机号已注册");
        }
        return mobile;
    }

    private static User byThirdId(String id) {
        for (User u : store().users.values()) {
            if (id.equals(u.thirdId)) {
                return u;
            }
        }
        return null;
    }

    private static void sendCode(String mobile) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        store().codes.put(mobile, code);
        System.out.println("[backend] verification code for " + mobile + ": " + code);
    }

    private static void checkCode(String mobile, String code) {
        if (!code.equals(store().codes.get(mobile))) {
            throw fail(AUTH_CODE_ERROR, "验证码错误");
        }
        store().codes.remove(mobile);
    }

    private static JSONObject key(String allows) {
        String key = UUID.randomUUID().toString().replace("-", "");
        store().keys.put(key, allows);
        JSONObject o = new JSONObject(true);
        o.put("key", key);
        return o;
    }

    private static String mobileOf(String key, String step) {
        String allows = store().keys.get(key);
        if (allows == null || !allows.startsWith(step)) {
            throw fail(UN_MATCHED, "操作已过期，请重新开始");
        }
        return allows.substring(step.length());
    }
}
