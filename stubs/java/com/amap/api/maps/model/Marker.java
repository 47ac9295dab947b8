/*
 * Plain stand-in for the AMap SDK (its native map can't run here): a marker on the map, with the
 * object the app binds to it and whether its info window is shown.
 */
package com.amap.api.maps.model;

import java.util.function.Consumer;

public final class Marker {

    private final MarkerOptions options;
    private final Consumer<Marker> infoWindowChanged;
    private Object object;
    private boolean infoWindowShown;

    /** Made by the map, which is told when the info window is shown or hidden. */
    public Marker(MarkerOptions options, Consumer<Marker> infoWindowChanged) {
        this.options = options.copy();
        this.infoWindowChanged = infoWindowChanged;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        infoWindowChanged.accept(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        infoWindowChanged.accept(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
