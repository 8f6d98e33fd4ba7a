package wyb.wykj.com.wuyoubao.constant;

/**
 * description : 驾驶行为识别的常量. Speeds are in km/h, accelerations in m/s², angles in degrees,
 * distances in metres and times in milliseconds unless a name or comment says otherwise. The
 * fields are not final: DriveConfigUpdater sets them from the backend's configuration by their
 * names ("DriveStatusConstants.MIN_END_TIME" and the like).
 */
public class DriveConstants {

    /** 1: each trip's raw fixes are also written to a CSV file for upload; 0: not. */
    public static int UPLOAD_ORI_GPS = 0;

    /** Fixes further apart than this end an acceleration window. */
    public static long MAX_ACC_WAIT_TIME = 3000L;
    /** Windows whose strongest acceleration is no greater give no acceleration event. */
    public static float MIN_ACC_THRESHOLD = 1.5f;

    /** Unsafe acceleration, braking (by magnitude) and turning (degrees per second) start above these. */
    public static float UNSAFE_ACC_MIN_VALUE = 3.0f;
    public static float UNSAFE_BRAKE_MIN_VALUE = 3.5f;
    public static float UNSAFE_TURN_MIN_ANGLE = 30f;

    /** Untagged fixes slower than this are not kept for the trip's map. */
    public static float MIN_SHOW_SPEED = 5f;

    /** Speeding starts above these: highways, national and urban express roads, other roads. */
    public static int MIN_SPEED_HIGH_WAY = 120;
    public static int MIN_SPEED_NATIONAL_CHECK = 80;
    public static int MIN_SPEED_CHECK = 60;

    /**
     * 行程开始/结束的判断
     */
    public static class DriveStatusConstants {
        /** While the start of a drive is being judged, a fix at least this fast starts the drive check. */
        public static float LISTEN_MIN_SPEED = 15f;
        /** A drive starts once a fix reaches this speed... */
        public static float MIN_START_SPEED = 25f;
        /** ...and is judged no drive if that takes longer than this. */
        public static long MIN_START_TIME = 2 * 60 * 1000L;
        /** A drive ends when it stays slower than this for MIN_END_TIME seconds. */
        public static float MIN_END_SPEED = 5f;
        public static int MIN_END_TIME = 3 * 60;
        /** How long the monitor waits for GPS to report a drive. */
        public static long GPS_WINDOW_TIME_SHORT = 60 * 1000L;
        public static long GPS_WINDOW_TIME_LONG = 3 * 60 * 1000L;
        /** How long the motion sensors sleep between checks. */
        public static int SENSOR_SLEEP_TIME_SHORT = 10 * 1000;
        public static int SENSOR_SLEEP_TIME_NORMAL = 30 * 1000;
        public static int SENSOR_SLEEP_TIME_LONG = 60 * 1000;
        /** A geo-fence left at least this long after it was set counts as a fast break. */
        public static long GEOFENCE_BREAK_TIME = 5 * 60 * 1000L;
    }

    /**
     * 行程有效性校验
     */
    public static class ValidtorDrive {
        public static long MIN_DRIVE_TIME = 3 * 60 * 1000L;
        public static float MIN_DISTANCE = 1000f;
        /** In kilometres. */
        public static float MAX_DISTANCE = 2000f;
        public static float MIN_SPEED = 20f;
        public static float MAX_SPEED = 250f;
        /** The farthest a trip gets from its start must be at least this. */
        public static float MIN_START_SCOPE = 500f;
    }

    /**
     * 转弯识别
     */
    public static class TurnCornerConstants {
        /** Fixes in one turn-scanning window. */
        public static int CALCULATE_TURNING_DATA_SIZE = 10;
        /** Fixes in one window for estimating a straight direction. */
        public static int CALCULATE_DIRECTION_SIZE = 5;
        /** Fixes further apart than this split a segment. */
        public static long LOCATION_SPLIT_TIME = 5000L;
        /** A window whose bearing changes spread more than this (standard deviation) is in a turn. */
        public static double VARIANCE_TRIGGLER = 8.0;
        /** Within this of the direction before (after) the turn, the car still drives straight. */
        public static float MAX_LINE_ANGLE = 10f;
        /** Turned this far from the direction before, the car is in the turn. */
        public static float MIN_CHANGE_ANGLE = 30f;
        /** A turn counts only from this angle on (or as a U-turn). */
        public static float MIN_VALID_CHANGE_ANGEL = 45f;
        /** Steps of one direction in a row that make a left or right turn. */
        public static int TURNING_TYPE_TRIGGLER = 3;
        /** The two speeds of a step must add up to more than this for its turning rate to count. */
        public static float MIN_SPEED_4_MAX_ANGLE_CHANGE = 10f;
    }

    /**
     * 驾驶建议; ${address} is where the event happened.
     */
    public static class DriveSuggest {
        public static String acc_title = "急加速";
        public static String acc_action = "在${address}附近急加速";
        public static String acc_suggest = "起步和超车时缓踩油门，平稳加速更安全也更省油。";
        public static String brake_title = "急刹车";
        public static String brake_action = "在${address}附近急刹车";
        public static String brake_suggest = "与前车保持安全距离，提前减速，避免急刹。";
        public static String turn_title = "急转弯";
        public static String turn_action = "在${address}附近急转弯";
        public static String turn_suggest = "转弯前先减速，慢进快出，打方向要平稳。";
        public static String speed_title = "超速";
        public static String speed_action = "在${address}附近超速行驶";
        public static String speed_suggest = "请按道路限速行驶，车速越高，反应距离越长。";
        public static String else_title = "安全提醒";
        public static String night_action = "夜间行车";
        public static String night_suggest = "夜间视线差，请开启车灯，降低车速，注意行人。";
        public static String tired_action = "长时间驾驶";
        public static String tired_suggest = "连续驾驶时间较长，请找安全地点停车休息。";
        public static String weather_action = "恶劣天气行车";
        public static String weather_suggest = "雨雪雾天路面湿滑，请减速慢行，拉大车距。";
    }
}
