/*
 * Plain stand-in for Google Maps (it needs Google Play services, which can't run here): a filled,
 * outlined area, handed on to the AMap stand-in's options, which draws Google's map too.
 */
package com.google.android.gms.maps.model;

public final class PolygonOptions {

    public final com.amap.api.maps.model.PolygonOptions amap = new com.amap.api.maps.model.PolygonOptions();

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            amap.add(point.toAMap());
        }
        return this;
    }

    public PolygonOptions fillColor(int color) {
        amap.fillColor(color);
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        amap.strokeColor(color);
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        amap.strokeWidth(width);
        return this;
    }
}
