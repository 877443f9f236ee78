// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model.MarkerOptions): only the snippet is
// kept, as nothing is drawn.
package com.amap.api.maps2d.model;

public final class MarkerOptions {

    String snippet;

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
