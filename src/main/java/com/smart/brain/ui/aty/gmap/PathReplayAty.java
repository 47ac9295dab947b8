/*
 * Shows one terminal's recorded route for a single day on a Google map, with an optional overlay
 * of LBS positions. Startup asks the server for today's GPS track before the map may be ready,
 * keeps the decoded points in a shared list and draws them in drawTrack, which runs again from
 * onMapReady so a track that arrives early still appears. Picking a date rebuilds the shared UTC
 * start and end strings, clears the map and repeats the track request. The LBS label sends the
 * same request with the LBS type for the current period and adds one marker per returned position.
 */
package com.smart.brain.ui.aty.gmap;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.SnackbarUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.mellalor.nohttputils.NoHttpUtils;
import com.smart.brain.R;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.config.CommonConstant;
import com.smart.brain.utils.DensityUtils;
import com.smart.brain.utils.TimeUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PathReplayAty extends BaseActivity implements OnMapReadyCallback, DatePickerDialog.OnDateSetListener {
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";
    private MapView mapView;
    private GoogleMap gMap;

    /**
     * Member and terminal ids come from the launching intent and default to 0 when the extra is
     * missing; both are sent with every trace request.
     */
    private int tId;
    private int id;
    private String codeMachine;
    /**
     * UTC bounds of the selected day, set first by initDate and replaced by onDateSet; the LBS
     * click reuses whatever period is current.
     */
    private String startTime;
    private String endTime;

    private View snackBarRootView;
    private DatePickerDialog dpd;
    private AppCompatTextView tvLBS;
    /**
     * One options object is reused for every LBS marker, with its position and icon overwritten
     * before each addMarker call.
     */
    private MarkerOptions lbsOptions;
    private MarkerOptions markerOptions;
    /**
     * Filled by pathList and read by drawTrack; it is cleared before each new track so markers
     * from an earlier response are not repeated.
     */
    private List<LatLng> points = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_path_replay);

        // The map's saved state sits in its own nested bundle under MAPVIEW_BUNDLE_KEY, written in
        // onSaveInstanceState.
        Bundle mapViewBundle = savedInstanceState != null ? savedInstanceState.getBundle(
                MAPVIEW_BUNDLE_KEY) : null;
        mapView = findViewById(R.id.google_map);
        mapView.onCreate(mapViewBundle);
        mapView.getMapAsync(this);

        // The loading dialog shown here is closed by either callback of the track request that
        // initView starts through initDate.
        showLoadingDialog();
        initView();
    }

    private void initView() {
        // Missing extras leave both ids at 0 and codeMachine null, so an empty-track message would
        // then begin with "null".
        id = getIntent().getIntExtra("id", 0);
        tId = getIntent().getIntExtra("tId", 0);
        codeMachine = getIntent().getStringExtra("codeMachine");

        snackBarRootView = findViewById(android.R.id.content);
        AppCompatImageView ivBack = findViewById(R.id.iv_back);
        tvLBS = findViewById(R.id.tv_lbs);
        AppCompatButton btnDate = findViewById(R.id.btn_date);
        initDate();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Tapping the label loads LBS points for the current period and greys the label out, so
        // the same points are not added twice; it is enabled again by a failed request or a new
        // date.
        tvLBS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog();
                drawPoint(startTime, endTime);
                setLBS(false, R.color.gray);
            }
        });
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickRouteDate();
            }
        });
    }

    // Type "2" requests the LBS positions of the period
    private void drawPoint(String startTime, String endTime) {
        // Apart from Type, the parameters match searchRouteRecord, so both requests cover the same
        // member, terminal and period.
        NoHttpUtils.getInstance().newRequest()
                .setUrl("http://app.example/WebAppService.asmx/GetMemberHistoryTrace")
                .addParam("MemberID", id)
                .addParam("TerminalID", tId)
                .addParam("StartTime", startTime)
                .addParam("EndTime", endTime)
                .addParam("Type", CommonConstant.TRACK_TYPE_LBS)
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject object) {
                        closeLoadingDialog();
                        // A Code of 1 ends handling with nothing drawn; the dialog is already
                        // closed and the label stays disabled.
                        if (object.optInt("Code") == 1)
                            return;
                        if (lbsOptions == null) {
                            lbsOptions = new MarkerOptions();
                        }

                        JSONArray array = object.optJSONArray("Data");
                        int size = array.length();
                        // An empty Data array shows a warning snackbar that begins with
                        // codeMachine, and no markers are added.
                        if (size == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String msg = codeMachine + getString(R.string.no_lbs_data);
                                    SnackbarUtils
                                            .with(snackBarRootView)
                                            .setMessage(getMsg(msg))
                                            .showWarning();
                                }
                            });
                            return;
                        }
                        for (int i = 0; i < size; i++) {
                            JSONObject json = (JSONObject) array.opt(i);
                            LatLng latLng = new LatLng(json.optDouble("Lat"), json.optDouble("Lng"));
                            // Markers are anchored at their centre, so the icon sits over the
                            // coordinate instead of above it.
                            lbsOptions.position(latLng).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_lbs_point));
                            gMap.addMarker(lbsOptions);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeLoadingDialog();
                        // On failure the label becomes tappable and accent-coloured again, so the
                        // user can retry.
                        setLBS(true, R.color.colorAccent);
                        LogUtils.e(e.getMessage());
                    }
                })
                .execute();
    }

    /**
     * Enables or disables the LBS label and sets its text colour from a colour resource id.
     */
    private void setLBS(boolean b, int color) {
        tvLBS.setEnabled(b);
        tvLBS.setTextColor(ContextCompat.getColor(this, color));
    }

    private void pickRouteDate() {
        Calendar min = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        // The dialog is built once and re-initialised to today on later opens, keeping a single
        // instance that onResume can find by its tag.
        if (dpd == null)
            dpd = DatePickerDialog.newInstance(this, c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        else {
            dpd.initialize(this, c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
        // The earliest selectable day is fixed by these three fields, and the latest is today,
        // through setMaxDate(c).
        min.set(Calendar.YEAR, 2018);
        min.set(Calendar.MONTH, Calendar.JANUARY);
        min.set(Calendar.DAY_OF_MONTH, 1);

        dpd.a(true);
        dpd.b(false);
        dpd.setVersion(DatePickerDialog.Version.VERSION_2);
        dpd.setMinDate(min);
        dpd.setMaxDate(c);
        // The tag must match the lookup in onResume, which re-attaches this activity as the date
        // listener.
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    private void initDate() {
        // Today's date string is widened to the start and end of the day by TimeUtil, then each
        // bound is converted to a UTC string.
        String today = TimeUtils.getNowString(CommonConstant.DATE_FORMAT);
        String start = TimeUtil.startTime(today);
        String end = TimeUtil.endTime(today);
        startTime = TimeUtil.date2UTC(TimeUtils.string2Date(start));
        endTime = TimeUtil.date2UTC(TimeUtils.string2Date(end));
        // Runs from onCreate, usually before onMapReady, so the response may arrive while gMap is
        // still null.
        searchRouteRecord(startTime, endTime);
    }

    // Type "1" requests the track of the period
    private void searchRouteRecord(String startTime, String endTime) {
        NoHttpUtils.getInstance().newRequest()
                .setUrl("http://app.example/WebAppService.asmx/GetMemberHistoryTrace")
                .addParam("MemberID", id)
                .addParam("TerminalID", tId)
                .addParam("StartTime", startTime)
                .addParam("EndTime", endTime)
                .addParam("Type", CommonConstant.TRACK_TYPE_GPS)
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject object) {
                        closeLoadingDialog();
                        // A Code of 1 leaves the previous points and map untouched.
                        if (object.optInt("Code") == 1)
                            return;

                        JSONArray array = object.optJSONArray("Data");
                        // Data is passed on as-is; pathList reads its length straight away.
                        pathList(array);
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeLoadingDialog();
                        LogUtils.e(e.getMessage());
                    }
                })
                .execute();
    }

    private void pathList(JSONArray jsonArray) {
        int size = jsonArray.length();
        // An empty track shows a warning snackbar and returns before clearing points, so the old
        // list stays.
        if (size == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msg = codeMachine + getString(R.string.no_track_data);
                    SnackbarUtils
                            .with(snackBarRootView)
                            .setMessage(getMsg(msg))
                            .showWarning();
                }
            });
            return;
        }

        // Points are read from the Lat and Lng fields of each element; optDouble yields NaN for a
        // missing field.
        if (points.size() > 0)
            points.clear();
        for (int i = 0; i < size; i++) {
            JSONObject json = (JSONObject) jsonArray.opt(i);
            LatLng latLng = new LatLng(json.optDouble("Lat"), json.optDouble("Lng"));
            points.add(latLng);
        }
        LogUtils.e(points.size());
        // If the map is not ready yet, drawTrack returns and onMapReady draws these points later.
        drawTrack();
    }

    private void drawTrack() {
        // The options object is created lazily and reused for every track marker; only its icon
        // and position change.
        if (markerOptions == null)
            markerOptions = new MarkerOptions().anchor(0.5f, 0.5f);

        int size = points.size();
        // With no points or no map nothing is drawn, and the bounds builder is never built on an
        // empty set.
        if (size == 0 || gMap == null)
            return;
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int i = 0; i < size; i++) {
            // First point gets the start icon, last the ending icon, others the point icon; with
            // one point only the start icon is used, and with two the icons are start then ending.
            if (i == 0)
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_start));
            else if (i == (size - 1))
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_ending));
            else
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_point));

            markerOptions.position(points.get(i));
            gMap.addMarker(markerOptions);

            builder.include(points.get(i));
        }
        // A 10-pixel orange polyline joins all points in order, on top of the markers.
        gMap.addPolyline(new PolylineOptions()
                .color(ContextCompat.getColor(this, R.color.orange))
                .addAll(points)
                .width(10));
        gMap.getProjection().getVisibleRegion();
        // A screen exactly 1080 px wide gets 500 px of padding and any other width 250 px, so the
        // whole track stays in view with room around its bounds.
        int dynamicPadding = (DensityUtils.getWidthInPx(this) == 1080f) ? 500 : 250;
        LatLngBounds latLngBounds = builder.build();
        gMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, dynamicPadding));
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
        // The view reference is dropped only after mapView.onDestroy has run.
        mapView = null;
        markerOptions = null;
        lbsOptions = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // An existing nested bundle is reused; otherwise a new one is stored in outState before
        // the map writes into it, so onCreate can read it back.
        Bundle mapViewBundle = outState.getBundle(MAPVIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle);
        }

        mapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // After the activity is recreated the restored dialog would still reference the old
        // listener, so it is rebound to this instance.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null)
            dpd.setOnDateSetListener(this);
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so year Y, monthOfYear 0 and day 9 produce "Y-1-9" without
        // zero padding before TimeUtil widens it to a full day.
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        LogUtils.e(date);
        String start = TimeUtil.startTime(date);
        String end = TimeUtil.endTime(date);
        startTime = TimeUtil.date2UTC(TimeUtils.string2Date(start));
        endTime = TimeUtil.date2UTC(TimeUtils.string2Date(end));

        // All markers and polylines from the previous day, including LBS points, are removed
        // before the new track is requested.
        gMap.clear();
        showLoadingDialog();
        searchRouteRecord(startTime, endTime);
        // The LBS label is re-enabled so positions can be loaded for the newly chosen day.
        setLBS(true, R.color.colorAccent);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        UiSettings uiSettings = gMap.getUiSettings();
        // Rotation gestures are off so the map keeps its default orientation while the track is
        // shown.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(true);
        // A track that arrived before the map is drawn now
        drawTrack();
    }
}
