/*
 * Plain stand-in for Google Maps (it needs Google Play services, which can't run here): the map's
 * controls, handed on to the AMap stand-in's, which draws Google's map too.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private final com.amap.api.maps.UiSettings amap;

    UiSettings(com.amap.api.maps.UiSettings amap) {
        this.amap = amap;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        amap.setRotateGesturesEnabled(enabled);
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        amap.setMyLocationButtonEnabled(enabled);
    }
}
