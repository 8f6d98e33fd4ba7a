// Stand-in for the AMap 2D map SDK's marker image (com.amap.api.maps2d.model): the drawable
// resource that the MapView draws for a marker.
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
