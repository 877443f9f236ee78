// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model.CameraPosition).
package com.amap.api.maps2d.model;

public final class CameraPosition {

    public final LatLng target;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
