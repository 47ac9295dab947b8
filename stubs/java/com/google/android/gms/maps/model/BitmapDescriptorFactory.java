/*
 * Plain stand-in for Google Maps (it needs Google Play services, which can't run here): icons from
 * app resources, as the AMap stand-in (which draws Google's map too) keeps them.
 */
package com.google.android.gms.maps.model;

import com.amap.api.maps.model.BitmapDescriptor;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(resId);
    }
}
