/*
 * Plain stand-in for the AMap SDK (its native map can't run here): where the camera looks. The
 * stand-in map draws flat, so tilt and bearing are kept but not drawn.
 */
package com.amap.api.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
