/*
 * Converts a longitude/latitude pair between two map coordinate systems; both methods return
 * {longitude, latitude}.
 */
package com.fenrenix.aunt.utils;

public class MapDataChangUtil {


    /**
     * 腾讯地图转百度地图坐标
     *
     * @param tencent_lng
     * @param tencent_lat
     * @return maps[0] 百度 经度，maps[1]百度 纬度
     */
    public static double[] qqMapTransBMap(double tencent_lng, double tencent_lat) {
        // X_PI is pi scaled by 3000/180, about 52.36. The point is taken in polar form, its radius
        // and angle get small sine and cosine nudges, and it is then shifted by 0.0065 and 0.006.
        // For example, (0, 0) gives (0.0065, 0.006).
        double X_PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = tencent_lng, y = tencent_lat;
        double tempz = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double temptheta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        double baidu_lng = tempz * Math.cos(temptheta) + 0.0065;
        double baidu_lat = tempz * Math.sin(temptheta) + 0.006;
        return new double[]{baidu_lng, baidu_lat};
    }

    /**
     * 百度地图转腾讯地图坐标
     *
     * @param baidu_lng
     * @param baidu_lat
     * @return maps[0] 腾讯 经度，maps[1]腾讯 纬度
     */
    public static double[] bMapTransQQMap(double baidu_lng, double baidu_lat) {
        double X_PI = 3.14159265358979324 * 3000.0 / 180.0;
        // Reverses qqMapTransBMap's steps: it removes the offsets first, then subtracts the
        // nudges, which are computed from the shifted point here.
        double x = baidu_lng - 0.0065, y = baidu_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double tencent_lng = z * Math.cos(theta);
        double tencent_lat = z * Math.sin(theta);
        return new double[]{tencent_lng, tencent_lat};
    }


}
