/*
 * Moves one map marker along a copied track so that it covers the whole distance in totalDuration.
 * setPoints precomputes cumulative great-circle distances and places the marker at the first
 * point. startSmoothMove then runs a main-thread loop every FRAME milliseconds. Each frame turns
 * elapsed time into distance travelled and positions the marker by interpolating within the
 * matching segment. setPoints must be called before startSmoothMove.
 */
package com.smart.brain.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 平滑移动的 marker：在给定的总时长内沿轨迹点匀速移动
 */
public class SmoothMarker {

    /** 每次移动告知剩余距离（米），到达终点时为 0 */
    public interface SmoothMarkerMoveListener {
        void move(double distance);
    }

    /**
     * 1000 / 16 is about 62 updates per second.
     */
    private static final long FRAME = 16; // 每帧间隔，毫秒
    /**
     * Mean Earth radius in metres, used by distance.
     */
    private static final double EARTH_RADIUS = 6371000;

    private final AMap aMap;
    /**
     * Posts to the main looper, so every marker update runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LatLng> points = new ArrayList<>();
    /**
     * Parallel to points; the last entry is the total track length.
     */
    private final List<Double> lengths = new ArrayList<>(); // 从起点到各点的距离
    private BitmapDescriptor descriptor;
    private SmoothMarkerMoveListener moveListener;
    private long totalDuration = 10000;
    private long startTime;
    private Marker marker;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Example: total 500 m, duration 10000 ms, 2500 ms elapsed gives fraction 0.25, so the
            // marker has moved 125 m and the listener gets 375.
            double total = lengths.get(lengths.size() - 1);
            double fraction = Math.min(1, (SystemClock.uptimeMillis() - startTime) / (double) totalDuration);
            double moved = total * fraction;
            marker.setPosition(positionAt(moved));
            if (moveListener != null) {
                moveListener.move(total - moved);
            }
            // Once fraction reaches 1 the loop stops, after one last frame at the end that reports
            // 0.
            if (fraction < 1) {
                handler.postDelayed(this, FRAME);
            }
        }
    };

    public SmoothMarker(AMap aMap) {
        this.aMap = aMap;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void setMoveListener(SmoothMarkerMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /** 轨迹点（复制一份），marker 放到第一个点 */
    public void setPoints(List<LatLng> list) {
        points.clear();
        points.addAll(list);
        lengths.clear();
        double length = 0;
        for (int i = 0; i < points.size(); i++) {
            if (i > 0) {
                length += distance(points.get(i - 1), points.get(i));
            }
            lengths.add(length);
        }
        // descriptor is read only when the marker is created, so setDescriptor must come before
        // the first setPoints.
        if (marker == null) {
            marker = aMap.addMarker(new MarkerOptions().position(points.get(0)).icon(descriptor).anchor(0.5f, 0.5f));
        } else {
            marker.setPosition(points.get(0));
        }
    }

    /** 走完全程的时间，毫秒 */
    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void startSmoothMove() {
        // Cancelling first means a restart never runs two loops at once.
        handler.removeCallbacks(step);
        startTime = SystemClock.uptimeMillis();
        handler.post(step);
    }

    /** 停止移动并从地图上移除 */
    public void remove() {
        handler.removeCallbacks(step);
        if (marker != null) {
            marker.remove();
            // Clearing the reference makes the next setPoints add a new marker.
            marker = null;
        }
    }

    // 从起点沿轨迹走过 moved 米后的位置
    private LatLng positionAt(double moved) {
        if (points.size() == 1) {
            return points.get(0);
        }
        int i = 1;
        // Finds the first point whose cumulative length reaches moved, capped at the last point.
        // Example: lengths [0,100,300] with moved 150 give i=2, segment 200 and t=0.25.
        while (i < points.size() - 1 && lengths.get(i) < moved) {
            i++;
        }
        LatLng a = points.get(i - 1), b = points.get(i);
        double segment = lengths.get(i) - lengths.get(i - 1);
        // A zero-length segment, from duplicate points, jumps straight to its end.
        double t = segment == 0 ? 1 : Math.min(1, (moved - lengths.get(i - 1)) / segment);
        // Latitude and longitude are interpolated linearly between the two points.
        return new LatLng(a.latitude + (b.latitude - a.latitude) * t, a.longitude + (b.longitude - a.longitude) * t);
    }

    // 两点间的球面距离，米
    private static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        // Haversine formula on a sphere of EARTH_RADIUS.
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }
}
