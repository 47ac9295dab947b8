/*
 * Shows one tour member's reported position on a Google map and keeps refreshing it on a timer.
 * onCreate reads the member id from the intent, fetches the location from the web service and
 * starts a countdown. Each time the countdown text reads 1, the map is cleared, the location is
 * fetched again and the countdown restarts with the period stored in the "tour" preferences. Each
 * successful reply fills the custom info card and draws one marker whose icon depends on the
 * member's state. The countdown is cancelled in onPause and resumed from the remaining time in
 * onResume, while a GoogleApiClient connected between onStart and onStop supplies the device's
 * last known location for centring the camera.
 */
package com.smart.brain.ui.aty.gmap;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.picker.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SnackbarUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.bean.LocationEntity;
import com.smart.brain.d3dialog.D3AlertDialog;
import com.smart.brain.ui.aty.tour.SetRouteAty;
import com.smart.brain.utils.TimeUtil;
import com.smart.brain.widget.InfoCustomWindow;

import org.json.JSONObject;

/**
 * com.smart.brain.ui.aty.gmap.VisitorLocateAty
 *
 * @describe:游客定位
 */

public class VisitorLocateAty extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback {
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";
    /**
     * Upper bound and default refresh period in milliseconds (60 s); restartCountdown falls back
     * to it when the stored period is not strictly between 0 and this value.
     */
    private static final long MAX_TIME=60000;
    /**
     * Member id from the "id" extra (0 when absent), sent as MemberID with both location requests
     * and passed on to the route screen as a string.
     */
    private int id;
    private SPUtils spTour;
    /**
     * Put in front of the no-location warning text so the warning names the device.
     */
    private String codeMachine;
    private AppCompatTextView mTvTimer;
    private AppCompatImageView ivRefresh;
    private MapView mMapView;
    private GoogleMap gMap;
    /**
     * Zoom level used by moveCamera for every camera move it makes.
     */
    private float zoomLevel = 14f;
    private InfoCustomWindow mCustomWindow;
    /**
     * A new instance is created each time initCountDownTimer runs; the lifecycle methods cancel
     * whichever instance is current.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Created with the first location and reused afterwards; once it is non-null, onMapReady knows
     * that a position arrived before the map existed.
     */
    private MarkerOptions markerOptions;

