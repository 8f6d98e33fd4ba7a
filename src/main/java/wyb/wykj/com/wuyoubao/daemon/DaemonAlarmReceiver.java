package wyb.wykj.com.wuyoubao.daemon;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the daemon alarm (DaemonController) and starts SchedulingService while holding a wake
 * lock, which the service releases when its check is done.
 */
public class DaemonAlarmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, new Intent(context, SchedulingService.class));
    }
}
