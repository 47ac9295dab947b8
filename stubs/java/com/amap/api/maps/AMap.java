/*
 * Plain stand-in for the AMap SDK (its native map can't run here): the map of a MapView. It keeps
 * the camera, the overlays (markers, polylines, polygons, circles), the listeners and the
 * my-location layer; its MapView draws them.
 */
package com.amap.api.maps;

import android.graphics.PointF;
import android.location.Location;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static final float MIN_ZOOM = 3, MAX_ZOOM = 20;

    private final MapView view;
    final UiSettings uiSettings = new UiSettings();
    final List<Object> shapes = new ArrayList<>(); // polylines, polygons and circles, in the order added
    final List<Marker> markers = new ArrayList<>();
    LatLng target = new LatLng(39.90923, 116.397428); // AMap opens on Beijing
    float zoom = 10;
    private CameraUpdate pendingFit; // a fit to bounds waiting for the map to have a size

    InfoWindowAdapter infoWindowAdapter;
    OnMapClickListener onMapClickListener;
    OnMarkerClickListener onMarkerClickListener;

    private LocationSource locationSource;
    boolean myLocationEnabled;
    MyLocationStyle myLocationStyle;
    Location myLocation;
    private final LocationSource.OnLocationChangedListener myLocationListener = location -> {
        boolean failed = location instanceof AMapLocation && ((AMapLocation) location).getErrorCode() != 0;
        if (myLocationEnabled && !failed) {
            myLocation = location;
            AMap.this.view.invalidate();
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Enabling activates the location source with the layer's listener; disabling deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (!enabled) {
            myLocation = null;
        }
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(myLocationListener);
            } else {
                locationSource.deactivate();
            }
        }
        view.invalidate();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        view.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** Removes every marker (and its info window) and shape. */
    public void clear() {
        for (Marker marker : markers) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            }
        }
        markers.clear();
        shapes.clear();
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, view::infoWindowChanged, m -> view.cameraChanged(), m -> {
            markers.remove(m);
            view.invalidate();
        });
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void addPolygon(PolygonOptions options) {
        addShape(options);
    }

    public void addPolyline(PolylineOptions options) {
        addShape(options);
    }

    public void addCircle(CircleOptions options) {
        addShape(options);
    }

    private void addShape(Object options) {
        shapes.add(options);
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        pendingFit = null;
        if (update.bounds != null) {
            if (view.getWidth() == 0) {
                pendingFit = update;
                return;
            }
            fit(update.bounds, update.padding);
        } else {
            if (update.target != null) {
                target = update.target;
            }
            if (!Float.isNaN(update.zoom)) {
                zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
            }
        }
        view.cameraChanged();
    }

    /** The stand-in does not animate: the camera is where it is asked to be at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The markers whose position is on the map's area. */
    public List<Marker> getMapScreenMarkers() {
        Projection projection = getProjection();
        List<Marker> onScreen = new ArrayList<>();
        for (Marker marker : markers) {
            PointF at = projection.toScreenLocation(marker.getPosition());
            if (at.x >= 0 && at.y >= 0 && at.x <= view.getWidth() && at.y <= view.getHeight()) {
                onScreen.add(marker);
            }
        }
        return onScreen;
    }

    public Projection getProjection() {
        return new Projection(target, zoom, view.getWidth(), view.getHeight(), density());
    }

    /** The map has its size: a fit to bounds asked for before can be done now. */
    void sizeChanged() {
        if (pendingFit != null) {
            moveCamera(pendingFit);
        }
    }

    // centre on the middle of the bounds, at the largest zoom that shows them within the padding
    private void fit(LatLngBounds bounds, int padding) {
        double world = 256 * density();
        double west = Projection.worldX(bounds.southwest.longitude, world);
        double east = Projection.worldX(bounds.northeast.longitude, world);
        double north = Projection.worldY(bounds.northeast.latitude, world);
        double south = Projection.worldY(bounds.southwest.latitude, world);
        double width = Math.max(view.getWidth() - 2 * padding, 1);
        double height = Math.max(view.getHeight() - 2 * padding, 1);
        double scale = Math.min(width / Math.max(east - west, 1e-9), height / Math.max(south - north, 1e-9));
        zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2)));
        target = Projection.fromWorld((west + east) / 2, (north + south) / 2, world);
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }
}
