// Part of the stand-in for the app's backend (see BackendServer).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.BackendServer.Req;
import server.Store.Car;
import server.Store.User;

import static server.BackendServer.UN_EXIST;
import static server.BackendServer.fail;
import static server.BackendServer.info;
import static server.BackendServer.store;

/**
 * Part of the backend stand-in: the user's cars, their authentication by driving licence, and
 * their traffic violations (kept per plate number; {@link #addViolation} records one).
 */
class Cars {

    /** Code of a violation query that lacks the car's VIN or engine number. */
    static final int INCOMPLETE = 201001;

    static Object add(Req req) {
        User u = req.login();
        Car car = new Car();
        car.id = store().next();
        car.userId = u.id;
        fill(car, req);
        store().cars.put(car.id, car);
        return info(json(car, false));
    }

    /** Changes a car; a changed authenticated car must be authenticated again. */
    static Object update(Req req) {
        Car car = own(req, req.need("id"));
        Map<String, String> before = new java.util.HashMap<String, String>(car.fields);
        fill(car, req);
        if (car.authenticatingStatus == 2 && !before.equals(car.fields)) {
            car.authenticatingStatus = 0;
        }
        return info(json(car, false));
    }

    static Object delete(Req req) {
        Car car = own(req, req.need("id"));
        store().cars.remove(car.id);
        return null;
    }

    /** The user's cars, newest first; with their violations unless containsII is 0. */
    static Object list(Req req) {
        User u = req.login();
        boolean withViolations = req.num("containsII", 1) != 0;
        long page = Math.max(1, req.num("pageNo", 1));
        long size = req.num("pageSize", Integer.MAX_VALUE);
        JSONArray list = new JSONArray();
        List<Car> cars = carsOf(u.id);
        for (int i = (int) ((page - 1) * size); i < cars.size() && list.size() < size; i++) {
            list.add(json(cars.get(i), withViolations));
        }
        return info(list);
    }

    static Object get(Req req) {
        return info(json(own(req, req.need("id")), true).toJSONString());
    }

    /**
     * Reviews the driving licence at once: -2 when another user's car with this plate is
     * authenticated, -1 when the licence image or the VIN or engine number is missing, else 2.
     */
    static Object authenticate(Req req) {
        Car car = own(req, req.need("id"));
        String logo = req.str("driveCardLogoUrl");
        if (logo != null) {
            car.fields.put("driveCardLogoUrl", logo);
        }
        int status = 2;
        for (Car other : store().cars.values()) {
            if (other.userId != car.userId && other.authenticatingStatus == 2
                    && eq(other.fields.get("carNo"), car.fields.get("carNo"))) {
                status = -2;
            }
        }
        if (status == 2 && (car.fields.get("driveCardLogoUrl") == null || !complete(car))) {
            status = -1;
        }
        car.authenticatingStatus = status;
        JSONObject o = info(json(car, false));
        o.put("authenticatingStatus", status);
        return o;
    }

    /** Violations of each of the user's cars; hasCar tells whether there is any car. */
    static Object illegal(Req req) {
        JSONArray list = violationsOf(req.login().id);
        JSONObject o = info(list);
        o.put("hasCar", String.valueOf(!list.isEmpty()));
        return o;
    }

    /** Records a violation against a plate number, as the traffic police's register would. */
    public static void addViolation(String carNo, String date, String area, String act, int fen, int money) {
        synchronized (store()) {
            JSONObject v = new JSONObject(true);
            v.put("date", date);
            v.put("area", area);
            v.put("act", act);
            v.put("fen", fen);
            v.put("money", money);
            List<JSONObject> list = store().violations.get(carNo);
            if (list == null) {
                list = new ArrayList<JSONObject>();
                store().violations.put(carNo, list);
            }
            list.add(v);
        }
    }

    /** The violation query of one car, as LllegalCarInfos reads it. */
    static JSONObject violations(Car car) {
        JSONObject o = new JSONObject(true);
        o.put("carId", car.id);
        o.put("hphm", car.fields.get("carNo"));
        o.put("carName", car.fields.get("carModelNo"));
        o.put("carBrandType", intOrNull(car.fields.get("carBrandType")));
        o.put("authenticatingStatus", car.authenticatingStatus);
        o.put("insuranceExpiredTime", expiry(car));
        if (complete(car)) {
            List<JSONObject> found = store().violations.get(car.fields.get("carNo"));
            o.put("illegalSuccess", true);
            o.put("code", 0);
            o.put("msg", found == null ? "暂无违章记录" : "");
            o.put("lists", found == null ? new JSONArray() : new JSONArray(new ArrayList<Object>(found)));
        } else {
            o.put("illegalSuccess", false);
            o.put("code", INCOMPLETE);
            o.put("msg", "车辆信息不完整，点击补充车架号和发动机号");
            o.put("lists", new JSONArray());
        }
        return o;
    }

    /** The violation query of each of the user's cars, newest car first. */
    static JSONArray violationsOf(long userId) {
        JSONArray list = new JSONArray();
        for (Car car : carsOf(userId)) {
            list.add(violations(car));
        }
        return list;
    }

    static List<Car> carsOf(long userId) {
        List<Car> cars = new ArrayList<Car>();
        for (Car car : store().cars.values()) {
            if (car.userId == userId) {
                cars.add(0, car);
            }
        }
        return cars;
    }

    static boolean hasAuthenticatedCar(long userId) {
        for (Car car : carsOf(userId)) {
            if (car.authenticatingStatus == 2) {
                return true;
            }
        }
        return false;
    }

    static Car own(Req req, String id) {
        User u = req.login();
        Car car;
        try {
            car = store().cars.get(Long.valueOf(id));
        } catch (NumberFormatException e) {
            car = null;
        }
        if (car == null || car.userId != u.id) {
            throw fail(UN_EXIST, "车辆不存在");
        }
        return car;
    }

    /** The car as CarInfoBean reads it: the fields sent, its id and authentication state. */
    static JSONObject json(Car car, boolean withViolations) {
        JSONObject o = new JSONObject(true);
        for (Map.Entry<String, String> e : car.fields.entrySet()) {
            o.put(e.getKey(), e.getValue());
        }
        o.put("id", car.id);
        o.put("userId", car.userId);
        o.put("carBrandType", intOrNull(car.fields.get("carBrandType")));
        o.put("insuranceExpiredTime", expiry(car));
        o.put("authenticatingStatus", car.authenticatingStatus);
        if (withViolations) {
            o.put("lllegalCarInfos", violations(car));
        }
        return o;
    }

    /** Keeps the fields sent; the registration date (yyyy-MM-dd) is kept in ms, as the app reads it. */
    private static void fill(Car car, Req req) {
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (!e.getKey().equals("id") && !e.getKey().startsWith("_")) {
                String value = e.getValue();
                if (e.getKey().equals("firstRegisterDate") && value.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                    value = String.valueOf(Driving.time(value, "yyyy-MM-dd"));
                }
                car.fields.put(e.getKey(), value);
            }
        }
    }

    private static boolean complete(Car car) {
        return notBlank(car.fields.get("carNo")) && notBlank(car.fields.get("carVIN"))
                && notBlank(car.fields.get("engineNo"));
    }

    private static String expiry(Car car) {
        String t = car.fields.get("insuranceExpiredTime");
        return t != null ? t : car.fields.get("insureExpireTime");
    }

    private static Integer intOrNull(String v) {
        try {
            return v == null ? null : Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean notBlank(String s) {
        return s != null && !s.trim().isEmpty() && !"null".equals(s);
    }

    private static boolean eq(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }
}
