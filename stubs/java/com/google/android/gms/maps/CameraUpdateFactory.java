/*
 * Plain stand-in for Google Maps (it needs Google Play services, which can't run here): the camera
 * changes the app asks for, as the AMap stand-in (which draws Google's map too) makes them.
 */
package com.google.android.gms.maps;

import com.amap.api.maps.CameraUpdate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate zoomTo(float zoom) {
        return com.amap.api.maps.CameraUpdateFactory.zoomTo(zoom);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return com.amap.api.maps.CameraUpdateFactory.changeLatLng(target.toAMap());
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(target.toAMap(), zoom);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return com.amap.api.maps.CameraUpdateFactory.newLatLngBounds(bounds.amap, padding);
    }
}
