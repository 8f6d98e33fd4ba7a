package wyb.wykj.com.wuyoubao.daemon;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import wyb.wykj.com.wuyoubao.service.LocationService;
import wyb.wykj.com.wuyoubao.util.Utils;

/**
 * This {@code IntentService} does the app's actual work.
 * {@code DaemonAlarmReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class SchedulingService extends IntentService {
    public static final String TAG = SchedulingService.class.getSimpleName();

    /**
     * The name passed to super names the IntentService worker thread.
     */
    public SchedulingService(){
        super("SchedulingService");
    }
    /**
     * 服务处理入口，执行该action
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, so the service check and restart are off the
        // main thread.
        keepCommand();
        // Releases the wake lock only after keepCommand returns, so the device stays awake while
        // the restart is issued.
        DaemonAlarmReceiver.completeWakefulIntent(intent);
    }


    /**
     * 判断服务上次是否还存活，如果被杀掉，重新开启
     */
    private void keepCommand(){
        boolean isRun = Utils.isServiceRunning(this, LocationService.class.getName());
        Log.d(TAG, "Location Service isRun = "+isRun);
        if(!isRun){
            startService();
        }
    }

    /**
     * 开启服务，可在常驻状态操作定位
     */
    private void startService(){
        // Same explicit-component start as DaemonReceiver, from the service's own context.
        Intent intent = new Intent().setClassName(getPackageName(), LocationService.class.getName());
        startService(intent);
    }
}
