// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model.Marker): a marker kept in memory by
// the stand-in AMap, which shows its info window as a plain View.
package com.amap.api.maps2d.model;

public final class Marker {

    /** Implemented by the stand-in AMap that owns the marker. */
    public interface Host {
        void showInfoWindow(Marker marker);
    }

    private final Host host;
    private final MarkerOptions options;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.options = options;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }
}
