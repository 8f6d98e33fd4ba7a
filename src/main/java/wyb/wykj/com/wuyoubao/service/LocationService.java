package wyb.wykj.com.wuyoubao.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.belretra.drive.location.LocationBroadcaster;
import com.belretra.drive.service.DriveConfigUpdater;
import com.belretra.drive.trip.TripManager;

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
        // The engine's address broadcasts and the upload scheduler's network state need these
        // before the trip manager starts.
        LocationBroadcaster.context = this;
        registerReceiver(NetworkStatusBroadcast.getInstance(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        DriveConfigUpdater.getInstance(this).startMonitor();
        drive = TripManager.getInstance(this);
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
