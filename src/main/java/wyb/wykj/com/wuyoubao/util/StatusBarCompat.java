/*
 * compat chooses a path by API level. From Lollipop on, it clears the translucent flag and sets
 * the colour on the window. On KitKat, it makes the bar translucent and adds a coloured view as
 * tall as the bar to the content frame. Below KitKat, it does nothing. Call it after
 * setContentView, because setContentView clears the content frame and would remove the added view.
 */
package wyb.wykj.com.wuyoubao.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Colours the status bar: the system does it from Lollipop on; on KitKat the bar is made
 * translucent and a view of the colour is laid under it.
 */
public class StatusBarCompat {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void compat(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor has no effect while the bar is translucent, so that flag is
            // cleared. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the bar itself.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(statusColor);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            View statusBarView = new View(activity);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(activity));
            statusBarView.setBackgroundColor(statusColor == 0 ? Color.TRANSPARENT : statusColor);
            // Because the view is added last to the content frame, it is drawn at the top edge,
            // over the activity's layout.
            contentView.addView(statusBarView, lp);
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        // The height comes from the system's status_bar_height dimension. If that dimension is not
        // found, the view gets height 0 and shows nothing.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
