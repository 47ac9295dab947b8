/*
 * Plain stand-in for Google Maps (it needs Google Play services, which can't run here): a line
 * through points, handed on to the AMap stand-in's options, which draws Google's map too.
 */
package com.google.android.gms.maps.model;

public final class PolylineOptions {

    public final com.amap.api.maps.model.PolylineOptions amap = new com.amap.api.maps.model.PolylineOptions();

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            amap.add(point.toAMap());
        }
        return this;
    }

    public PolylineOptions color(int color) {
        amap.color(color);
        return this;
    }

    public PolylineOptions width(float width) {
        amap.width(width);
        return this;
    }
}
