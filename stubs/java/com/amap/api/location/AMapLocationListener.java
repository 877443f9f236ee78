// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationListener), no location
// service here. One interface serves both SDK generations: the older screens also override the
// platform LocationListener callbacks, the newer ones only onLocationChanged(AMapLocation).
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);

    @Override
    default void onLocationChanged(Location location) {
    }
}
