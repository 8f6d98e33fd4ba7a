package wyb.wykj.com.wuyoubao.constant;

/**
 * description : 应用常量
 */
public class Constant {
    /** The app's version name, as the manifest gives it; compared with the latest on the server. */
    public static final String APP_VERSION = "3.0.0";
    /** The channel that registrations made in the app are counted under. */
    public static final String CHANNEL = "android";
    /** Extra key of a trip's maximum speed, between the trip screens. */
    public static final String DATA_MAX_SPEED = "DATA_MAX_SPEED";
}
