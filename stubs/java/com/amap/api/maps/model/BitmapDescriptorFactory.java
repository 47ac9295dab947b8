/*
 * Plain stand-in for the AMap SDK (its native map can't run here): icons from app resources.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
