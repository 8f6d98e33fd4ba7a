/*
 * Static wrapper over the push SDK's PushManager singleton. Each method fetches that instance and
 * forwards its arguments and result unchanged, so callers never hold a PushManager themselves.
 * initialize starts the SDK with the application context taken from whatever context is passed,
 * then logs the start under TAG.
 */
package wyb.wykj.com.wuyoubao.igexin;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import wyb.wykj.com.wuyoubao.util.NLog;

public class GexinSDKHelper {

	public static final String TAG = GexinSDKHelper.class.getSimpleName();

	public static PushManager getInstance() {
		return PushManager.getInstance();
	}

	public static void initialize(Context context) {
		// Passing the application context rather than the given one keeps the SDK from holding on
		// to a short-lived activity or service.
		getInstance().initialize(context.getApplicationContext());
		NLog.d(TAG, "initializing sdk...");
	}

	/**
	 * 获取当前设备的clientid
	 *
	 * @return the clientid
	 */
	public static String getClientid(Context context) {
		return getInstance().getClientid(context);
	}

	/**
	 * 获取当前客户端sdk版本
	 *
	 * @return the version
	 */
	public static String getVersion(Context context) {
		// Calls PushManager.getInstance() directly, which is the same object that getInstance()
		// returns.
		return PushManager.getInstance().getVersion(context);
	}

	/**
	 * 为当前设备设置多个Tag
	 *
	 * @param tagList the array of Tag 需要设置的标签
	 * @return error code
	 */
	public static int setTag(Context context, Tag[] tagList) {
		// The int result is the SDK's error code, passed back as is.
		return getInstance().setTag(context, tagList);
	}

	/**
	 * 设置通知静默时间
	 *
	 * @param begin    时间段开始时间
	 * @param duration 静默时长
	 * @return true表示设置静默时间成功，false表示失败
	 */
	public static boolean setSilentTime(Context context, int begin, int duration) {
		return getInstance().setSilentTime(context, begin, duration);
	}

	/**
	 * 停止SDK服务
	 */
	public static void stopService(Context context) {
		getInstance().stopService(context);
	}

	/**
	 * 判断当前消息推送开关状态
	 *
	 * @return 返回true表示消息推送状态为打开，返回false表时消息推送状态为关闭
	 */
	public static boolean isPushTurnedOn(Context context) {
		return getInstance().isPushTurnedOn(context);
	}

	/**
	 * 打开消息推送服务
	 */
	public static void turnOnPush(Context context) {
		getInstance().turnOnPush(context);
	}

	/**
	 * 关闭消息推送服务
	 */
	public static void turnOffPush(Context context) {
		getInstance().turnOffPush(context);
	}

	/**
	 * 向服务器发送消息回执
	 *
	 * @return 返回true表示发送成功，返回false表时发送失败
	 */
	public static boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return getInstance().sendFeedbackMessage(context, taskid, messageid, actionid);
	}

	/**
	 * 注册别名
	 */
	public static boolean bindAlias(Context context, String sn) {
		// The alias is the sn string, and the SDK's boolean result is returned unchanged.
		return getInstance().bindAlias(context, sn);
	}

	/**
	 * 取消注册别名
	 */
	public static boolean unBindAlias(Context context, String sn, boolean isSelf) {
		return getInstance().unBindAlias(context, sn, isSelf);
	}
}
