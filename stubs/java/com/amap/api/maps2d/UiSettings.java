// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.UiSettings): nothing is drawn, so the
// settings go nowhere.
package com.amap.api.maps2d;

public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }
}
