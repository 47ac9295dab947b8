/*
 * Holds one fence point as latitude and longitude doubles, both 0.0 until set.
 */
package com.smart.brain.bean;

public class FenceEntity {
    //纬度

    private double Lat;
    //经度

    private double Lng;

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double lng) {
        Lng = lng;
    }
}
