/*
 * Plain stand-in for the AMap SDK (its native map can't run here): the map's controls. The
 * stand-in draws only the my-location button; zoom buttons, compass, scale and rotation are not
 * drawn, so those settings change nothing.
 */
package com.amap.api.maps;

public final class UiSettings {

    boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
