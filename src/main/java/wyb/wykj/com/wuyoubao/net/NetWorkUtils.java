/*
 * Classifies the active connection as none, Wi-Fi, 2G, 3G, 4G or unknown through
 * ConnectivityManager, and can confirm reachability by running the system ping command.
 * checkNetwork combines the two: the classification always runs, and the ping runs only when
 * requested and a connection exists.
 */
package wyb.wykj.com.wuyoubao.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络类型
 * 
 * 
 */
public class NetWorkUtils {

	/**
	 * 定义网络状态
	 * <p/>
	 * NET_NO 无网络 NET_2G 2G网络 NET_3G 3G网络 NET_4G 4G网络 NET_WIFI wifi NET_UNKNOWN 未知网络
	 * 
	 */
	public static enum NetState {
		NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN
	}

	/**
	 * 检查网络
	 * 
	 * @param context
	 * @param needPing
	 *            是否需要登录外网判断
	 * @return
	 */
	public static NetState checkNetwork(Context context, boolean needPing) {
		// A null context yields NET_UNKNOWN, not NET_NO.
		if (context == null) {
			return NetState.NET_UNKNOWN;
		}
		NetState netState = getConnectedType(context);
		if (needPing) {
			if (netState == NetState.NET_NO)
				return netState;
			// A failed ping downgrades any connected state to NET_NO. This call blocks until the
			// ping process ends.
			boolean netOk = ping("www.baidu.com");
			if (!netOk)
				netState = NetState.NET_NO;
		}
		return netState;
	}

	/**
	 * 检查网络,不用ping判断
	 * 
	 * @param context
	 * @return
	 */
	public static NetState checkNetwork(Context context) {
		return checkNetwork(context, false);
	}

	/**
	 * 根据手机的连接的网络情况获取其代表的状态
	 * 
	 * @param context
	 *            上下文
	 * @return 网络状态
	 */
	public static NetState getConnectedType(Context context) {
		// The state stays NET_NO unless an active network is both connected and available.
		NetState stateCode = NetState.NET_NO;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected() && ni.isAvailable()) {
			if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
				stateCode = NetState.NET_WIFI;
			} else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
				// Mobile subtypes map to generations: CDMA, 1xRTT, EDGE, iDEN and GPRS to 2G; the
				// EVDO, HSPA family, UMTS and eHRPD types to 3G; LTE to 4G; and any other subtype
				// to NET_UNKNOWN.
				switch (ni.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_1xRTT: // ~ 50-100 kbps
				case TelephonyManager.NETWORK_TYPE_CDMA: // ~ 14-64
															// kbps
				case TelephonyManager.NETWORK_TYPE_EDGE: // ~ 50-100
															// kbps
				case TelephonyManager.NETWORK_TYPE_IDEN: // ~ 14-64
															// kbps
				case TelephonyManager.NETWORK_TYPE_GPRS:// ~ 100 kbps
					stateCode = NetState.NET_2G;
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 600-1400
															// kbps
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14 Mbps
				case TelephonyManager.NETWORK_TYPE_HSPA: // ~ 700-1700
															// kbps
				case TelephonyManager.NETWORK_TYPE_HSPAP: // ~ 25-40 Mbps
				case TelephonyManager.NETWORK_TYPE_HSUPA:// ~ 1-23 Mbps
				case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 400-7000
															// kbps
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					stateCode = NetState.NET_3G;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE: // ~ 10+Mbps
					stateCode = NetState.NET_4G;
					break;
				default:
					stateCode = NetState.NET_UNKNOWN;
					break;
				}
			} else {
				// A connected network that is neither Wi-Fi nor mobile is reported as unknown.
				stateCode = NetState.NET_UNKNOWN;
			}
		}
		return stateCode;
	}

	/**
	 * ping
	 * 
	 * @param url
	 * @return
	 */
	public static final boolean ping(String url) {
		Process p = null;
		try {
			// Sends one packet with a time-to-live of 100. Exit status 0 means a reply came back,
			// and any other status or any throwable gives false.
			p = Runtime.getRuntime().exec(
					"ping -c 1 -t 100 " + url);
			int status = p.waitFor();
			if (status == 0) {
				return true;
			} else {
				return false;
			}
		} catch (Throwable e) {
			if (e instanceof InterruptedException) {
				// Restores the interrupt flag cleared by waitFor so that callers can still see it.
				Thread.currentThread().interrupt();
			}
		} finally {
			if (p != null) {
				// The process is destroyed on every path, so no ping process is left behind.
				p.destroy();
			}
		}
		return false;
	}

}
