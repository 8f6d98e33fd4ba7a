/*
 * Static checks for whether GPS location and contacts can be used. isGPSAvailable combines a
 * fine-location permission check against a fixed package name with whether the GPS provider is
 * switched on. A null context makes every method return false.
 */
package wyb.wykj.com.wuyoubao.permission;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

public class PermissionChecker {
    public static boolean isGPSAvailable(Context context) {
        // The permission is checked first, so the location service is never queried when the check
        // fails or the context is null.
        return checkGPSPermission(context) && checkGPSStatus(context) ;
    }

    public static boolean checkGPSPermission(Context context) {
        // The grant is looked up for the package name passed here, not for whatever package owns
        // the given context.
        return context != null && context.getPackageManager().checkPermission( permission.ACCESS_FINE_LOCATION , "com.velleria.zebra") == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkGPSStatus(Context context) {
        if(context == null) return false ;
        // Reports only whether the GPS provider is enabled in system settings; it says nothing
        // about permission or whether a fix exists.
        return  ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isContactAvalible(Context context){
        return context != null && context.getPackageManager().checkPermission(permission.READ_CONTACTS, "com.velleria.zebra") == PackageManager.PERMISSION_GRANTED;
    }
}
