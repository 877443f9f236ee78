// Stand-in for the AMap navigation SDK (com.amap.api.navi.model.AMapNaviLocation); only its type is used.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
