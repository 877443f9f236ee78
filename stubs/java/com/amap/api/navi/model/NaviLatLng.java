// Stand-in for the AMap navigation SDK (com.amap.api.navi.model.NaviLatLng): a route point, which
// the stand-in navigation never routes.
package com.amap.api.navi.model;

public class NaviLatLng {

    public NaviLatLng(double latitude, double longitude) {
    }
}
