/*
 * Wraps an AMap MapView to show one watch marker, a circular or polygon safe zone, and route
 * lines. init inflates the mapzoombar layout, and initMap fetches and configures the AMap once.
 * Each draw call clears every overlay first, so the last marker, circle and polygon options are
 * kept in fields and re-added by the other draw calls. The hosting Activity must forward its
 * lifecycle callbacks to the onActivity methods, and onActivityDestroy drops the map and all
 * stored options.
 */
package com.smart.brain.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.smart.brain.R;

import java.util.List;

/**
 * Description:自定义地图控件
 */

public class MyMapZoomBar extends RelativeLayout {
    /**
     * Zoom used for every camera move; each CameraPosition also passes a tilt of 30 and a bearing
     * of 0.
     */
    private static final float ZOOM_LEVEL = 15.0f;

    private Context mContext;
    private LayoutInflater inflater;
    private MapView mapView;
    private AMap aMap;
    /**
     * One options object is reused for the single marker, so its last position and icon are what
     * any later redraw adds.
     */
    private MarkerOptions markerOptions;
    /**
     * Last drawn safe zones, kept so they can be added again after aMap.clear().
     */
    private PolygonOptions polygonSafezone;
    private CircleOptions circleSafezone;

    public MyMapZoomBar(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        init();
    }

