/*
 * Holds app-wide mutable statics: an Activity list and an int preset to 9.
 */
package wyb.wykj.com.wuyoubao.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	/** 存放已打开的Activity */
	public static List<Activity> activityList = new ArrayList<>();
	public static int num = 9;
}
