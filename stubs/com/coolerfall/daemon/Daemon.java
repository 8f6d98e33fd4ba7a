// Stand-in for the daemon library's Daemon (com.coolerfall.daemon), which keeps a service alive:
// an AlarmManager alarm that starts the named service again every interval. Starting a service
// that already runs only hands it one more start command.
package com.coolerfall.daemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public final class Daemon {

    private Daemon() {
    }

    /** Interval in seconds. Calling again for the same service replaces its alarm. */
    public static void run(Context context, Class<?> serviceClass, int interval) {
        Intent restart = new Intent(context, serviceClass);
        PendingIntent operation = PendingIntent.getService(context, 0, restart,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long intervalMillis = interval * 1000L;
        alarms.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, operation);
    }
}
