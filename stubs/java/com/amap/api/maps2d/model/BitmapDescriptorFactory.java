// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model.BitmapDescriptorFactory).
package com.amap.api.maps2d.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
