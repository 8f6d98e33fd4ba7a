// Part of the stand-in for the app's backend (see BackendServer).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belretra.drive.service.DriveTrackManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import server.BackendServer.Req;
import server.Store.Road;
import server.Store.Trip;
import server.Store.User;
import wyb.wykj.com.wuyoubao.ui.model.DriveMapDO;

import static server.BackendServer.PARA_ERROR;
import static server.BackendServer.UN_EXIST;
import static server.BackendServer.fail;
import static server.BackendServer.info;
import static server.BackendServer.store;

/**
 * Part of the backend stand-in: the trips that the app's engine uploads (start, address, driving
 * events, end, track), their scores and earnings, history, statistics, rankings,
 * common roads, the drive settings and place names for coordinates.
 */
class Driving {

    /** Hard events: acceleration and braking in m/s², turning in degrees per second. */
    static final float HARD_ACC = 2.5f, HARD_BRAKE = 3.0f, HARD_TURN = 25f;
    /** A trip of more than four hours is tiring; one that starts from 22:00 to 5:00 is at night. */
    static final long TIRING = 4 * 3600 * 1000L;
    static final int PAGE = 10;

    /** A trip's score (0 to 100 with its parts) and what it earned, in fen. */
    static class Score {
        int acc, brake, turn, speeding;
        boolean night, tired, weather;
        int accScore, brakeScore, turnScore, speedScore, envScore, peopleScore, score;
        long insureMoney, cashMoney;
    }

    /**
     * Each hard event costs 15 points of its part per 10 km (at least 5 km counted), parts stay
     * within 40..100; night, bad weather and a tiring trip lower the setting and driver parts.
     * Insurance credit is km × score / 10 fen; a trip of 80 points or more also earns 2 fen per
     * km in cash.
     */
    static Score score(Trip t, float km) {
        Score s = new Score();
        for (JSONObject a : t.acc) {
            if (!hard(a)) {
                continue;
            }
            if (a.getBooleanValue("isA")) {
                s.acc++;
            } else {
                s.brake++;
            }
        }
        for (JSONObject turn : t.turns) {
            if (hardTurn(turn)) {
                s.turn++;
            }
        }
        s.speeding = t.speeding.size();
        for (JSONObject sp : t.speeding) {
            s.weather |= sp.getBooleanValue("sw");
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t.st);
        s.night = c.get(Calendar.HOUR_OF_DAY) >= 22 || c.get(Calendar.HOUR_OF_DAY) < 5;
        s.tired = t.et - t.st > TIRING;
        float per = Math.max(km, 5f) / 10f;
        s.accScore = part(100 - 15 * s.acc / per);
        s.brakeScore = part(100 - 15 * s.brake / per);
        s.turnScore = part(100 - 15 * s.turn / per);
        s.speedScore = part(100 - 15 * s.speeding / per);
        s.envScore = part(100 - (s.night ? 20 : 0) - (s.weather ? 20 : 0));
        s.peopleScore = part(s.tired ? 60 : 100);
        s.score = Math.round(0.25f * s.accScore + 0.25f * s.brakeScore + 0.2f * s.turnScore
                + 0.2f * s.speedScore + 0.05f * s.envScore + 0.05f * s.peopleScore);
        s.insureMoney = Math.round(km * s.score / 10f);
        s.cashMoney = s.score >= 80 ? Math.round(km * 2) : 0;
        return s;
    }

    private static int part(float v) {
        return Math.round(Math.max(40, Math.min(100, v)));
    }

    /** Whether an acceleration (isA) or braking sample of the engine is a hard one. */
    private static boolean hard(JSONObject a) {
        float max = a.getFloatValue("ma");
        return a.getBooleanValue("isA") ? max >= HARD_ACC : Math.abs(max) >= HARD_BRAKE;
    }

    private static boolean hardTurn(JSONObject turn) {
        return turn.getFloatValue("maxAngleChangeSpeed") >= HARD_TURN;
    }

    // ---- uploads of the engine (UploadDao's rows) ----

    static Object start(Req req) {
        Trip t = trip(req, true);
        t.st = time(req.need("st"), "yyyyMMddHHmmss");
        return null;
    }

