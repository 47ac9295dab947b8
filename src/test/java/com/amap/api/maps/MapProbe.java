package com.amap.api.maps;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.List;

/** Test access to what a stand-in map holds, and a user's tap on a marker. */
public final class MapProbe {

    public static List<Marker> markers(MapView view) {
        return view.getMap().markers;
    }

    public static List<Object> shapes(MapView view) {
        return view.getMap().shapes;
    }

    public static LatLng target(MapView view) {
        return view.getMap().target;
    }

    public static float zoom(MapView view) {
        return view.getMap().zoom;
    }

    /** A finger down and up on the marker's icon. */
    public static void tap(MapView view, Marker marker) {
        PointF at = view.getMap().getProjection().toScreenLocation(marker.getPosition());
        tap(view, at.x, at.y - marker.getOptions().getAnchorV() * 4 + 2); // inside the icon, whatever its anchor
    }

    /** A tap on the my-location button, 40 dp at 12 dp from the top right corner. */
    public static void tapMyLocation(MapView view) {
        float dp = view.getResources().getDisplayMetrics().density;
        tap(view, view.getWidth() - 32 * dp, 32 * dp);
    }

    private static void tap(MapView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
