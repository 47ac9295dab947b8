/*
 * Shows one member terminal's recorded track for a single day on an Amap map and can animate a
 * marker along it. On start, initDate works out today's UTC start and end strings, stores them in
 * startTime and endTime, and calls searchRouteRecord. That response goes through pathList, which
 * refills the shared points list, calls drawTrack and enables the replay label. The replay label
 * runs movePath over points, and the LBS label calls drawPoint with the same stored times to add
 * location-service markers. Picking a day in the date dialog reaches onDateSet, which clears the
 * map, recomputes both times and repeats the track request.
 */
package com.smart.brain.ui.aty.tour;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Pair;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.SnackbarUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.smart.brain.R;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.config.CommonConstant;
import com.smart.brain.utils.DensityUtils;
import com.smart.brain.utils.PointsUtil;
import com.smart.brain.utils.SmoothMarker;
import com.smart.brain.utils.TimeUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史轨迹回放
 */

public class PathReplayActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Both text views act as buttons; setReplay and setLBS change the enabled state and the text
     * colour together, so a disabled label also shows grey.
     */
    private AppCompatTextView tvReplay, tvLBS;
    private MapView mapView;
    /**
     * id and tId come from intent extras, default to 0 when absent, and are sent as MemberID and
     * TerminalID in both history requests.
     */
    private int id;//会员Id
    private int tId;//终端Id
    private AMap aMap;
    private DatePickerDialog dpd;
    /**
     * Converted track coordinates for the current day. pathList refills the list on each non-empty
     * track response, drawTrack and movePath read it, and movePath also writes back into it.
     */
    private List<LatLng> points = new ArrayList<>(); // 添加多个点
    /**
     * Created lazily in drawTrack and reused for every track marker, as lbsOptions is in
     * drawPoint; icon and position are set again before each addMarker.
     */
    private MarkerOptions markerOptions;
    private MarkerOptions lbsOptions;
    private String codeMachine;
    private View snackBarRootView;
    /**
     * UTC strings bounding the chosen day. initDate and onDateSet write them, and the LBS click
     * listener reads them.
     */
    private String startTime, endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_path_replay);
        // The MapView gets the activity lifecycle forwarded: onCreate just below, and the rest in
        // onResume, onPause, onSaveInstanceState and onDestroy.
        mapView = findViewById(R.id.map);
        // 创建地图
        mapView.onCreate(savedInstanceState);
        // This loading dialog is closed by the callback of the first track request, which initView
        // starts through initDate.
        showLoadingDialog();
        initView();
    }

    private void initView() {
        id = getIntent().getIntExtra("id", 0);
        tId = getIntent().getIntExtra("tId", 0);
        codeMachine = getIntent().getStringExtra("codeMachine");
        snackBarRootView = findViewById(android.R.id.content);
        AppCompatImageView btnBack = findViewById(R.id.iv_back);
        tvReplay = findViewById(R.id.tv_right);
        tvLBS = findViewById(R.id.tv_lbs);
        AppCompatButton btnDate = findViewById(R.id.btn_date);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Draws LBS markers for the day held in startTime/endTime, then disables itself; onDateSet
        // enables it again for a new day, and a failed request at once.
        tvLBS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                drawPoint(startTime, endTime);
                setLBS(false, R.color.gray);
            }
        });

        // The map is fetched and configured once, before initDate starts the request whose
        // response draws on aMap.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }

        initDate();//获得初始日期

        // The first replay listener; movePath's end-of-move callback later replaces it with one
        // that removes the previous moving marker before replaying.
        tvReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movePath();
                setReplay(false, R.color.gray);
            }
        });
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickRouteDate();
            }
        });
    }

    /**
     * 查询当前点
     */
    private void drawPoint(String startTime, String endTime) {
        // Same endpoint and parameters as searchRouteRecord, but Type "2" asks for LBS points
        // instead of track points.
        NoHttpUtils.getInstance().newRequest().usePost()
                .setUrl("https://app.tourservice.example/WebAppService.asmx/GetMemberHistoryTrace")
                .addParam("MemberID", id)
                .addParam("TerminalID", tId)
                .addParam("StartTime", startTime)
                .addParam("EndTime", endTime)
                .addParam("Type", "2")
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        closeLoadingDialog();
                        // Only Code 1 counts as failure: the dialog is already closed and nothing
                        // is drawn.
                        int code = jsonObject.optInt("Code");
                        if (code == 1) {//请求失败
                            return;
                        }
                        // One MarkerOptions is reused, so the loop sets position and icon afresh
                        // before each addMarker.
                        if (lbsOptions == null)
                            lbsOptions = new MarkerOptions();
                        JSONArray jArray = jsonObject.optJSONArray("Data");
                        int length = jArray.length();
                        // With an empty Data array, a warning prefixed with codeMachine is shown
                        // through runOnUiThread, so the snackbar runs on the main thread whatever
                        // thread delivered the callback.
                        if (length == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String msg = codeMachine + getString(R.string.no_lbs_data);
                                    SnackbarUtils.with(snackBarRootView).setMessage(getMsg(msg)).showWarning();
                                }
                            });
                            return;
                        }
                        for (int i = 0; i < length; i++) {//设置标志点
                            JSONObject jObject = (JSONObject) jArray.opt(i);
                            LatLng latLng = new LatLng(jObject.optDouble("Lat"), jObject.optDouble("Lng"));
                            // Server coordinates are GPS; convert shifts each into the map's
                            // coordinate system before placing it.
                            latLng = convert(latLng);
                            lbsOptions.position(latLng).anchor(0.5f, 0.5f).
                                    icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_lbs_point));
                            aMap.addMarker(lbsOptions);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeLoadingDialog();
                        // On a network error the LBS label is re-enabled, so the user can retry
                        // for the same day.
                        setLBS(true, R.color.colorAccent);
                        LogUtils.e(e.getMessage());
                    }
                })
                .execute();
    }


    private void setLBS(boolean enabled, int color) {
        tvLBS.setEnabled(enabled);
        tvLBS.setTextColor(ContextCompat.getColor(PathReplayActivity.this, color));
    }

    /**
     * Hides the zoom and location buttons, shows the compass and scale, and turns off rotate
     * gestures.
     */
    private void setUpMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);//是否显示缩放按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//地图中是否显示定位按钮
        aMap.getUiSettings().setCompassEnabled(true);//是否显示指南针
        aMap.getUiSettings().setScaleControlsEnabled(true);//是否显示比例尺
        aMap.getUiSettings().setRotateGesturesEnabled(false);//是否可旋转地图
    }

    private void setReplay(boolean enabled, int color) {
        tvReplay.setEnabled(enabled);
        tvReplay.setTextColor(ContextCompat.getColor(PathReplayActivity.this, color));
    }

    /**
     * 选择日期
     */
    private void pickRouteDate() {
        // Both calendars start at now. The dialog opens on today, and calendar later becomes the
        // max date, so future days cannot be picked.
        Calendar minDate = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // The dialog is built once and re-initialised on later opens, so each time it is reset to
        // today and points at this activity.
        if (dpd == null) {
            dpd = DatePickerDialog.newInstance(
                    PathReplayActivity.this, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
        } else {
            dpd.initialize(PathReplayActivity.this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        // Sets a fixed earliest selectable day; Calendar months are zero-based, so 0 is January,
        // and the literal 01 equals 1.
        minDate.set(Calendar.YEAR, 2018);
        minDate.set(Calendar.MONTH, 0);
        minDate.set(Calendar.DAY_OF_MONTH, 01);

        dpd.a(true);

        dpd.b(false);

        dpd.setVersion(DatePickerDialog.Version.VERSION_2);
        dpd.setMinDate(minDate);

        dpd.setMaxDate(calendar);

        // This tag is what onResume uses to find the dialog again after the activity is recreated.
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }


    private void initDate() {
        // Today's date as a string in CommonConstant.DATE_FORMAT. TimeUtil turns it into day-start
        // and day-end strings, which are parsed to Dates and converted to UTC strings for the
        // server.
        String nowDate = TimeUtils.getNowString(CommonConstant.DATE_FORMAT);
        String stringStartTime = TimeUtil.startTime(nowDate);
        String stringEndTime = TimeUtil.endTime(nowDate);
        Date start = TimeUtils.string2Date(stringStartTime);
        Date end = TimeUtils.string2Date(stringEndTime);
        startTime = TimeUtil.date2UTC(start);
        endTime = TimeUtil.date2UTC(end);
        searchRouteRecord(startTime, endTime);
    }

    /**
     * 绘制轨迹点
     *
     * @param startTime
     * @param endTime
     */
    private void searchRouteRecord(String startTime, String endTime) {
        // Type "1" requests track points; the Data array of a non-failed response goes to pathList
        // for storing and drawing.
        NoHttpUtils.getInstance().newRequest().usePost()
                .setUrl("https://app.tourservice.example/WebAppService.asmx/GetMemberHistoryTrace")
                .addParam("MemberID", id)
                .addParam("TerminalID", tId)
                .addParam("StartTime", startTime)
                .addParam("EndTime", endTime)
                .addParam("Type", "1")//Type 1为轨迹，2为lbs标志点
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        closeLoadingDialog();
                        int code = jsonObject.optInt("Code");
                        // Only Code 1 is treated as failure; any other code proceeds to pathList.
                        if (code == 1) {//请求失败
                            return;
                        }
                        JSONArray jArray = jsonObject.optJSONArray("Data");
                        pathList(jArray);
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeLoadingDialog();
                        LogUtils.e(e.getMessage());
                    }
                })
                .execute();
    }

    private void pathList(JSONArray jArray) {
        int length = jArray.length();
        // With no track for the day, a warning is shown and the replay label is disabled, so
        // movePath cannot run.
        if (length == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msg = codeMachine + getString(R.string.no_track_data);
                    SnackbarUtils.with(snackBarRootView).setMessage(getMsg(msg)).showWarning();
                    setReplay(false, R.color.gray);
                }
            });
            return;
        }
        // The previous day's points are dropped before the new ones are converted and added,
        // keeping order from the response.
        if (points.size() > 0) {
            points.clear();
        }
        for (int i = 0; i < length; i++) {
            JSONObject jObject = (JSONObject) jArray.opt(i);
            double latitude = jObject.optDouble("Lat");
            double longitude = jObject.optDouble("Lng");
            LatLng latLng = new LatLng(latitude, longitude);
            latLng = convert(latLng);
            points.add(latLng);
        }
        LogUtils.e(points.size());
        /*移动前 画的点*/
        drawTrack();

        // Replay is enabled only after points has been filled and drawn, posted to the main thread
        // like the other view updates here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setReplay(true, R.color.colorAccent);
            }
        });
    }

    /**
     * A new converter is made on each call, with GPS as the source system; the result is in the
     * map's own coordinates.
     */
    private LatLng convert(LatLng gpsLocation) {
        //将gps坐标转为高德地图坐标系(偏移)
        CoordinateConverter converter = new CoordinateConverter(this);
        converter.from(CoordinateConverter.CoordType.GPS);
        // sourceLatLng待转换坐标
        converter.coord(gpsLocation);
        return converter.convert();
    }

    private void movePath() {
        int size = points.size();
        // With no points, for example before any track loads, nothing is animated.
        if (size == 0) {
            return;
        }
        // A fresh SmoothMarker is made on each run; the listener installed in the move callback
        // removes the previous one before the next run starts.
        final SmoothMarker smoothMarker = new SmoothMarker(aMap);
        // 设置滑动的图标
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.ic_move_marker));
        smoothMarker.setMoveListener(new SmoothMarker.SmoothMarkerMoveListener() {
            @Override
            public void move(final double distance) {
                // When the listener reports a distance of 0, that is taken as the end of the move.
                // The label is re-enabled and its listener swapped, so the next click first
                // removes this marker.
                if (distance == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setReplay(true, R.color.colorAccent);
                            tvReplay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    smoothMarker.remove();
                                    movePath();
                                    setReplay(false, R.color.gray);
                                }
                            });
                        }
                    });

                }
            }
        });
        // The start point is passed with the full list to PointsUtil, whose returned index sets
        // where the animated sublist begins; it runs from that index to the end.
        LatLng latLng = points.get(0);
        Pair<Integer, LatLng> pair = PointsUtil.calShortestDistancePoint(points, latLng);//计算两点之间的最短距离
        int index = pair.first;
        // subList is a view backed by points, so the set on the next line also changes the first
        // element of movePoints.
        List<LatLng> movePoints = points.subList(index, size);
        // When index is 0 this changes nothing. Otherwise the first point overwrites the element
        // at index, so the animation starts at the track's first point, and points keeps this
        // change for later replays.
        points.set(index, latLng);
        smoothMarker.setPoints(movePoints);
        // Duration is chosen from the size of the full list, not the sublist. For example, 120
        // points is not below 50 or 100 but is below 500, giving 18000 ms, and 9000 points falls
        // to the last branch, 388000 ms.
        if (size < 50)
            smoothMarker.setTotalDuration(3000L);
        else if (size < 100)
            smoothMarker.setTotalDuration(5000L);
        else if (size < 500)
            smoothMarker.setTotalDuration(18000L);
        else if (size < 1000)
            smoothMarker.setTotalDuration(88000L);
        else if (size < 1500)
            smoothMarker.setTotalDuration(108000L);
        else if (size < 3500)
            smoothMarker.setTotalDuration(158000L);
        else if (size < 5500)
            smoothMarker.setTotalDuration(188000L);
        else if (size < 8500)
            smoothMarker.setTotalDuration(238000L);
        else smoothMarker.setTotalDuration(388000L);
        smoothMarker.startSmoothMove();
    }


    private void drawTrack() {
        if (markerOptions == null)
            markerOptions = new MarkerOptions().anchor(0.5f, 0.5f);
        int size = points.size();
        // With no points, nothing is drawn and the camera does not move.
        if (size == 0)
            return;
        List<Integer> colorList = new ArrayList<>();
        List<BitmapDescriptor> textureList = new ArrayList<BitmapDescriptor>();
        //路段颜色：绿色、黄色、红色
        int[] colorHint = {255 << 24 | 0 << 16 | 255 << 8 | 0,//绿色
                255 << 24 | 255 << 16 | 255 << 8 | 0,//黄色
                255 << 24 | 255 << 16 | 0 << 8 | 0,//红色
        };
        List<BitmapDescriptor> bitmapDescriptors = new ArrayList<>();
        bitmapDescriptors.add(BitmapDescriptorFactory.fromResource(R.drawable.custtexture));
        List<Integer> list = new ArrayList<>();
        list.add(0);
        list.add(1);
        list.add(2);
        // Every point goes into the bounds builder, so the final camera move frames the whole
        // track.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        Random random = new Random();
        for (int i = 0; i < size; i++) {
            // The first point gets the start icon, the last the ending icon, and the rest the
            // plain point icon. A single point only gets the start icon, because i == 0 is checked
            // first. Three points give start, point, ending.
            if (i == 0)
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_start));
            else if (i == size - 1)
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_ending));
            else markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_point));
            markerOptions.position(points.get(i));
            aMap.addMarker(markerOptions);

            colorList.add(colorHint[random.nextInt(colorHint.length)]);
            textureList.add(bitmapDescriptors.get(0));
            builder.include(points.get(i));
        }
        // One textured polyline with a gradient, width 18, runs through all points in list order.
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.custtexture));
        polylineOptions.addAll(points);
        polylineOptions.useGradient(true);
        polylineOptions.width(18);
        /*画线*/
        aMap.addPolyline(polylineOptions);
        aMap.getMapScreenMarkers();
        aMap.getProjection().getVisibleRegion();

        // The padding passed to newLatLngBounds is 500 when the screen width is exactly 1080 px,
        // and 250 otherwise.
        int padding;
        if (DensityUtils.getWidthInPx(PathReplayActivity.this) == 1080.0f)
            padding = 500;
        else padding = 250;
        LatLngBounds bounds = builder.build();
        // moveCamera jumps without animation; the bounds builder has at least one point here
        // because of the size check above.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the map view is destroyed, these references are nulled so the activity no longer
        // holds the map or marker options.
        mapView.onDestroy();
        aMap = null;
        mapView = null;
        lbsOptions = null;
        markerOptions = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // After recreation, the fragment manager may restore the dialog by its tag; setting this
        // instance as its listener sends the picked date to the live activity.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) dpd.setOnDateSetListener(PathReplayActivity.this);

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the + 1, and nothing is zero-padded: month index 2 with
        // day 5 gives a string ending in "-3-5", which TimeUtil then turns into day bounds.
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        String stringStartTime = TimeUtil.startTime(date);
        String stringEndTime = TimeUtil.endTime(date);
        Date start = TimeUtils.string2Date(stringStartTime);
        Date end = TimeUtils.string2Date(stringEndTime);
        startTime = TimeUtil.date2UTC(start);
        endTime = TimeUtil.date2UTC(end);
        // Removes the markers and polylines already on the map before the new day's track is
        // requested.
        aMap.clear();
        showLoadingDialog();
        searchRouteRecord(startTime, endTime);
        // The LBS label is re-enabled because the stored times now refer to the new day.
        setLBS(true, R.color.colorAccent);
        // Puts back the plain replay listener in place of any one installed by movePath's end
        // callback; pathList decides whether replay is enabled.
        tvReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movePath();
                setReplay(false, R.color.gray);
            }
        });
    }

}