    static Object startAddress(Req req) {
        Trip t = trip(req, true);
        t.province = req.str("province");
        t.city = req.str("city");
        t.district = req.str("district");
        if (t.city != null) {
            req.login().city = t.city;
        }
        return null;
    }

    /**
     * dataMap holds JSON arrays as text under accData, turnData and sppedData; a trip already
     * scored (behaviours uploaded after its end) is scored again.
     */
    static Object upload(Req req) {
        Trip t = trip(req, true);
        JSONObject data = JSON.parseObject(req.need("dataMap"));
        add(t.acc, data.getString("accData"));
        add(t.turns, data.getString("turnData"));
        add(t.speeding, data.getString("sppedData"));
        if (t.score != null) {
            t.score = score(t, t.space);
        }
        return null;
    }

    /** Ends a trip and scores it; an invalid trip is dropped and answered with code 403. */
    static Object end(Req req) {
        Trip t = trip(req, true);
        t.et = time(req.need("et"), "yyyyMMddHHmmss");
        t.space = (float) decimal(req.str("space"));
        t.maxSpeed = (float) decimal(req.str("maxSpeed"));
        t.avgSpeed = (float) decimal(req.str("avgSpeed"));
        t.startGps = req.str("startGps");
        t.endGps = req.str("endGps");
        t.jamTime = req.num("trafficJamTime", 0);
        if (t.city == null) {
            t.city = req.str("address");
        }
        t.valid = !"0".equals(req.str("valid")) && t.space > 0 && t.st > 0 && t.et > t.st;
        t.ended = true;
        if (!t.valid) {
            store().trips.remove(t.key);
            JSONObject o = new JSONObject();
            o.put("code", BackendServer.NOT_FOUND);
            o.put("msg", "行程无效");
            return o;
        }
        t.score = score(t, t.space);
        JSONObject o = info(drived(t));
        o.put("score", t.score.score);
        return o;
    }

    static Object addTrack(Req req) {
        trip(req, true).track = req.need("track");
        return null;
    }

    // ---- scores ----

    /** The score so far of a running trip, for the km driven. */
    static Object runningScore(Req req) {
        Trip t = trip(req, true);
        JSONObject o = new JSONObject();
        o.put("score", score(t, (float) decimal(req.str("distance"))).score);
        return o;
    }

    /** DriveScoreHistoryDO: the user's score on a 1000 scale, earnings and messages. */
    static Object totalScore(Req req) {
        User u = req.login();
        List<Trip> trips = tripsOf(u.id);
        if (trips.isEmpty()) {
            return info(null);
        }
        JSONObject o = totals(trips);
        o.put("score", Math.round(10 * weighted(trips)));
        o.put("st", trips.get(trips.size() - 1).st);
        o.put("et", trips.get(0).et);
        o.put("systemMessages", messages(trips));
        return info(o);
    }

    /**
     * The last trip of the caller, or with type 2 of the user whose id is the value; a caller who
     * has none (or is logged out) is given the sample.
     */
    static Object latestScore(Req req) {
        User me = req.user();
        boolean other = req.num("type", 0) == 2;
        List<Trip> trips = tripsOf(other ? req.num("value", 0) : me == null ? 0 : me.id);
        if (trips.isEmpty() && !other) {
            return sample();
        }
        return info(trips.isEmpty() ? null : drived(trips.get(0)));
    }

    static Object tripScore(Req req) {
        if (req.need("key").startsWith(Api.SAMPLE)) {
            return sample();
        }
        Trip t = trip(req, false);
        if (!t.ended) {
            throw fail(UN_EXIST, "行程尚未结束");
        }
        return info(drived(t));
    }

    /** The operators' sample trip (Api.sample) as DrivedDO reads it, marked mock beside info. */
    private static JSONObject sample() {
        JSONObject o = info(drived(Api.sample()));
        o.put("mock", "1");
        return o;
    }

    /** DriveStaDO of one month (time yyyyMM), with one detail per day. */
    static Object monthStatistics(Req req) {
        User u = req.login();
        String month = req.need("time").replaceAll("\\D", "");
        return info(month(u.id, month.length() >= 6 ? month.substring(0, 6) : month));
    }

