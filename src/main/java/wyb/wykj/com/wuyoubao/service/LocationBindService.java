package wyb.wykj.com.wuyoubao.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Starts and stops the location service from a keep-alive service.
 */
public interface LocationBindService extends IInterface {

    void startService() throws RemoteException;

    void stopService() throws RemoteException;

    /**
     * Local binder: calls run in the caller's process.
     */
    abstract class Stub extends Binder implements LocationBindService {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
