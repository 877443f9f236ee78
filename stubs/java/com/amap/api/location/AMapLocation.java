// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation), old and new API
// together. Location is a device here: the fix is the JVM system property "amap.location"
// (lat,lng,city,address); without it every request ends in an error code.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

    /** Same meaning as the SDK's code 12: the app holds no location permission. */
    static final int ERROR_NO_PERMISSION = 12;
    /** Same meaning as the SDK's code 13: no positioning source gave a fix. */
    static final int ERROR_NO_FIX = 13;

    private final int errorCode;
    private final String errorInfo;
    private String city = "";
    private String address = "";

    private AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    /**
     * Reads the device position for one request: the "amap.location" property, read anew each
     * time. Unset or unreadable, the result carries an error code instead of a position.
     */
    static AMapLocation locate(Context context, String provider) {
        String fix = System.getProperty("amap.location");
        if (fix == null || fix.trim().isEmpty()) {
            if (!hasLocationPermission(context)) {
                return new AMapLocation(provider, ERROR_NO_PERMISSION, "缺少定位权限");
            }
            return new AMapLocation(provider, ERROR_NO_FIX, "定位失败，没有可用的定位信息");
        }
        String[] parts = fix.split(",", 4);
        try {
            AMapLocation location = new AMapLocation(provider, 0, "success");
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.setTime(System.currentTimeMillis());
            location.city = parts.length > 2 ? parts[2].trim() : "";
            location.address = parts.length > 3 ? parts[3].trim() : "";
            return location;
        } catch (RuntimeException e) {
            return new AMapLocation(provider, ERROR_NO_FIX, "定位失败，amap.location 格式应为 lat,lng,city,address");
        }
    }

    private static boolean hasLocationPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** Older API: the same error code, wrapped. */
    public AMapLocException getAMapException() {
        return new AMapLocException(errorCode, errorInfo);
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    /** The fix names no street of its own. */
    public String getStreet() {
        return "";
    }
}