    /** This month's statistics (sta), the driving experience (exp) and today's earnings (day). */
    static Object experience(Req req) {
        User u = req.login();
        List<Trip> trips = tripsOf(u.id);
        JSONObject o = new JSONObject();
        o.put("sta", month(u.id, new SimpleDateFormat("yyyyMM").format(new Date())));
        if (!trips.isEmpty()) {
            JSONObject exp = new JSONObject(true);
            exp.put("score", Math.round(10 * weighted(trips)));
            exp.put("totalDistance", sum(trips, "km"));
            exp.put("totalTime", Math.round(sum(trips, "seconds")));
            o.put("exp", exp);
        }
        List<Trip> today = since(trips, startOfDay(0));
        long cashToday = Math.round(sum(today, "cash"));
        JSONObject day = new JSONObject(true);
        day.put("fit", cashToday > 0);
        day.put("totalDistanceDaily", sum(today, "km"));
        day.put("ownMoneyDaily", cashToday);
        day.put("totalMoney", Math.round(sum(trips, "cash")));
        day.put("cashTip", cashToday > 0 ? String.format("今日已获返现%.2f元", cashToday / 100f) : "");
        day.put("msg", today.isEmpty() ? "今日还没有行程" : String.format("今日行驶%.1f公里", sum(today, "km")));
        o.put("day", day);
        o.put("mock", "0");
        return o;
    }

    /** Trips that started before st (yyyyMMddHHmmss), newest first, ten at a time. */
    static Object history(Req req) {
        User u = req.login();
        long before = req.str("st") == null ? Long.MAX_VALUE : time(req.str("st"), "yyyyMMddHHmmss");
        JSONArray list = new JSONArray();
        boolean more = false;
        for (Trip t : tripsOf(u.id)) {
            if (t.st >= before) {
                continue;
            }
            if (list.size() == PAGE) {
                more = true;
                break;
            }
            JSONObject o = summary(t);
            o.getJSONObject("extInfo").put("safe", t.score.score >= 80);
            o.getJSONObject("extInfo").put("trip_tip", unsafeMsg(t.score));
            list.add(o);
        }
        JSONObject o = info(list);
        o.put("hasMore", more);
        return o;
    }

    static Object track(Req req) {
        JSONObject o = new JSONObject();
        o.put("track", tracked(req).track);
        return o;
    }

    /** The trip that the request's key names, which must have a track. */
    private static Trip tracked(Req req) {
        Trip t = trip(req, false);
        if (t.track == null) {
            throw fail(UN_EXIST, "该行程没有轨迹");
        }
        return t;
    }

    static Object deleteTrack(Req req) {
        String key = req.path.substring(req.path.lastIndexOf('/') + 1);
        Trip t = store().trips.get(key);
        if (t == null || t.userId != req.login().id) {
            throw fail(UN_EXIST, "行程不存在");
        }
        t.track = null;
        return null;
    }

    /** Suggestions (DriveSuggestDO) from the trip's hard events, night, tiredness and weather. */
    static Object suggestions(Req req) {
        return info(suggestions(trip(req, false)));
    }

    static JSONArray suggestions(Trip t) {
        JSONArray list = new JSONArray();
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        for (JSONObject a : t.acc) {
            float max = a.getFloatValue("ma");
            boolean acc = a.getBooleanValue("isA");
            if (hard(a)) {
                list.add(suggestion(acc ? 1 : 2, Math.abs(max), a.getString("gps"), a.getLongValue("st"), hm,
                        "value:" + String.format("%.1f", Math.abs(max)) + ";speed:" + Math.round(a.getFloatValue("mas"))));
            }
        }
        for (JSONObject s : t.speeding) {
            list.add(suggestion(3, s.getFloatValue("s"), s.getString("gps"), s.getLongValue("st"), hm,
                    "speed:" + Math.round(s.getFloatValue("s"))));
        }
        for (JSONObject turn : t.turns) {
            float v = turn.getFloatValue("maxAngleChangeSpeed");
            if (hardTurn(turn)) {
                list.add(suggestion(4, v, turn.getString("gps"), turn.getLongValue("st"), hm,
                        "value:" + Math.round(v) + ";speed:" + Math.round(turn.getFloatValue("maxSpeed"))));
            }
        }
        Score s = t.score != null ? t.score : score(t, t.space);
        if (s.tired) {
            list.add(suggestion(5, (t.et - t.st) / 3600000f, null, t.st, hm,
                    "hours:" + String.format("%.1f", (t.et - t.st) / 3600000f)));
        }
        if (s.night) {
            list.add(suggestion(6, 0, null, t.st, hm, "time:" + hm.format(new Date(t.st))));
        }
        if (s.weather) {
            list.add(suggestion(7, 0, null, t.st, hm, "time:" + hm.format(new Date(t.st))));
        }
        return list;
    }

