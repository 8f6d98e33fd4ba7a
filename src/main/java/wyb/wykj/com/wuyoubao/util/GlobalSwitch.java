package wyb.wykj.com.wuyoubao.util;

import wyb.wykj.com.wuyoubao.net.NetWorkUtils;

/**
 * App-wide state that several parts read.
 */
public class GlobalSwitch {

    /** The current network, kept up to date by NetworkStatusBroadcast; unknown until it reports. */
    public static volatile NetWorkUtils.NetState netState = NetWorkUtils.NetState.NET_UNKNOWN;

    /** Whether locations are uploaded; switched from the user's page. */
    public static volatile boolean IS_UPLOAD_DATA = true;
}
