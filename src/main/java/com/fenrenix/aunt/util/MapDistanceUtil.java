/*
 * Computes the great-circle distance in metres between two points on a sphere with the Earth's
 * mean radius, using the haversine formula. For example, one degree of latitude apart along a
 * meridian gives about 111195 m.
 */
package com.fenrenix.aunt.util;

/**
 * 地图距离工具
 */
public class MapDistanceUtil
{
    /** 地球平均半径（米） */
    private static final double EARTH_RADIUS = 6371000.0;

    /**
     * Great-circle (haversine) distance in metres between two latitude/longitude points given in
     * degrees.
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2)
    {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat2 - radLat1;
        double dLng = Math.toRadians(lng2) - Math.toRadians(lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Rounding can push sqrt(a) a hair above 1, where asin would return NaN; clamping keeps
        // antipodal points at half the circumference.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }
}
