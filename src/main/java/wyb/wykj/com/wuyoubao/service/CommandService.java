/*
 * Keeps LocationService running. On creation, on every start command and on any memory-trim
 * callback, it checks whether a process with a fixed name is running and, if not, starts
 * LocationService through an in-process Stub. onCreate also passes LocationService and 120 to
 * Daemon.run.
 */
package wyb.wykj.com.wuyoubao.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.coolerfall.daemon.Daemon;

import wyb.wykj.com.wuyoubao.util.Utils;

public class CommandService extends Service {
    private String Process_Name = "com.velleria.zebra";

    @Override
    public void onTrimMemory(int level) {
        // Every trim level triggers the same liveness check.
        keepLocation();
    }

    @Override
    public void onCreate() {
        keepLocation();
        Daemon.run(CommandService.this, LocationService.class , 120);
    }

    // 进程未运行时重新启动LocationService
    private void keepLocation() {
        boolean isRun = Utils.isProessRunning(CommandService.this, Process_Name);
        if (!isRun) {
            try {
                // Calls the Stub object directly inside this process, so no binder transaction
                // takes place; the call just starts LocationService through the base context.
                location.startService();
            } catch (RemoteException e) {
                Log.e("CAR_SERVICE", e.getMessage(), e);
            }
        }
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        keepLocation();
        // START_STICKY asks the system to recreate the service after its process is killed, which
        // runs onCreate and the check again.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both methods act on LocationService through getBaseContext(). Because onBind returns null,
     * this Stub is not handed to any client here.
     */
    private LocationBindService.Stub location = new LocationBindService.Stub() {

        @Override
        public void stopService() throws RemoteException {
            Intent i = new Intent(getBaseContext(), LocationService.class);
            getBaseContext().stopService(i);

        }

        @Override
        public void startService() throws RemoteException {
            Intent i = new Intent(getBaseContext(), LocationService.class);
            getBaseContext().startService(i);
        }

    };
}
