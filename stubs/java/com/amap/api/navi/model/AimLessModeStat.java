// Stand-in for the AMap navigation SDK (com.amap.api.navi.model.AimLessModeStat); only its type is used.
package com.amap.api.navi.model;

public class AimLessModeStat {
}
