/*
 * Plain stand-in for the AMap SDK (its native map can't run here): Web Mercator between points and
 * the map's pixels, for one camera (centre and zoom) and map size. The world is 256 dp wide at
 * zoom 0 and doubles with each zoom level.
 */
package com.amap.api.maps;

import android.graphics.PointF;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class Projection {

    private static final double MAX_LAT = 85.05112878;
    private static final double EARTH_RADIUS = 6378137;

    private final double world; // world width in pixels at this zoom
    private final double centerX, centerY; // camera centre in world pixels
    private final int width, height;

    Projection(LatLng center, float zoom, int width, int height, float density) {
        world = 256 * density * Math.pow(2, zoom);
        centerX = worldX(center.longitude, world);
        centerY = worldY(center.latitude, world);
        this.width = width;
        this.height = height;
    }

    static double worldX(double longitude, double world) {
        return (longitude + 180) / 360 * world;
    }

    static double worldY(double latitude, double world) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    static LatLng fromWorld(double x, double y, double world) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(latitude, x / world * 360 - 180);
    }

    PointF toScreenLocation(LatLng point) {
        return new PointF((float) (worldX(point.longitude, world) - centerX + width / 2.0),
                (float) (worldY(point.latitude, world) - centerY + height / 2.0));
    }

    LatLng fromScreenLocation(float x, float y) {
        return fromWorld(x - width / 2.0 + centerX, y - height / 2.0 + centerY, world);
    }

    /** Pixels one metre takes at this latitude. */
    float pixelsPerMeter(double latitude) {
        return (float) (world / (2 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(latitude))));
    }

    /** The box the map shows. */
    public LatLngBounds getVisibleRegion() {
        return new LatLngBounds(fromScreenLocation(0, height), fromScreenLocation(width, 0));
    }
}
