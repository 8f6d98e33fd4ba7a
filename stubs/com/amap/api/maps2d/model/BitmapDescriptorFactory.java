// Stand-in for the AMap 2D map SDK's image factory (com.amap.api.maps2d.model): marker images
// from the app's resources.
package com.amap.api.maps2d.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
