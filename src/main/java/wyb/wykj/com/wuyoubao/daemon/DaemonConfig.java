package wyb.wykj.com.wuyoubao.daemon;

/**
 * Daemon配置文件
 */
public class DaemonConfig {
    /**唤醒服务action */
    public static final String DAEMON_SERVICE_ACTION = "wyb.locationService";
    /**唤醒服务间隔时间/毫秒 (30秒)*/
    public static final long INTERVAL_TIME_ALARM = 30 * 1000L;
    /**数据上传间隔时间/毫秒 (5分钟)*/
    public static final int INTERVAL_TIME_LLIONS = 300000;
    /**数据上传间隔时间/秒 (2分钟)*/
    public static final int INTERVAL_TIME_SENCONDS = 120;
}
