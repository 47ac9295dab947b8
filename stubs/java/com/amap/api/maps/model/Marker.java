/*
 * Plain stand-in for the AMap SDK (its native map can't run here): a marker on the map, with the
 * object the app binds to it and whether its info window is shown; it can be moved and removed.
 */
package com.amap.api.maps.model;

import java.util.function.Consumer;

public final class Marker {

    private final MarkerOptions options;
    private final Consumer<Marker> infoWindowChanged;
    private final Consumer<Marker> moved;
    private final Consumer<Marker> removed;
    private Object object;
    private boolean infoWindowShown;

    /** Made by the map, which is told when the info window is shown or hidden, the marker moved or removed. */
    public Marker(MarkerOptions options, Consumer<Marker> infoWindowChanged, Consumer<Marker> moved,
                  Consumer<Marker> removed) {
        this.options = options.copy();
        this.infoWindowChanged = infoWindowChanged;
        this.moved = moved;
        this.removed = removed;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
        moved.accept(this);
    }

    /** Takes the marker (and its info window) off the map. */
    public void remove() {
        if (infoWindowShown) {
            hideInfoWindow();
        }
        removed.accept(this);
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
