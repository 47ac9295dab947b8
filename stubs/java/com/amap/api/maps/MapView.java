/*
 * Plain stand-in for the AMap SDK (its native map can't run here): a view that draws its map's
 * overlays on a plain background, projected with Web Mercator around the camera, with no map
 * tiles. Shapes are drawn in the order added, then the device's position, then the markers; the
 * info window of a marker is a child view above its icon (so its buttons can be tapped). A tap on
 * a marker goes to the marker click listener, a tap elsewhere to the map click listener.
 * The Google MapView stand-in is this view too.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

public class MapView extends FrameLayout {

    private static final String CAMERA = "com.amap.api.maps.MapView.camera";
    private static final int BACKGROUND = 0xFFF1EEE8;
    private static final int MY_LOCATION = 0xFF1A73E8;

    private final AMap map;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap defaultIcon;
    private Marker infoMarker;
    private View infoWindow;
    private float downX, downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    /** Puts the camera back where onSaveInstanceState left it. */
    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(CAMERA);
        if (camera != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(camera[0], camera[1]), (float) camera[2]));
        }
    }

    /**
     * Empty here, as is onPause, since nothing renders in the background. The AMap MapView needs
     * these calls forwarded from its activity to resume and pause its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDoubleArray(CAMERA, new double[]{map.target.latitude, map.target.longitude, map.zoom});
    }

    /** Stops the my-location layer (deactivating its source) and removes the overlays. */
    public void onDestroy() {
        // The view and its map stay usable after this call. The AMap MapView's onDestroy releases
        // the map itself instead.
        map.setMyLocationEnabled(false);
        map.clear();
    }

    /** A tap on the my-location button; true when handled, else the camera goes to the device. */
    protected boolean onMyLocationButtonClick() {
        return false;
    }

    void cameraChanged() {
        requestLayout(); // the info window follows its marker
        invalidate();
    }

    void infoWindowChanged(Marker marker) {
        if (marker.isInfoWindowShown()) {
            if (infoMarker != null && infoMarker != marker) {
                infoMarker.hideInfoWindow(); // one info window at a time
            }
            removeInfoWindow();
            infoMarker = marker;
            AMap.InfoWindowAdapter adapter = map.infoWindowAdapter;
            if (adapter != null) {
                View window = adapter.getInfoWindow(marker);
                infoWindow = window != null ? window : adapter.getInfoContents(marker);
            }
            if (infoWindow != null) {
                addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        } else if (marker == infoMarker) {
            removeInfoWindow();
            infoMarker = null;
        }
    }

    private void removeInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.sizeChanged();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null) {
            MarkerOptions options = infoMarker.getOptions();
            RectF icon = iconBounds(options, map.getProjection());
            int x = Math.round(icon.centerX() - infoWindow.getMeasuredWidth() / 2f) + options.getInfoWindowOffsetX();
            int y = Math.round(icon.top) + options.getInfoWindowOffsetY();
            infoWindow.layout(x, y - infoWindow.getMeasuredHeight(), x + infoWindow.getMeasuredWidth(), y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        Projection projection = map.getProjection();
        for (Object shape : map.shapes) {
            if (shape instanceof PolylineOptions) {
                drawPolyline(canvas, projection, (PolylineOptions) shape);
            } else if (shape instanceof PolygonOptions) {
                PolygonOptions polygon = (PolygonOptions) shape;
                trace(projection, polygon.getPoints(), true);
                fill(canvas, polygon.getFillColor());
                stroke(canvas, polygon.getStrokeColor(), polygon.getStrokeWidth());
            } else {
                CircleOptions circle = (CircleOptions) shape;
                PointF center = projection.toScreenLocation(circle.getCenter());
                float radius = (float) circle.getRadius() * projection.pixelsPerMeter(circle.getCenter().latitude);
                path.reset();
                path.addCircle(center.x, center.y, radius, Path.Direction.CW);
                fill(canvas, circle.getFillColor());
                stroke(canvas, circle.getStrokeColor(), circle.getStrokeWidth());
            }
        }
        if (map.myLocation != null) {
            drawMyLocation(canvas, projection, map.myLocation);
        }
        for (Marker marker : map.markers) {
            MarkerOptions options = marker.getOptions();
            if (options.getPosition() != null) {
                RectF at = iconBounds(options, projection);
                canvas.drawBitmap(icon(options.getIcon()), at.left, at.top, null);
            }
        }
        RectF button = myLocationButton();
        if (button != null) {
            path.reset();
            path.addOval(button, Path.Direction.CW);
            fill(canvas, 0xFFFFFFFF);
            stroke(canvas, 0xFF9E9E9E, density);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(MY_LOCATION);
            canvas.drawCircle(button.centerX(), button.centerY(), 6 * density, paint);
        }
    }

    private void drawPolyline(Canvas canvas, Projection projection, PolylineOptions line) {
        trace(projection, line.getPoints(), false);
        BitmapDescriptor texture = line.getCustomTexture();
        if (texture != null) {
            Bitmap bitmap = texture.getBitmap(getResources());
            // The texture is tiled along the screen's axes, so it does not follow the line's
            // direction as textured polylines do in the AMap SDK.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        stroke(canvas, line.getColor(), line.getWidth());
        paint.setShader(null);
    }

    // the device's position: the style's icon over its accuracy circle, or a plain blue dot
    private void drawMyLocation(Canvas canvas, Projection projection, Location location) {
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        PointF at = projection.toScreenLocation(position);
        MyLocationStyle style = map.myLocationStyle;
        if (style != null && location.hasAccuracy()) {
            path.reset();
            path.addCircle(at.x, at.y, location.getAccuracy() * projection.pixelsPerMeter(position.latitude),
                    Path.Direction.CW);
            fill(canvas, style.getRadiusFillColor());
            stroke(canvas, style.getStrokeColor(), density);
        }
        if (style != null && style.getMyLocationIcon() != null) {
            Bitmap icon = style.getMyLocationIcon().getBitmap(getResources());
            canvas.drawBitmap(icon, at.x - icon.getWidth() / 2f, at.y - icon.getHeight() / 2f, null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(at.x, at.y, 8 * density, paint);
            paint.setColor(MY_LOCATION);
            canvas.drawCircle(at.x, at.y, 6 * density, paint);
        }
    }

    private void trace(Projection projection, List<LatLng> points, boolean close) {
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            PointF p = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (close) {
            path.close();
        }
    }

    private void fill(Canvas canvas, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    private void stroke(Canvas canvas, int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawPath(path, paint);
    }

    private Bitmap icon(BitmapDescriptor descriptor) {
        if (descriptor != null) {
            return descriptor.getBitmap(getResources());
        }
        if (defaultIcon == null) { // a red dot for markers given no icon
            int size = Math.round(16 * density);
            defaultIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFE53935);
            new Canvas(defaultIcon).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        }
        return defaultIcon;
    }

    // where a marker's icon lies: its anchor point on the marker's position
    private RectF iconBounds(MarkerOptions options, Projection projection) {
        Bitmap icon = icon(options.getIcon());
        PointF at = projection.toScreenLocation(options.getPosition());
        float left = at.x - options.getAnchorU() * icon.getWidth();
        float top = at.y - options.getAnchorV() * icon.getHeight();
        return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
    }

    private RectF myLocationButton() {
        if (!map.myLocationEnabled || !map.uiSettings.myLocationButtonEnabled) {
            return null;
        }
        float size = 40 * density, margin = 12 * density;
        return new RectF(getWidth() - margin - size, margin, getWidth() - margin, margin + size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY)
                < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            tap(event.getX(), event.getY());
        }
        return true;
    }

    private void tap(float x, float y) {
        if (infoWindow != null && x >= infoWindow.getLeft() && x < infoWindow.getRight()
                && y >= infoWindow.getTop() && y < infoWindow.getBottom()) {
            return; // on the info window, not on the map
        }
        RectF button = myLocationButton();
        if (button != null && button.contains(x, y)) {
            Location my = map.myLocation;
            if (!onMyLocationButtonClick() && my != null) {
                map.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(my.getLatitude(), my.getLongitude())));
            }
            return;
        }
        Projection projection = map.getProjection();
        for (int i = map.markers.size() - 1; i >= 0; i--) { // the marker drawn on top first
            Marker marker = map.markers.get(i);
            if (marker.getPosition() != null && iconBounds(marker.getOptions(), projection).contains(x, y)) {
                AMap.OnMarkerClickListener listener = map.onMarkerClickListener;
                if (listener == null || !listener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                    map.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
                }
                return;
            }
        }
        if (map.onMapClickListener != null) {
            map.onMapClickListener.onMapClick(projection.fromScreenLocation(x, y));
        }
    }
}
