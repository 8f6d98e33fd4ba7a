// Stand-in for the AMap location SDK's fix (com.amap.api.location): a device fix from Android's
// LocationManager as the client handed it on, with an error code (0 when the fix is good).
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

    private final int errorCode;

    AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
    }

    /** A failed request: no position, only the provider asked for and the code. */
    AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The satellites that the GPS provider reports with the fix (its "satellites" extra). */
    public int getSatellites() {
        Bundle extras = getExtras();
        return extras == null ? 0 : extras.getInt("satellites");
    }
}
