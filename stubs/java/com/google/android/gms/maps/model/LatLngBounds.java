/*
 * Plain stand-in for Google Maps (it needs Google Play services, which can't run here): the box
 * around some points, handed on to the AMap stand-in's, which draws Google's map too.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final com.amap.api.maps.model.LatLngBounds amap;

    private LatLngBounds(com.amap.api.maps.model.LatLngBounds amap) {
        this.amap = amap;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private final com.amap.api.maps.model.LatLngBounds.Builder amap = com.amap.api.maps.model.LatLngBounds.builder();

        public Builder include(LatLng point) {
            amap.include(point.toAMap());
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(amap.build());
        }
    }
}
