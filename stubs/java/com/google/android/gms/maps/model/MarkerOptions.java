/*
 * Plain stand-in for Google Maps (it needs Google Play services, which can't run here): what a
 * marker is made of, handed on to the AMap stand-in's options, which draws Google's map too.
 */
package com.google.android.gms.maps.model;

import com.amap.api.maps.model.BitmapDescriptor;

public final class MarkerOptions {

    public final com.amap.api.maps.model.MarkerOptions amap = new com.amap.api.maps.model.MarkerOptions();

    public MarkerOptions position(LatLng position) {
        amap.position(position.toAMap());
        return this;
    }

    public MarkerOptions title(String title) {
        amap.title(title);
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        amap.snippet(snippet);
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        amap.icon(icon);
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        amap.anchor(u, v);
        return this;
    }
}