    private static JSONObject suggestion(int type, float value, String gps, long time, SimpleDateFormat hm, String paras) {
        JSONObject o = new JSONObject(true);
        o.put("actionType", type);
        o.put("actionValue", value);
        o.put("gpsLocation", gps);
        o.put("time", time > 0 ? hm.format(new Date(time)) : null);
        o.put("paras", paras + ";time:" + (time > 0 ? hm.format(new Date(time)).replace(":", "") : ""));
        return o;
    }

    // ---- rankings ----

    static final String[] RANK_TYPES = {"1;返现", "2;堵车", "3;安全"};

    /** Rank types 1 cash earned (yuan), 2 time in traffic jams (minutes), 3 safety score. */
    static String rankValue(int type, long userId) {
        List<Trip> trips = tripsOf(userId);
        if (trips.isEmpty()) {
            return null;
        }
        if (type == 1) {
            return String.format("%.2f", sum(trips, "cash") / 100);
        } else if (type == 2) {
            return String.valueOf(Math.round(sum(trips, "jam") / 60000));
        } else if (type == 3) {
            return String.valueOf(Math.round(weighted(trips)));
        }
        return null;
    }

    /**
     * RankListBean.RankList of a type in a scope, named by its label: 1 the users of a city (the
     * caller's when none is named; all users while it is unknown), 2 the caller and the users
     * whose ids are given.
     * The list holds size entries from start (0 and 20 by default).
     */
    static JSONObject rankList(int type, int scope, User me, List<Long> ids, String city, int start, int size) {
        String around = city != null ? city : me == null ? null : me.city;
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (User u : store().users.values()) {
            boolean in = scope == 1
                    ? around == null || around.equals(u.city)
                    : me != null && (u == me || ids.contains(u.id));
            String value = in ? rankValue(type, u.id) : null;
            if (value != null) {
                JSONObject r = new JSONObject(true);
                r.put("userId", u.id);
                r.put("nick", u.nick);
                r.put("score", value);
                r.put("logoUrl", u.headImgUrl);
                all.add(r);
            }
        }
        Collections.sort(all, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(Double.parseDouble(b.getString("score")), Double.parseDouble(a.getString("score")));
            }
        });
        JSONObject o = new JSONObject(true);
        o.put("type", String.valueOf(type));
        o.put("scope", scope == 1 ? (around == null ? "全国" : around) : "好友圈");
        o.put("shareCode", type + "-" + scope + "-" + (me == null ? 0 : me.id));
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.size(); i++) {
            all.get(i).put("rank", i + 1);
            if (me != null && all.get(i).getLongValue("userId") == me.id) {
                o.put("self", all.get(i));
            }
            if (i >= start && list.size() < size) {
                list.add(all.get(i));
            }
        }
        o.put("hasMore", all.size() > start + size);
        o.put("list", list);
        return o;
    }

    static Object cityRanking(Req req) {
        return info(rankList((int) req.num("type", 1), 1, req.user(), Collections.<Long>emptyList(), null, 0, 20));
    }

    /**
     * The page of a whole ranking that a share code names (type-scope-userId); among friends, the
     * user and the friends whose ids the app sent with his last ranking list (Api.rankList).
     */
    static Object rankPage(Req req) {
        String[] code = req.need("code").split("-");
        User me = store().users.get(Long.valueOf(code[2]));
        JSONObject ranking = rankList(Integer.parseInt(code[0]), Integer.parseInt(code[1]), me,
                me == null ? Collections.<Long>emptyList() : me.friends, null, 0, Integer.MAX_VALUE);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><ol>");
        for (Object o : ranking.getJSONArray("list")) {
            JSONObject r = (JSONObject) o;
            html.append("<li>").append(escape(r.getString("nick"))).append(" ").append(r.getString("score")).append("</li>");
        }
        return html.append("</ol></body></html>").toString();
    }

    /** The text escaped for an HTML page; null as "". */
    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- common roads: a road is a trip the user saved; later trips between its ends are on it ----

    static Object addRoad(Req req) {
        User u = req.login();
        JSONArray ids = new JSONArray();
        for (String key : req.need("keys").split("[;,]")) {
            if (key.trim().isEmpty()) {
                continue;
            }
            Trip t = store().trips.get(key.trim());
            if (t == null || t.userId != u.id || !t.ended) {
                throw fail(UN_EXIST, "行程不存在");
            }
            Road r = new Road();
            r.id = store().next();
            r.userId = u.id;
            r.key = t.key;
            r.title = startName(t) + "-" + place(t.endGps);
            store().roads.put(r.id, r);
            ids.add(r.id);
        }
        return info(ids);
    }

    /** The roads with counts of hard braking and accelerating (high), turning (mid), speeding (low). */
    static Object roads(Req req) {
        User u = req.login();
        JSONArray list = new JSONArray();
        for (Road r : store().roads.values()) {
            Trip origin = store().trips.get(r.key);
            if (r.userId != u.id || origin == null) {
                continue;
            }
            int high = 0, mid = 0, low = 0;
            for (Trip t : onRoad(r)) {
                high += t.score.acc + t.score.brake;
                mid += t.score.turn;
                low += t.score.speeding;
            }
            JSONObject o = new JSONObject(true);
            o.put("id", r.id);
            o.put("key", r.key);
            o.put("title", r.title);
            o.put("start", startName(origin));
            o.put("end", place(origin.endGps));
            o.put("highLevel", high);
            o.put("midLevel", mid);
            o.put("lowLevel", low);
            list.add(0, o);
        }
        return info(list);
    }

    static Object deleteRoad(Req req) {
        store().roads.remove(road(req).id);
        return null;
    }

    static Object editRoadTitle(Req req) {
        road(req).title = req.need("title");
        return null;
    }

    /**
     * The user's trips that started before time (yyyy-MM-dd HH:mm:ss), newest first, ten at a time:
     * the drives that he may save as roads ("keys" of addRoad, joined by ";").
     */
    static Object roadHistory(Req req) {
        User u = req.login();
        long before = req.str("time") == null ? Long.MAX_VALUE : time(req.str("time"), "yyyy-MM-dd HH:mm:ss");
        List<Trip> trips = new ArrayList<Trip>();
        for (Trip t : tripsOf(u.id)) {
            if (t.st < before) {
                trips.add(t);
            }
        }
        JSONArray list = new JSONArray();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Trip t : trips.subList(0, Math.min(PAGE, trips.size()))) {
            JSONObject o = new JSONObject(true);
            o.put("key", t.key);
            o.put("time", f.format(new Date(t.st)));
            o.put("start", startName(t));
            o.put("end", place(t.endGps));
            o.put("averageSpeed", String.valueOf(t.avgSpeed));
            o.put("maxSpeed", String.valueOf(t.maxSpeed));
            o.put("carSpace", String.valueOf(t.space));
            o.put("runTime", duration(t.et - t.st));
            o.put("score", t.score.score);
            o.put("money", t.score.insureMoney);
            o.put("status", t.track != null ? 1 : 0);
            list.add(o);
        }
        JSONObject o = info(list);
        o.put("hasMore", trips.size() > PAGE);
        return o;
    }

    /** A road trip's track: encoded as uploaded (GET), or as points (DriveMapDO) when posted. */
    static Object roadTrack(Req req) {
        Trip t = tracked(req);
        return info("POST".equals(req.method) ? decode(t.key, t.track, t.st) : t.track);
    }

    private static Road road(Req req) {
        Road r = store().roads.get(req.num("id", 0));
        if (r == null || r.userId != req.login().id) {
            throw fail(UN_EXIST, "路线不存在");
        }
        return r;
    }

    /** The user's trips whose start and end lie within 1 km of the road's. */
    private static List<Trip> onRoad(Road r) {
        Trip origin = store().trips.get(r.key);
        List<Trip> list = new ArrayList<Trip>();
        for (Trip t : tripsOf(r.userId)) {
            if (t == origin || (km(t.startGps, origin.startGps) < 1 && km(t.endGps, origin.endGps) < 1)) {
                list.add(t);
            }
        }
        return list;
    }

    // ---- the drive settings of the user ----

    /** The settings as "key:value;key:value", as MapUtils.transfrom reads them. */
    static Object driveConfig(Req req) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : req.login().driveConfig.entrySet()) {
            sb.append(e.getKey()).append(':').append(e.getValue()).append(';');
        }
        return info(sb.toString());
    }

    static Object updateDriveConfig(Req req) {
        User u = req.login();
        JSONObject configs = JSON.parseObject(req.need("configs"));
        for (String key : configs.keySet()) {
            u.driveConfig.put(key, configs.getString(key));
        }
        return null;
    }

    // ---- places ----

    /**
     * Names for "lon,lat|lon,lat" as "lon,lat:name;..." (MapUtils.transfrom): the district of
     * the nearest trip start within 3 km whose address the engine sent, else the coordinates.
     */
    static Object geocode(Req req) {
        StringBuilder sb = new StringBuilder();
        for (String lonLat : req.need("locations").split("\\|")) {
            String[] p = lonLat.split(",");
            if (p.length == 2) {
                sb.append(lonLat).append(':').append(place(p[1] + "," + p[0])).append(';');
            }
        }
        return info(sb.toString());
    }

    static String place(String latLon) {
        double[] at = latLon(latLon);
        if (at == null) {
            return "";
        }
        Trip best = null;
        double bestKm = 3;
        for (Trip t : store().trips.values()) {
            double d = km(latLon, t.startGps);
            if (t.city != null && d < bestKm) {
                best = t;
                bestKm = d;
            }
        }
        if (best != null) {
            return (best.city == null ? "" : best.city) + (best.district == null ? "" : best.district);
        }
        return String.format("北纬%.4f 东经%.4f", at[0], at[1]);
    }

    private static String startName(Trip t) {
        if (t.city != null && t.district != null) {
            return t.city + t.district;
        }
        return place(t.startGps);
    }

    static double km(String a, String b) {
        double[] p = latLon(a), q = latLon(b);
        if (p == null || q == null) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(q[0] - p[0]), dLon = Math.toRadians(q[1] - p[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(p[0]))
                * Math.cos(Math.toRadians(q[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static double[] latLon(String s) {
        if (s == null) {
            return null;
        }
        String[] p = s.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- shared by the API answers ----

    /** The user's scored trips, newest first. */
    static List<Trip> tripsOf(long userId) {
        List<Trip> list = new ArrayList<Trip>();
        for (Trip t : store().trips.values()) {
            if (t.userId == userId && t.ended && t.valid && t.score != null) {
                list.add(t);
            }
        }
        sortNewest(list);
        return list;
    }

    static List<Trip> since(List<Trip> trips, long from) {
        List<Trip> list = new ArrayList<Trip>();
        for (Trip t : trips) {
            if (t.st >= from) {
                list.add(t);
            }
        }
        return list;
    }

    /** Midnight of today plus the given days. */
    static long startOfDay(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, days);
        return c.getTimeInMillis();
    }

    /** Sums km, seconds, jam (ms), cash or insure (fen) over trips. */
    static double sum(List<Trip> trips, String what) {
        double sum = 0;
        for (Trip t : trips) {
            if ("km".equals(what)) {
                sum += t.space;
            } else if ("seconds".equals(what)) {
                sum += (t.et - t.st) / 1000;
            } else if ("jam".equals(what)) {
                sum += t.jamTime;
            } else if ("cash".equals(what)) {
                sum += t.score.cashMoney;
            } else if ("insure".equals(what)) {
                sum += t.score.insureMoney;
            }
        }
        return Math.round(sum * 100) / 100.0;
    }

    /** The trips' scores weighted by distance, 0 without distance. */
    static float weighted(List<Trip> trips) {
        double km = sum(trips, "km");
        double score = 0;
        for (Trip t : trips) {
            score += t.score.score * t.space;
        }
        return km > 0 ? (float) (score / km) : 0;
    }

    /** Totals of DriveScoreHistoryDO: distance, top speed, time and money. */
    private static JSONObject totals(List<Trip> trips) {
        JSONObject o = new JSONObject(true);
        o.put("distance", sum(trips, "km"));
        o.put("maxSpeed", maxSpeed(trips));
        o.put("driveDurationSecond", Math.round(sum(trips, "seconds")));
        o.put("cashMoney", Math.round(sum(trips, "cash")));
        o.put("insureMoney", Math.round(sum(trips, "insure")));
        return o;
    }

    private static float maxSpeed(List<Trip> trips) {
        float max = 0;
        for (Trip t : trips) {
            max = Math.max(max, t.maxSpeed);
        }
        return max;
    }

    /** System messages (DriveScoreHistoryDO.SystemMessage) about the last trip. */
    static JSONArray messages(List<Trip> trips) {
        JSONArray list = new JSONArray();
        if (!trips.isEmpty()) {
            Trip t = trips.get(0);
            JSONObject m = new JSONObject(true);
            m.put("msgTemplate", String.format("最近一次行程%.1f公里，得分%d", t.space, t.score.score));
            // a tap opens the driving tab's history (MessageSwitcher)
            m.put("action", 1);
            m.put("actionContext", "zebra://SCHEME_V1/redirect?args={\"page\":\"DRIVE_HISTORY\"}");
            list.add(m);
        }
        return list;
    }

    /** A scored trip as DrivedDO reads it. */
    static JSONObject drived(Trip t) {
        Score s = t.score;
        JSONObject o = summary(t);
        o.put("accScore", s.accScore);
        o.put("brakeScore", s.brakeScore);
        o.put("turnScore", s.turnScore);
        o.put("speedScore", s.speedScore);
        o.put("envScore", s.envScore);
        o.put("peopleScore", s.peopleScore);
        o.put("unsafeMsg", suggestions(t).toJSONString());
        JSONObject ext = o.getJSONObject("extInfo");
        ext.put("over_speed", String.valueOf(s.speeding));
        ext.put("weather", s.weather ? "1" : "0");
        ext.put("cash_money", String.valueOf(s.cashMoney));
        return o;
    }

    /** What DrivedDO and the history's DrivingDataHostoryVO both read of a scored trip. */
    private static JSONObject summary(Trip t) {
        Score s = t.score;
        JSONObject o = new JSONObject(true);
        o.put("key", t.key);
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        o.put("st", f.format(new Date(t.st)));
        o.put("et", f.format(new Date(t.et)));
        o.put("avgSpeed", t.avgSpeed);
        o.put("maxSpeed", t.maxSpeed);
        o.put("space", t.space);
        o.put("score", s.score);
        o.put("hasMaptrack", t.track != null);
        JSONObject ext = new JSONObject(true);
        ext.put("speed_up", String.valueOf(s.acc));
        ext.put("slow_down", String.valueOf(s.brake));
        ext.put("turn_corner", String.valueOf(s.turn));
        ext.put("s_g", t.startGps);
        ext.put("e_g", t.endGps);
        ext.put("s_n", startName(t));
        ext.put("e_n", place(t.endGps));
        ext.put("insure_money", String.valueOf(s.insureMoney));
        o.put("extInfo", ext);
        return o;
    }

    /** DriveRecordListBean.DriveRecordVO of a trip. */
    static JSONObject record(Trip t) {
        JSONObject o = new JSONObject(true);
        o.put("startTime", t.st);
        o.put("endTime", t.et);
        o.put("distance", t.space);
        o.put("avgSpeed", t.avgSpeed);
        o.put("maxSpeed", t.maxSpeed);
        o.put("insureMoney", t.score.insureMoney);
        o.put("cashMoney", t.score.cashMoney);
        o.put("score", t.score.score);
        o.put("key", t.key);
        o.put("hasTrack", t.track != null);
        return o;
    }

    static String unsafeMsg(Score s) {
        StringBuilder sb = new StringBuilder();
        if (s.acc > 0) {
            sb.append("急加速").append(s.acc).append("次 ");
        }
        if (s.brake > 0) {
            sb.append("急刹车").append(s.brake).append("次 ");
        }
        if (s.turn > 0) {
            sb.append("急转弯").append(s.turn).append("次 ");
        }
        if (s.speeding > 0) {
            sb.append("超速").append(s.speeding).append("次 ");
        }
        return sb.toString().trim();
    }

    private static JSONObject month(long userId, String month) {
        List<Trip> trips = new ArrayList<Trip>();
        SimpleDateFormat ym = new SimpleDateFormat("yyyyMM"), ymd = new SimpleDateFormat("yyyyMMdd");
        for (Trip t : tripsOf(userId)) {
            if (ym.format(new Date(t.st)).equals(month)) {
                trips.add(t);
            }
        }
        JSONObject o = stats(trips);
        o.put("time", month);
        o.put("unit", 2);
        o.put("userId", String.valueOf(userId));
        JSONArray details = new JSONArray();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time(month + "01000000", "yyyyMMddHHmmss"));
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < days && c.getTimeInMillis() <= System.currentTimeMillis(); i++) {
            String day = ymd.format(c.getTime());
            List<Trip> ofDay = new ArrayList<Trip>();
            for (Trip t : trips) {
                if (ymd.format(new Date(t.st)).equals(day)) {
                    ofDay.add(t);
                }
            }
            JSONObject d = stats(ofDay);
            d.put("time", day);
            d.put("unit", 1);
            details.add(d);
            c.add(Calendar.DATE, 1);
        }
        o.put("details", details);
        return o;
    }

    private static JSONObject stats(List<Trip> trips) {
        JSONObject o = new JSONObject(true);
        double seconds = sum(trips, "seconds");
        double km = sum(trips, "km");
        o.put("score", Math.round(weighted(trips)));
        o.put("distance", km);
        o.put("durationSecond", Math.round(seconds));
        o.put("maxSpeed", maxSpeed(trips));
        o.put("avgSpeed", seconds > 0 ? km * 3600 / seconds : 0);
        return o;
    }

    private static Trip trip(Req req, boolean create) {
        User u = req.login();
        String key = req.need("key");
        Trip t = store().trips.get(key);
        if (t == null && create) {
            t = new Trip();
            t.key = key;
            t.userId = u.id;
            store().trips.put(key, t);
        }
        if (t == null || (create && t.userId != u.id)) {
            throw fail(UN_EXIST, "行程不存在");
        }
        return t;
    }

    private static void add(List<JSONObject> to, String array) {
        if (array != null && !array.trim().isEmpty()) {
            for (Object o : JSON.parseArray(array)) {
                to.add((JSONObject) o);
            }
        }
    }

    private static void sortNewest(List<Trip> trips) {
        Collections.sort(trips, new Comparator<Trip>() {
            @Override
            public int compare(Trip a, Trip b) {
                return Long.compare(b.st, a.st);
            }
        });
    }

    static long time(String s, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(s).getTime();
        } catch (ParseException e) {
            throw fail(PARA_ERROR, "时间格式错误：" + s);
        }
    }

    /** The engine formats decimals with the phone's locale, so a comma may stand for the point. */
    private static double decimal(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.replace(',', '.'));
        } catch (NumberFormatException e) {
            throw fail(PARA_ERROR, "数值格式错误：" + s);
        }
    }

    private static String duration(long ms) {
        long m = ms / 60000;
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    /**
     * The track text that the app uploaded, decoded by the app's own DriveTrackManager into points
     * as DriveMapDO reads them, numbered and marked with the trip's key.
     */
    static JSONArray decode(String key, String track, long start) {
        JSONArray list = new JSONArray();
        int id = 0;
        for (DriveMapDO p : DriveTrackManager.decode(track, new Date(start))) {
            JSONObject o = new JSONObject(true);
            o.put("id", ++id);
            o.put("key", key);
            o.put("lan", p.getLan());
            o.put("lon", p.getLon());
            o.put("speed", p.getSpeed());
            o.put("tag", p.getTag());
            o.put("time", p.getTime());
            list.add(o);
        }
        return list;
    }
}
