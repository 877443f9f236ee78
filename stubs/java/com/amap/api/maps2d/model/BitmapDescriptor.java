// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model.BitmapDescriptor): an icon, never
// drawn here.
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
