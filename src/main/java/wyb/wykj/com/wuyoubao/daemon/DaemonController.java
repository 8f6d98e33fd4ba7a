package wyb.wykj.com.wuyoubao.daemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Keeps the location service alive: an alarm wakes DaemonAlarmReceiver every
 * DaemonConfig.INTERVAL_TIME_ALARM, and SchedulingService then starts the service again if it was
 * killed.
 */
public class DaemonController {

    /**
     * Starts the alarm; a second call replaces the first.
     */
    public static void startDaemonAlarm(Context context) {
        Intent intent = new Intent(context, DaemonAlarmReceiver.class);
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + DaemonConfig.INTERVAL_TIME_ALARM,
                DaemonConfig.INTERVAL_TIME_ALARM, operation);
    }
}
