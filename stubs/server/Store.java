// Part of the stand-in for the app's backend (see BackendServer).
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff.InsureProcess;

/**
 * The backend stand-in's state, in memory: what the app sent, kept until the server stops.
 * BackendServer serialises all handlers on one Store.
 */
class Store {

    private long seq = 10000;

    final Map<Long, User> users = new LinkedHashMap<Long, User>();
    final Map<String, User> byToken = new HashMap<String, User>();
    /** mobile number -> the last code made for it */
    final Map<String, String> codes = new HashMap<String, String>();
    /** one-time keys of the find-password and change-mobile steps -> what they allow */
    final Map<String, String> keys = new HashMap<String, String>();
    /** uuid of a QR login -> the token the app was given for it */
    final Map<String, String> qrTokens = new HashMap<String, String>();
    final Map<Long, Car> cars = new LinkedHashMap<Long, Car>();
    final Map<String, Trip> trips = new LinkedHashMap<String, Trip>();
    final Map<Long, Road> roads = new LinkedHashMap<Long, Road>();
    final Map<Long, Post> posts = new LinkedHashMap<Long, Post>();
    final List<Draw> draws = new ArrayList<Draw>();
    /** plate number -> violations recorded against it */
    final Map<String, List<JSONObject>> violations = new HashMap<String, List<JSONObject>>();
    final Map<Long, InsureProcess> processes = new LinkedHashMap<Long, InsureProcess>();

    long next() {
        return ++seq;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    static class User {
        long id;
        String mobile;
        String password;
        String nick;
        String headImgUrl;
        /** refPlatform + ":" + uid of a third-party sign-in */
        String thirdId;
        boolean tourist;
        String channel;
        String city;
        long tags;
        String openIm;
        final Map<String, String> driveConfig = new LinkedHashMap<String, String>();
        /** the user ids that the app sent with its last ranking among friends */
        List<Long> friends = new ArrayList<Long>();
    }

    static class Car {
        long id;
        long userId;
        /** the form fields as the app sent them */
        final Map<String, String> fields = new LinkedHashMap<String, String>();
        /** 0 not asked, 1 under review, 2 authenticated */
        int authenticatingStatus;
    }

    static class Trip {
        String key;
        long userId;
        long st;
        long et;
        boolean ended;
        boolean valid = true;
        float space;
        float maxSpeed;
        float avgSpeed;
        String startGps;
        String endGps;
        String province;
        String city;
        String district;
        long jamTime;
        String track;
        final List<JSONObject> acc = new ArrayList<JSONObject>();
        final List<JSONObject> turns = new ArrayList<JSONObject>();
        final List<JSONObject> speeding = new ArrayList<JSONObject>();
        Driving.Score score;
    }

    static class Road {
        long id;
        long userId;
        String key;
        String title;
    }

    /** A discussion (discussionId 0) or a reply to one. */
    static class Post {
        long id;
        long circleId;
        long creatorId;
        long discussionId;
        long repliedId;
        String content;
        String attaPaths;
        String parentContent;
        long time;
        final Set<Long> likes = new LinkedHashSet<Long>();
        final Set<Long> complaints = new LinkedHashSet<Long>();
    }

    static class Draw {
        long id;
        long userId;
        String account;
        String realName;
        long money;
        long time;
    }
}
