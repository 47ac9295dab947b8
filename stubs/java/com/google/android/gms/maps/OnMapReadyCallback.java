/*
 * Plain stand-in for Google Maps (it needs Google Play services, which can't run here): receives
 * the map of a MapView.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
