/*
 * Plain stand-in for the AMap location SDK (its location service can't run here): receives the
 * fixes of an AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
