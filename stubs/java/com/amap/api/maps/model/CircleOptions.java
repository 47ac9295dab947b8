/*
 * Plain stand-in for the AMap SDK (its native map can't run here): a filled, outlined circle with
 * a radius in metres.
 */
package com.amap.api.maps.model;

public final class CircleOptions extends AreaOptions<CircleOptions> {

    private LatLng center;
    private double radius;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }
}
