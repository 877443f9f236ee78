// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model.MyLocationStyle): the stand-in map
// has no location layer to style.
package com.amap.api.maps2d.model;

public final class MyLocationStyle {

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }
}
