// Stand-in for the older AMap location SDK's error holder (AMapLocation.getAMapException()).
package com.amap.api.location.core;

public class AMapLocException extends Exception {

    private final int errorCode;

    public AMapLocException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    /** 0 means the fix is usable. */
    public int getErrorCode() {
        return errorCode;
    }
}
