/*
 * Plain stand-in for the AMap location SDK (its location service can't run here): a fix of the
 * device, in AMap's coordinates (GCJ-02), or a failure (error code not 0).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final int errorCode;
    private final String errorInfo;
    private final String country;

    AMapLocation(Location fix, int errorCode, String errorInfo, String country) {
        super(fix);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.country = country;
    }

    /** 0 when located. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** "中国" inside China, "" elsewhere or when no address was asked for. */
    public String getCountry() {
        return country;
    }
}
