/*
 * Plain stand-in for Google Maps (it needs Google Play services, which can't run here): the map,
 * handed on to the AMap stand-in's map, which keeps and draws it. The my-location layer shows the
 * device's position from an AMap stand-in location client (Android's LocationManager), shifted
 * to GCJ-02 inside China as Google's map of China is, unchanged elsewhere.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.HashMap;
import java.util.Map;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final AMap map;
    private final Context context;
    private final Map<com.amap.api.maps.model.Marker, Marker> markers = new HashMap<>();
    OnMyLocationButtonClickListener onMyLocationButtonClickListener;

    GoogleMap(MapView view) {
        map = view.getMap();
        context = view.getContext();
        map.setLocationSource(new LocationSource() {
            private AMapLocationClient client;

            @Override
            public void activate(OnLocationChangedListener listener) {
                client = new AMapLocationClient(view.getContext());
                client.setLocationListener(listener::onLocationChanged);
                client.startLocation();
            }

            @Override
            public void deactivate() {
                client.onDestroy();
            }
        });
    }

    public UiSettings getUiSettings() {
        return new UiSettings(map.getUiSettings());
    }

    /** As Google's: the my-location layer needs a location permission, else SecurityException. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        map.setMyLocationEnabled(enabled);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        map.setOnMapClickListener(p -> listener.onMapClick(new LatLng(p.latitude, p.longitude)));
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        map.setOnMarkerClickListener(m -> listener.onMarkerClick(markers.get(m)));
    }

    /** A tap on the my-location button; when it returns false the camera goes to the device. */
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }

    public void clear() {
        map.clear();
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        com.amap.api.maps.model.Marker drawn = map.addMarker(options.amap);
        Marker marker = new Marker(drawn);
        markers.put(drawn, marker);
        return marker;
    }

    public void addPolygon(PolygonOptions options) {
        map.addPolygon(options.amap);
    }

    public void addPolyline(PolylineOptions options) {
        map.addPolyline(options.amap);
    }

    public void moveCamera(CameraUpdate update) {
        map.moveCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        map.animateCamera(update);
    }

    public Projection getProjection() {
        return map.getProjection();
    }
}
