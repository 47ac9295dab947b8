/*
 * Plain stand-in for Google Maps (it needs Google Play services, which can't run here): the AMap
 * stand-in's MapView, which keeps and draws the map, handing out a GoogleMap around its map. The
 * lifecycle calls are the AMap view's.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

public class MapView extends com.amap.api.maps.MapView {

    private GoogleMap googleMap;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The map is handed to the callback on the main thread, after the current work. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (googleMap == null) {
            googleMap = new GoogleMap(this);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(googleMap));
    }

    public void onLowMemory() {
    }

    @Override
    protected boolean onMyLocationButtonClick() {
        GoogleMap.OnMyLocationButtonClickListener listener = googleMap.onMyLocationButtonClickListener;
        return listener != null && listener.onMyLocationButtonClick();
    }
}
