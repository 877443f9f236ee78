// Stand-in for the older AMap location SDK (com.amap.api.location.LocationProviderProxy).
package com.amap.api.location;

public class LocationProviderProxy {

    /** Network positioning. */
    public static final String AMapNetwork = "lbs";
}
