// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.CameraUpdate): a change of the camera,
// which the stand-in map does not keep.
package com.amap.api.maps2d;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
