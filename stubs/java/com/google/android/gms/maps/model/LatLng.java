/*
 * Plain stand-in for Google Maps (it needs Google Play services, which can't run here): a point in
 * degrees.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** The same point for the AMap stand-in, which draws Google's map too. */
    public com.amap.api.maps.model.LatLng toAMap() {
        return new com.amap.api.maps.model.LatLng(latitude, longitude);
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
