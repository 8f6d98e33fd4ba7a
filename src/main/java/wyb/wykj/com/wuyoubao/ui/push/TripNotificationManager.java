/*
 * Builds and posts the app's status-bar notifications through NotificationCompat: an ongoing
 * analysis notice, a trip-result notice and an enable-GPS notice. Each builder method sets title
 * and text, picks the small icon by platform level and attaches a PendingIntent for the tap
 * target. It then hands off to showNotification, which posts under the caller's id, and
 * dismissNotification cancels by id. The first two notices open MainActivity on the run tab via
 * KEY_FRAGMENT_ID; the GPS notice opens the system location settings. Posting again with an id
 * that is already shown replaces that notification.
 */
package wyb.wykj.com.wuyoubao.ui.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ui.MainActivity;

public class TripNotificationManager {

    public static final int LOCATION_POPUP_ID = 10005;

    public static final int LOCATION_ONGOING_ID = 10004;

    public static final int LOCATION_ENABLE_ID = 10005;

    /**
     * Extra key under which MainActivity receives the view id of the tab to show.
     */
    public static final String KEY_FRAGMENT_ID = "fragment_id";

    public static void showOngoingNotification(Context context, int id) {
        // Being ongoing, the notice cannot be swiped away; only dismissNotification with the same
        // id removes it. setDefaults(0) turns off the default sound, vibration and lights.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.push)
                .setContentTitle(context.getString(R.string.app_name))
                .setOngoing(true)
                .setDefaults(0)
                .setSound(null)
                .setVibrate(new long[]{
                        1
                })
                .setTicker(context.getString(R.string.ongoing_running_analysis))
                .setContentText(context.getString(R.string.ongoing_running_analysis));

        // Overrides the icon set above: the plain icon below Lollipop, and a white icon on a
        // transparent background from Lollipop on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.push);
        } else {
            mBuilder.setSmallIcon(R.drawable.push_white_transparent_bg);
        }

        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.putExtra(KEY_FRAGMENT_ID, R.id.tab_run_layout);

        // Request code 0 with no flags reuses any existing PendingIntent for an equal intent as
        // is. Extras do not count toward that equality.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);

        mBuilder.setContentIntent(resultPendingIntent);

        showNotification(context, id, mBuilder);
    }

    /**
     * tripResult becomes the content text unchanged.
     */
    public static void showTripEndNotification(Context context, int id, String tripResult) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.push)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(tripResult);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.push);
        } else {
            mBuilder.setSmallIcon(R.drawable.push_white_transparent_bg);
        }

        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.putExtra(KEY_FRAGMENT_ID, R.id.tab_run_layout);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);

        mBuilder.setContentIntent(resultPendingIntent);

        showNotification(context, id, mBuilder);
    }

    public static void showEnableGpsNotification(Context context, int id) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.push)
                .setContentTitle(context.getString(R.string.app_name))
                .setTicker("GPS定位被关闭，需要开启")
                .setContentText(context.getString(R.string.please_open_gps_switch));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.push);
        } else {
            mBuilder.setSmallIcon(R.drawable.push_white_transparent_bg);
        }

        // Only a Settings action is given with no component, so the system resolves the location
        // settings screen.
        Intent resultIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);
        mBuilder.setContentIntent(resultPendingIntent);

        showNotification(context, id, mBuilder);
    }

    public static void dismissNotification(Context context, int id) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling an id that is not showing has no effect.
        mNotificationManager.cancel(id);
    }

    public static void showNotification(Context context, int id,
            NotificationCompat.Builder builder) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // build() runs at each post, so changing the builder afterwards does not alter a
        // notification already posted.
        mNotificationManager.notify(id, builder.build());
    }
}