    public MyMapZoomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        init();
    }

    /**
     * 初始化mapzoombar
     */
    private void init() {
        View view = inflater.inflate(R.layout.mapzoombar, this, true);
        mapView = view.findViewById(R.id.map);
        initMap();
    }

    private void initMap() {
        // Setup runs only while aMap is unset, so repeat calls keep the existing map and its
        // settings.
        if (aMap == null) {
            aMap = mapView.getMap();
            //默认不显示加减按钮
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setCompassEnabled(true);//指南针
            aMap.getUiSettings().setScaleControlsEnabled(true);//比例尺
            aMap.getUiSettings().setRotateGesturesEnabled(false);//旋转手势
            if (markerOptions == null) {
                markerOptions = new MarkerOptions();
            }
        }
    }

    /**
     * 初始化地图显示一个居中坐标
     */
    public void setUpMap() {
        if (aMap == null) {
            init();
        }
        // A fixed centre is used as the initial view, at ZOOM_LEVEL with a 30 degree tilt.
        LatLng latLng = new LatLng(22.6155056019, 114.0390397786);
        CameraPosition position = new CameraPosition(latLng, ZOOM_LEVEL, 30f, 0);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
    }


    /**
     * 更新Marker的位置，并移动摄像头到指定位置
     * @param latLng 新的位置
     * @param onlineStatus 在线状态
     * @param moveCamera 是否移动摄像头：1：移动，其他：不移动
     */
    public void updateMark(LatLng latLng, String onlineStatus, int moveCamera) {
        // A null position does nothing. Otherwise the map is cleared and the camera moves only
        // when moveCamera is 1. The marker gets the online icon only for the exact status "在线";
        // null or any other text gives the offline icon.
        if (latLng != null) {
            if (aMap == null) {
                init();
            }
            if (aMap != null) {
                aMap.clear();
            }
            Log.e("updateMark: ", latLng + "onlineStatus:" + onlineStatus + ";aMap" + aMap);
            if (moveCamera == 1) {
                CameraPosition position = new CameraPosition(latLng, ZOOM_LEVEL, 30f, 0);
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            }
            if (onlineStatus != null && onlineStatus.equals("在线"))
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_online_marker));
            else markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_offline_marker));
            markerOptions.position(latLng);
            aMap.addMarker(markerOptions);
            // Re-adds the stored zones that the clear above removed, so a location update keeps
            // the safe zone visible; if both a circle and a polygon are stored, both are drawn.
            if (circleSafezone != null) {
                aMap.addCircle(circleSafezone);
            }
            if (polygonSafezone != null) {
                aMap.addPolygon(polygonSafezone);
            }
        }
    }

    /**
     * 在地图上绘制路径
     * @param latLngs 经纬度点的坐标
     */
    public void drawRoute(List<LatLng> latLngs) {
        if (latLngs != null && latLngs.size() != 0) {
            // A 5-wide light blue line at alpha 100 of 255, so the map shows through it.
            PolylineOptions pt = new PolylineOptions().width(5).color(Color.argb(100, 129, 201, 248));
            for (LatLng xy : latLngs) {
                pt.add(xy);
            }
            // The clear also removes the marker and zones, and this path does not re-add them, so
            // only the route stays visible.
            if (aMap != null) {
                aMap.clear();//清除之前的路线
                aMap.addPolyline(pt);
            }
        }
    }

    //Activity生命周期的处理
    public void onActivityCreate(Bundle savedInstanceState) {
        // Forwards the Activity's saved state to the MapView; the methods below forward the
        // matching callbacks in the same way.
        mapView.onCreate(savedInstanceState);
    }

    public void onActivityResume() {
        mapView.onResume();
    }

    public void onActivityPause() {
        mapView.onPause();
    }

    public void onActivitySaveInstanceState(Bundle bundle) {
        mapView.onSaveInstanceState(bundle);
    }

    public void onActivityDestroy() {
        // After this the view keeps no map or stored options, so earlier zones and the marker
        // cannot be redrawn.
        mapView.onDestroy();
        mapView = null;
        aMap = null;
        markerOptions = null;
        polygonSafezone = null;
        circleSafezone = null;
    }

    /**
     * 画圆形安全区域
     * @param lat 圆心纬度
     * @param lng 圆心经度
     * @param radius 半径
     */
    public void drawSafeZone(double lat, double lng, int radius) {
        if (aMap != null) {
            aMap.clear();
        }
        // The circle is stored so updateMark can redraw it; the polygon field is left as is, so a
        // stored polygon also returns on the next updateMark.
        LatLng pos = new LatLng(lat, lng);
        //画圆设置
        circleSafezone = new CircleOptions()
                .center(pos)
                .radius(radius)
                .fillColor(Color.argb(200, 209, 223, 239))
                .strokeColor(Color.argb(255, 113, 16, 52))
                .strokeWidth(3);
        aMap.addCircle(circleSafezone);

        // Re-adds the marker at its last position, since the clear above removed it.
        if (markerOptions != null) {
            aMap.addMarker(markerOptions);
        }
    }

    /**
     * 画多边形安全区域
     * @param vertices 顶点列表，格式为"经度,纬度;经度,纬度;..."
     */
    public void drawSafeZone(String vertices) {
        if (vertices != null && vertices.length() != 0) {
            if (aMap == null) {
                init();
            }
            if (aMap != null) {
                aMap.clear();
                if (markerOptions != null) {
                    aMap.addMarker(markerOptions);
                }
            }
            // Example: "114.0,22.5;114.1,22.5;114.1,22.6" gives three points, each parsed
            // longitude first and latitude second. With fewer than three points, only the marker
            // is left on the map and the earlier stored polygon is kept.
            String[] points = vertices.split(";");
            if (points.length >= 3) {
                polygonSafezone = new PolygonOptions()
                        .fillColor(Color.argb(200, 209, 223, 239))
                        .strokeColor(Color.argb(255, 113, 16, 52))
                        .strokeWidth(3);
                for (int i = 0; i < points.length; i++) {
                    try {
                        double lat = Double.parseDouble(points[i].split(",")[1]);
                        double lon = Double.parseDouble(points[i].split(",")[0]);
                        polygonSafezone.add(new LatLng(lat, lon));
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        // A bad vertex drops the whole zone, so no half-built polygon is drawn.
                        polygonSafezone = null;
                        return;
                    }
                }
                // The first vertex was already parsed in the loop; it is added again and the
                // camera is centred on it.
                try {
                    double lat = Double.parseDouble(points[0].split(",")[1]);
                    double lon = Double.parseDouble(points[0].split(",")[0]);
                    //多边形闭合
                    polygonSafezone.add(new LatLng(lat, lon));
                    Log.e("drawSafeZone: ", "aMap: " + aMap + "; lng" + lon);
                    CameraPosition position = new CameraPosition(new LatLng(lat, lon), ZOOM_LEVEL, 30f, 0);
                    aMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                aMap.addPolygon(polygonSafezone);
            }
        }
    }

    public void clearSafezone() {
        // The stored circle and polygon are dropped too, so the next updateMark does not draw
        // them again.
        circleSafezone = null;
        polygonSafezone = null;
        if (aMap != null) {
            aMap.clear();
            if (markerOptions != null) {
                aMap.addMarker(markerOptions);
            }
        }
    }

    /**
     * Clears the overlays but keeps the stored zone and marker options, so the next updateMark
     * draws them again.
     */
    public void clear() {
        if (aMap != null) {
            aMap.clear();
        }
    }

    public void setMapOnClickListener(AMap.OnMapClickListener listener) {
        if (aMap != null) {
            // Setting the listener also clears every overlay on the map; the stored options are
            // kept.
            aMap.clear();
            aMap.setOnMapClickListener(listener);
        }

    }
}
