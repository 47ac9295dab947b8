/*
 * Plain stand-in for Google Maps (it needs Google Play services, which can't run here): a marker,
 * around the AMap stand-in's marker that is drawn. The map hands out one Marker per marker, so it
 * can be a map key.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final com.amap.api.maps.model.Marker amap;

    public Marker(com.amap.api.maps.model.Marker amap) {
        this.amap = amap;
    }

    public LatLng getPosition() {
        com.amap.api.maps.model.LatLng p = amap.getPosition();
        return new LatLng(p.latitude, p.longitude);
    }
}
