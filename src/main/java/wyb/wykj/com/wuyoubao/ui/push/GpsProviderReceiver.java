/*
 * Keeps a notification that asks the user to turn GPS on in step with the state of the location
 * provider. onReceive handles PROVIDERS_CHANGED by asking PermissionChecker for the GPS state. It
 * posts the enable-GPS notification when the check reports off and cancels it otherwise. The
 * LocationListener callbacks for provider disabled and enabled call the same show and dismiss
 * helpers. Those helpers use the context saved by onReceive, so onReceive must have run on this
 * instance first.
 */
package wyb.wykj.com.wuyoubao.ui.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import wyb.wykj.com.wuyoubao.permission.PermissionChecker;
import wyb.wykj.com.wuyoubao.util.NLog;

public class GpsProviderReceiver extends BroadcastReceiver implements LocationListener {
    public static final String TAG = GpsProviderReceiver.class.getSimpleName();

    /**
     * Set on every onReceive call and read by both notification helpers.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        // matches takes a regex, here the action text itself; any other action is ignored.
        if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
            if (!PermissionChecker.checkGPSStatus(mContext)) {
                showEnableNotification();
            } else {
                dismissEnableNotification();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        NLog.d(TAG, "onLocationChanged");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        NLog.d(TAG, "onStatusChanged");
    }

    @Override
    public void onProviderEnabled(String provider) {
        NLog.d(TAG, "onProviderEnabled");

        dismissEnableNotification();

    }

    @Override
    public void onProviderDisabled(String provider) {
        NLog.d(TAG, "onProviderDisabled");

        showEnableNotification();

    }

    /**
     * Tapping this notification opens the system location settings (see
     * TripNotificationManager.showEnableGpsNotification).
     */
    private void showEnableNotification() {
        TripNotificationManager.showEnableGpsNotification(mContext,
                TripNotificationManager.LOCATION_ENABLE_ID);
    }

    /**
     * Cancels by the same id used when posting, so it removes the enable-GPS notice if one is
     * shown.
     */
    private void dismissEnableNotification() {
        TripNotificationManager.dismissNotification(mContext,
                TripNotificationManager.LOCATION_ENABLE_ID);
    }
}
