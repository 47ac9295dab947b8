/*
 * Finds the point on a polyline that is nearest to a given location.
 */
package com.smart.brain.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * 轨迹点工具
 */
public class PointsUtil {

    /**
     * 轨迹上离 point 最近的点
     *
     * @return 最近点所在线段起点的下标，和该最近点
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        // 在 经度×cos(纬度)、纬度 的平面上，把 point 投影到每一段上
        double cos = Math.cos(Math.toRadians(point.latitude));
        double px = point.longitude * cos, py = point.latitude;
        int index = 0;
        // The first point is the starting guess before any segment is measured.
        LatLng nearest = points.get(0);
        double best = Double.MAX_VALUE;
        for (int i = 0; i < points.size(); i++) {
            LatLng a = points.get(i);
            // The last point is paired with itself, forming a zero-length segment whose nearest
            // point is the point.
            LatLng b = i + 1 < points.size() ? points.get(i + 1) : a;
            double ax = a.longitude * cos, ay = a.latitude;
            double dx = b.longitude * cos - ax, dy = b.latitude - ay;
            double len2 = dx * dx + dy * dy;
            // t is clamped to 0..1, so the projection stays on the segment. Example: a=(0,0),
            // b=(10,0), p=(15,3) gives a raw t of 1.5, clamped to 1, which is b.
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * dx + (py - ay) * dy) / len2));
            double x = ax + t * dx, y = ay + t * dy;
            double d = (px - x) * (px - x) + (py - y) * (py - y);
            // A strict less-than keeps the earliest segment when distances tie.
            if (d < best) {
                best = d;
                index = i;
                // Dividing x by cos turns the projected x back into longitude.
                nearest = new LatLng(y, x / cos);
            }
        }
        return new Pair<>(index, nearest);
    }
}
