package wyb.wykj.com.wuyoubao.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.belretra.drive.location.LocationBroadcaster;
import com.belretra.drive.service.DriveConfigUpdater;
import com.belretra.drive.trip.TripManager;

import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.net.NetworkStatusBroadcast;

/**
 * 行程服务: runs the trip engine while the app lives. Started by the main screen and kept alive by
 * the daemon; screens bind it (action "wyb.locationService") to control trips.
 */
public class LocationService extends Service {

    private TripManager drive;

    @Override
    public void onCreate() {
        super.onCreate();
        // The engine's broadcasts, the uploads and the scheduler need these before the trip
        // manager starts.
        LocationBroadcaster.context = this;
        WybHttpConstants.setCookies(deviceId());
        registerReceiver(NetworkStatusBroadcast.getInstance(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        DriveConfigUpdater.getInstance(this).startMonitor();
        drive = TripManager.getInstance(this);
    }

    private String deviceId() {
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DriveControlBinder(drive);
    }

    @Override
    public void onDestroy() {
        DriveConfigUpdater.getInstance(this).stopMonitor();
        unregisterReceiver(NetworkStatusBroadcast.getInstance());
        drive.shutdown();
        super.onDestroy();
    }
}