    private View snackBarRootView;
    /**
     * Milliseconds: the stored period at start, then the picked period, then the remaining time
     * written on each tick, which onResume uses to continue the countdown.
     */
    private long curTime =0;
    /**
     * Set when onPause cancels the timer, so onResume restarts it only after a pause and onPause
     * does not cancel it twice.
     */
    private boolean isPause=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_gmap);

        // *** IMPORTANT ***
        // We provide the onCreate(Bundle) value from the saved instance state here.
        // In onStart(), we call GoogleApiClient.connect().
        if (mGoogleApiClient == null)
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

        // Restores the MapView's own state, which onSaveInstanceState stores under
        // MAPVIEW_BUNDLE_KEY; this stays null on a fresh start.
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
        }
        mMapView = findViewById(R.id.google_map);
        mMapView.onCreate(mapViewBundle);

        // The map arrives later in onMapReady, so the getData reply below can come before gMap is
        // set; updateMarker and onMapReady handle either order.
        mMapView.getMapAsync(this);

        id = getIntent().getIntExtra("id", 0);
        codeMachine = getIntent().getStringExtra("codeMachine");
        spTour=SPUtils.getInstance("tour");

        init();

        // The dialog is closed in getData's callbacks, on success and on error alike.
        showLoadingDialog();

        getData();

        restartCountdown();
    }

    private void init() {
        snackBarRootView = findViewById(android.R.id.content);
        mCustomWindow = findViewById(R.id.custom_window);

        ImageButton imIBtnBack = findViewById(R.id.btn_back);
        // Flips the back button's visibility relative to its state in the layout, then makes it
        // close the screen.
        if (imIBtnBack.getVisibility() == View.GONE) {
            imIBtnBack.setVisibility(View.VISIBLE);
        } else {
            imIBtnBack.setVisibility(View.GONE);
        }

        imIBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tvTitle = findViewById(R.id.tv_content);
        tvTitle.setText(R.string.position);

        ivRefresh = findViewById(R.id.iv_refresh);
        mTvTimer = findViewById(R.id.tv_countTime);

        // One full turn around the icon's centre in 300 ms, played on each refresh tap; the
        // refresh itself does nothing until the map is ready.
        final RotateAnimation animation = new RotateAnimation(0, 359,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(300);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivRefresh.startAnimation(animation);
                refreshMap();
            }
        });
        // Tapping the countdown text opens the picker for the refresh period.
        mTvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPeriodPicker();
            }
        });
        if (gMap != null) {
            gMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
        }
    }



    /* 定时选择弹出框*/
    private void showPeriodPicker() {
        NumberPicker picker = new NumberPicker(this);
        picker.a(R.style.normalDialogAnim);
        picker.a(true);
        //添加描述语
        picker.a(getString(R.string.refresh_time));
        picker.b(resolveColor(R.color.colorAccent));
        picker.e(resolveColor(R.color.grays));
        picker.c(resolveColor(R.color.colorAccent));
        picker.d(resolveColor(R.color.colorAccent));
        picker.g(resolveColor(R.color.colorAccent));
        LineConfig config = new LineConfig();
        config.a(resolveColor(R.color.colorAccent));// 线颜色
        picker.a(config);

        picker.f(120);
        picker.h(2);
        picker.a(30, 60, 10); //最小刻度，最大刻度，每次增加刻度
        picker.a(new NumberPicker.OnNumberPickListener() {
            @Override
            public void onNumberPicked(int index, Number item) {//点击确定按钮选择时间后需要执行的操作
                isPause=false;
                // The running timer is cancelled before a new one starts so that only one timer
                // ticks and triggers refreshes.
                mCountDownTimer.cancel();
                // Seconds to milliseconds: picking 40 gives 40000.
                curTime =item.longValue()*1000;
                // Saved under "locTime" in the "tour" preferences so restartCountdown() starts with
                // this period the next time the screen opens.
                spTour.put("locTime", curTime);
                refreshMap();
                // Refreshes at once, then counts down the whole new period.
                startCountdown(curTime);
            }
        });
        picker.c();
    }

    /**
     * 为了再次到达这个页面时也获取到时间
     */
    private void restartCountdown() {
        /*定时获取数据*/
        curTime = spTour.getLong("locTime");
        // Example: a stored 30000 gives a 30 s countdown, while 0, a negative value or 60000 and
        // above give MAX_TIME.
        if (curTime>0 &&curTime<MAX_TIME) {
            initCountDownTimer(curTime);
        }else {
            initCountDownTimer(MAX_TIME);
        }
        mCountDownTimer.start();
    }

    /*点击定时选择后每次需要重新初始化倒计时器*/
    private void startCountdown(long time) {
        initCountDownTimer(time);
        mCountDownTimer.start();
    }

    /**
     * 刷新地图获取位置
     */
    private void refreshMap() {
        if (gMap!=null){
            // Clearing drops the previous marker, so each fetch leaves a single marker; without a
            // map nothing is fetched.
            gMap.clear();
            getData();
        }
    }

    private int resolveColor(int color) {
        return ContextCompat.getColor(VisitorLocateAty.this, color);
    }

    private void initCountDownTimer(long time) {
        // Ticks once per second; TimeUtil.getCountTime turns the remaining milliseconds into the
        // text shown on the timer.
        mCountDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                curTime = millisUntilFinished;
                String countTime = TimeUtil.getCountTime(curTime);
                mTvTimer.setText(countTime);
                // The countdown text must parse as a long, or this tick throws
                // NumberFormatException. When it reads 1, the map is refreshed and
                // restartCountdown() replaces this timer with a fresh one, so polling repeats
                // without ever reaching onFinish.
                if (Long.parseLong(countTime)==1){
                    refreshMap();//倒计时到1时获取位置
                    restartCountdown();//再次循环
                }
                isPause=false;
            }

            @Override
            public void onFinish() {

            }
        };
    }

    //设置请求打开GPS
    private void requestHandLocation() {
        // Posts the team and member ids when the my-location button is tapped; the reply does not
        // change the screen, and errors are only logged.
        NoHttpUtils.getInstance().newRequest().usePost().setUrl("https://api.example/WebAppService.asmx/GetOneHandLocation")
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .addParam("MemberID", id)
                .setTag(VisitorLocateAty.this)
                .execute(JSONObject.class,new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject response) {
                        int code=response.optInt("Code");
                        if (code==1){
                            return;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(e.getMessage());
                    }
                })
                .execute();
    }

    //获取位置数据
    private void getData() {

        // Posts the agency, team and member ids; tagging the request with this activity ties it to
        // this screen.
        NoHttpUtils.getInstance().newRequest().usePost().setUrl("https://api.example/WebAppService.asmx/GetMenberLocation")
                .addParam("TravelGencyID", App.getInstance().getAgencyID())
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .addParam("MemberID", id)
                .setTag(VisitorLocateAty.this)
                .execute(JSONObject.class,new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject response) {
                        // Closing first makes the loading dialog go away on every reply, including
                        // those that carry no location.
                        closeLoadingDialog();
                        int code=response.optInt("Code");
                        String msg=codeMachine+getString(R.string.no_loc_data);
                        // Code 1 is answered with the no-location warning, and the map keeps
                        // whatever it shows.
                        if (code==1){
                            SnackbarUtils.with(snackBarRootView)
                                    .setMessage(getMsg(msg))
                                    .showWarning();
                            return;
                        }
                        JSONObject data = response.optJSONObject("Data");
                        // A missing or empty Data object ends the reply silently, with no warning.
                        if (data == null || TextUtils.isEmpty(data.toString())){
                            return;
                        }
                        // fastjson maps the fields of Data onto LocationEntity.
                        LocationEntity bean = JSON.parseObject(data.toString(), LocationEntity.class);
                        if (TextUtils.isEmpty(bean.toString())) {
                            SnackbarUtils.with(snackBarRootView)
                                    .setMessage(getMsg(msg))
                                    .showWarning();
                        }
                        // The card is shown on every reply that carries data, even if the user hid
                        // it by tapping the map.
                        mCustomWindow.setVisibility(View.VISIBLE);
                        showMemberCard(bean);
                        updateMarker(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeLoadingDialog();
                        LogUtils.e(e.getMessage());
                    }
                })
                .execute();
    }

    /**
     * Each call installs new phone and trip listeners that capture the given bean, so they act on
     * the most recently fetched member.
     */
    private void showMemberCard(final LocationEntity bean) {
        mCustomWindow.setName(bean.getMemberName());
        mCustomWindow.setStatus(bean.getState());
        mCustomWindow.setBattery(bean.getBattery());
        mCustomWindow.setLocateType(bean.getGpsState());
        mCustomWindow.setLastOnlineTime(bean.getOnlineTime());
        mCustomWindow.setLastLocateTime(bean.getGpsTime());
        mCustomWindow.setAddress(bean.getGeo());
        mCustomWindow.setPhoneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String phone= bean.getTel();

                //判断电话号码是否为空
                if (TextUtils.isEmpty(phone)) {
                    // An empty number only shows a warning; no dialog is opened.
                    SnackbarUtils.with(snackBarRootView)
                            .setMessage(getMsg(R.string.empty_phone))
                            .showWarning();
                } else {
                    //创建一个AlertDialog
                    D3AlertDialog.Builder builder = new D3AlertDialog.Builder(VisitorLocateAty.this);
                    builder.setTitleText(getString(R.string.call_phone));
                    builder.setContentText(getString(R.string.call_num) + " " + phone + " ?");
                    builder.setRightButtonText(getString(R.string.ok));
                    builder.setTopIcon(R.mipmap.ic_call_dialog);
                    builder.setOnclickListener(new D3AlertDialog.DialogOnClickListener() {
                        // The left button only closes the dialog; the right one dials the number
                        // through PhoneUtils.call.
                        @Override
                        public void clickLeftButton(View view) {
                        }

                        @Override
                        public void clickRightButton(View view) {
                            PhoneUtils.call(phone);
                        }
                    }).build().show();

                }
            }
        });
        mCustomWindow.setTripClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the route screen for this member, passing the id as a string and type 1.
                Intent intent = new Intent(VisitorLocateAty.this, SetRouteAty.class);
                intent.putExtra("tsn", bean.getMemberName());
                intent.putExtra("memberID", "" + id);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }

    private void updateMarker(LocationEntity bean) {
        LatLng latLng = new LatLng(bean.getLat(), bean.getLng());
        int state=bean.getState();
        // One MarkerOptions is reused for every location; only its position and icon change.
        if (markerOptions==null){
            markerOptions = new MarkerOptions();
        }
        markerOptions.position(latLng);
        // Before onMapReady there is no map: onMapReady loads the position again.
        if (gMap == null) {
            return;
        }
        moveCamera(latLng);
        // State 0 gets the offline icon; any other state gets the online one.
        if (state==0){
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_offline_marker));
        }else {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_online_marker));
        }
        // A new marker is added on each call; the clear in refreshMap keeps a single one on the
        // map.
        gMap.addMarker(markerOptions);
    }
    //点击标记时
    @Override
    public boolean onMarkerClick(Marker marker) {
        //显示自定义窗口
        if (mCustomWindow.getVisibility() == View.GONE) {
            mCustomWindow.setVisibility(View.VISIBLE);
        }
        // The camera pans to the marker and keeps its current zoom.
        gMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        // Returning true consumes the click, so the map neither opens its default info window nor
        // moves on its own; the custom card is used instead.
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Reuses the nested bundle if one is already there, else creates and attaches it, so the
        // MapView always writes into the bundle that onCreate reads back.
        Bundle mapViewBundle = outState.getBundle(MAPVIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle);
        }

        mMapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    protected void onStart() {
        // Connecting here pairs with the disconnect in onStop; onConnected runs once the
        // connection is made.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Example: paused with 23000 ms left, the screen resumes with a new 23 s timer. A curTime
        // of 0 leaves nothing to resume.
        if (curTime!=0&&isPause){
            startCountdown(curTime);
            isPause=false;
        }
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
        // Cancels only once per pause and records the pause so that onResume can continue from
        // curTime.
        if (!isPause){
            isPause=true;
            mCountDownTimer.cancel();
        }
    }


    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
        isPause=false;
        // Cancelling stops further ticks, which would otherwise keep refreshing after the screen
        // is gone.
        mCountDownTimer.cancel();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The MapView receives each lifecycle call from this activity, including low-memory
        // notices.
        mMapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        UiSettings uiSettings = gMap.getUiSettings();
        //旋转手势禁用
        uiSettings.setRotateGesturesEnabled(false);
        //回到我位置
        uiSettings.setMyLocationButtonEnabled(true);
        //先定位到我（需有定位权限）
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The my-location layer and its button are enabled only when at least one location
            // permission is granted, because the map refuses it otherwise.
            gMap.setMyLocationEnabled(true);
        }

        //点击位置信息
        gMap.setOnMapClickListener(this);
        //点击标记事件监听
        gMap.setOnMarkerClickListener(this);

        gMap.setOnMyLocationButtonClickListener(this);
        // A position that arrived before the map is loaded and drawn now.
        if (markerOptions != null) {
            // refreshMap clears the map and fetches the location again, so the marker is drawn
            // with a map in place.
            refreshMap();
        }
    }

    //点击地图任意地方时
    @Override
    public void onMapClick(LatLng latLng) {
        // Hides the card; clicking the marker shows it again.
        if (mCustomWindow.getVisibility() == View.VISIBLE) {
            mCustomWindow.setVisibility(View.GONE);
        }
    }

    //回到我的位置
    @Override
    public boolean onMyLocationButtonClick() {
        // The server request and the camera move run side by side; the camera uses the location
        // from onConnected, not the server reply.
        requestHandLocation();
        if (mLastLocation != null) {
            LogUtils.e(mLastLocation);
        }
        moveToLastLocation();
        // Returning false lets the map also run its default move to the device's location.
        return false;
    }

    //检查是否连接
    private void moveToLastLocation() {
        LogUtils.e("checkIsGooglePlayConn-->" + mGoogleApiClient.isConnected());
        // mLastLocation is set only in onConnected, so nothing moves before a connection with a
        // location permission.
        if (mGoogleApiClient.isConnected() && mLastLocation != null) {
            LatLng latLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            moveCamera(latLng);
        }
    }

    /*****************加入google Play 服务*******************/

    /**
     * Provides the entry point to Google Play services.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Represents a geographical location.
     */
    private Location mLastLocation;

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without either location permission the method returns and leaves mLastLocation unset.
        if (
                ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(
                                this,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                ) {
            return;
        }

        // The fused provider may return null when the device has no recent fix, which the check
        // below covers.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                mGoogleApiClient
        );

        LogUtils.e(mLastLocation);

        if (mLastLocation != null) {
            // The camera is moved only when a Geocoder backend exists on the device.
            if (!Geocoder.isPresent()) {
                return;
            }
            LatLng latLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            moveCamera(latLng);
        }
    }

    /**
     * Needs a ready map; updateMarker checks gMap before it calls this method.
     */
    private void moveCamera(LatLng latLng) {
        gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
    }

    /**
     * Suspension is ignored; moveToLastLocation checks isConnected before it uses the client.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * A failed connection is ignored; mLastLocation then stays null and the my-location move is
     * skipped.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
