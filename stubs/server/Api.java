// Part of the stand-in for the app's backend (see BackendServer).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import server.BackendServer.ApiReply;
import server.BackendServer.Req;
import server.Store.Trip;
import server.Store.User;

/**
 * Part of the backend stand-in: the retrofit API of com.velleria.zebra.api (paths in
 * BackendServer.API_*). Each answer is the bean's info, which BackendServer sends as JSON text.
 */
class Api {

    static final String SAMPLE = "banma$mock_";

    /** HomeInfoBean.HomeInfoVO: money in fen, times in ms, today's and all trips. */
    static Object homeInfo(Req req) {
        User u = req.login();
        List<Trip> trips = Driving.tripsOf(u.id);
        List<Trip> today = Driving.since(trips, Driving.startOfDay(0));
        JSONObject o = new JSONObject(true);
        o.put("mock", "0");
        o.put("userId", u.id);
        o.put("moneyBalance", Accounts.cashBalance(u.id));
        o.put("insureBalance", Math.round(Driving.sum(trips, "insure")));
        o.put("dayTime", Math.round(Driving.sum(today, "seconds")) * 1000);
        o.put("dayDistance", Driving.sum(today, "km"));
        o.put("dayInsureMoney", Math.round(Driving.sum(today, "insure")));
        o.put("dayCashMoney", Math.round(Driving.sum(today, "cash")));
        o.put("totalTime", Math.round(Driving.sum(trips, "seconds")) * 1000);
        o.put("totalDistance", Driving.sum(trips, "km"));
        o.put("totalInsureMoney", Math.round(Driving.sum(trips, "insure")));
        o.put("totalCashMoney", Math.round(Driving.sum(trips, "cash")));
        o.put("score", trips.isEmpty() ? null : Driving.weighted(trips));
        o.put("lastDrives", records(trips, 5));
        o.put("systemMessages", Driving.messages(trips));
        return o;
    }

    /**
     * DriveRecordListBean.DriveRecordListInfoBean: the caller's last five trips; one who has none
     * (or is logged out) is shown the operators' sample trip, marked mock, as the app's sample.
     */
    static Object recentDrives(Req req) {
        User u = req.user();
        List<Trip> trips = u == null ? new ArrayList<Trip>() : Driving.tripsOf(u.id);
        JSONObject o = new JSONObject(true);
        o.put("mock", trips.isEmpty() ? "1" : "0");
        o.put("lastDrives", records(trips.isEmpty() ? Collections.singletonList(sample()) : trips, 5));
        return o;
    }

    /**
     * The sample: yesterday from 8:30, 12.6 km in 25 minutes without hard events, scored as any
     * trip; its key is the app's form of a sample's, banma$mock_ and its start.
     */
    static Trip sample() {
        Trip t = new Trip();
        t.st = Driving.startOfDay(-1) + 510 * 60000L;
        t.key = SAMPLE + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(t.st));
        t.et = t.st + 25 * 60000L;
        t.space = 12.6f;
        t.avgSpeed = t.space / 25 * 60;
        t.maxSpeed = 60;
        t.score = Driving.score(t, t.space);
        return t;
    }

    /** WZContentBean: {illegal: [LllegalCarInfos]} and hasCar beside info. */
    static Object violations(Req req) {
        JSONArray list = Cars.violationsOf(req.login().id);
        JSONObject info = new JSONObject();
        info.put("illegal", list);
        JSONObject top = new JSONObject();
        top.put("hasCar", !list.isEmpty());
        return new ApiReply(info, top);
    }

    /** ZXContentBean: RecommandNewsInfo, the board's most liked discussions. */
    static Object news(Req req) {
        return Community.recommended(5);
    }

    /** PopupMarket: the marketing window that the operators run (app config popup_market), or none. */
    static Object popupMarket(Req req) {
        return Configs.value("popup_market");
    }

    static Object rankTypes(Req req) {
        JSONArray list = new JSONArray();
        for (String t : Driving.RANK_TYPES) {
            JSONObject o = new JSONObject(true);
            o.put("type", Integer.valueOf(t.split(";")[0]));
            o.put("name", t.split(";")[1]);
            list.add(o);
        }
        return list;
    }

    /**
     * RankListBean: {scope: RankList} for each scope of "scopes"; ids are the friends' user ids,
     * city, start and size optional.
     */
    static Object rankList(Req req) {
        int type = (int) req.num("type", 1);
        List<Long> ids = new ArrayList<Long>();
        if (req.str("ids") != null) {
            for (String id : req.str("ids").split(",")) {
                try {
                    ids.add(Long.valueOf(id.trim()));
                } catch (NumberFormatException e) {
                    // not a user id: no friend of the app's users
                }
            }
        }
        JSONObject o = new JSONObject(true);
        String scopes = req.str("scopes");
        for (String scope : (scopes == null ? "1" : scopes).split(",")) {
            int s = Integer.parseInt(scope.trim());
            if (s == 2 && req.user() != null) {
                // the friends of the whole ranking's page (Driving.rankPage)
                req.user().friends = ids;
            }
            o.put(String.valueOf(s), Driving.rankList(type, s, req.user(), ids, req.str("city"),
                    (int) req.num("start", 0), (int) req.num("size", 20)));
        }
        return o;
    }

    /** ActivityBean.Activity of the invite campaign named by ext, with the caller's invite link. */
    static Object inviteUrl(Req req) {
        User u = req.login();
        String code = req.str("ext");
        if (code == null) {
            code = String.valueOf(Configs.value("share_dynamic"));
        }
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("name", "邀请好友");
        o.put("url", req.host + "/web/invite.html?code=" + code + "&uid=" + u.id);
        o.put("desc", u.nick + "邀请你一起安全驾驶");
        return o;
    }

    /** The invite link's page. */
    static Object invitePage(Req req) {
        User inviter = BackendServer.store().users.get(req.num("uid", 0));
        return "<html><head><meta charset=\"utf-8\"></head><body>"
                + (inviter == null ? "" : Driving.escape(inviter.nick)) + "邀请你一起安全驾驶</body></html>";
    }

    /** SingleWZContentBean: LllegalCarInfos of one car. */
    static Object carViolations(Req req) {
        return Cars.violations(Cars.own(req, req.need("carId")));
    }

    private static JSONArray records(List<Trip> trips, int count) {
        JSONArray list = new JSONArray();
        for (Trip t : trips.subList(0, Math.min(count, trips.size()))) {
            list.add(Driving.record(t));
        }
        return list;
    }
}
