/*
 * Plain stand-in for the AMap location SDK (its location service can't run here): hands on the
 * device's location from Android's LocationManager, GPS and network providers: the last known fix
 * when started, then each update, converted to AMap's coordinates (GCJ-02). Fixes arrive on the
 * main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

public class AMapLocationClient {

    private static final int NO_PERMISSION = 12; // AMap's error code for a missing location permission
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocationListener updates = this::deliver;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        try {
            for (String provider : PROVIDERS) {
                if (manager.getAllProviders().contains(provider)) {
                    // Fixes here come only from Android's own GPS and network providers, at the
                    // option's interval and with no minimum distance. The AMap SDK instead locates
                    // through its own location service.
                    manager.requestLocationUpdates(provider, option.interval, 0, updates, Looper.getMainLooper());
                }
            }
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location last = gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last != null) {
                handler.post(() -> deliver(last));
            }
        } catch (SecurityException e) {
            AMapLocation failure = new AMapLocation(new Location(""), NO_PERMISSION, e.getMessage(), "");
            handler.post(() -> listener.onLocationChanged(failure));
        }
    }

    public void stopLocation() {
        manager.removeUpdates(updates);
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
    }

    private void deliver(Location fix) {
        LatLng gcj = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(fix.getLatitude(), fix.getLongitude())).convert();
        boolean inChina = CoordinateConverter.isAMapDataAvailable(fix.getLatitude(), fix.getLongitude());
        AMapLocation location = new AMapLocation(fix, 0, "success", option.needAddress && inChina ? "中国" : "");
        location.setLatitude(gcj.latitude);
        location.setLongitude(gcj.longitude);
        listener.onLocationChanged(location);
    }
}
