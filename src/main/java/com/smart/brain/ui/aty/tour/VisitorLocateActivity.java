/*
 * Shows one tour member's last reported position as a marker on an AMap map, with an info window
 * for battery, online state, times, address, calling and route setup. onCreate runs init() to wire
 * the map and buttons, then getData() to post the agency, team and member IDs and draw the
 * returned location, then restartCountdown() to schedule the next refresh. A CountDownTimer
 * triggers refreshMap() near the end of each period; the period is picked in a dialog and kept
 * under "locTime" in the "tour" preferences. The device's own position comes through the
 * LocationSource callbacks, which onResume and onPause attach and detach. That position supplies
 * the country used to decide address translation.
 */
package com.smart.brain.ui.aty.tour;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.picker.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SnackbarUtils;
import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.bean.LocationEntity;
import com.smart.brain.d3dialog.D3AlertDialog;
import com.smart.brain.translate.HttpCallBack;
import com.smart.brain.translate.RequestUtils;
import com.smart.brain.utils.PreferenceUtil;
import com.smart.brain.utils.TimeUtil;

import org.json.JSONObject;

/**
 * 访客定位页
 */
public class VisitorLocateActivity extends BaseActivity implements AMapLocationListener, AMap.InfoWindowAdapter,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener, LocationSource {
    /**
     * Obtained once from mapView in init(); refreshMap() and init() check it for null before use.
     */
    private AMap aMap;
    private MapView mapView;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Set by activate() and cleared by deactivate(); onLocationChanged forwards results to the map
     * and records country only while this is non-null.
     */
    private OnLocationChangedListener mListener;
    /**
     * Reused on every refresh; addMarkersToMap overwrites its position, title, snippet and icon
     * each time.
     */
    private MarkerOptions markerOptions;
    /**
     * Holds only the most recently added marker, which onMapClick closes.
     */
    private Marker marker;
    /**
     * Shared zoom for the initial animation, the marker camera and the device-location camera.
     */
    private float zoomLevel = 14;
    private AppCompatImageView ivRefresh;
    private String codeMachine;
    /**
     * Member ID from the intent, 0 when the extra is absent; sent as MemberID and passed on to
     * SetRouteAty.
     */
    private int id;
    private View snackBarRootView;
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    private CountDownTimer mCountDownTimer;
    private AppCompatTextView mTvTimer;
    /**
     * 60000 ms, the default period and the upper bound that restartCountdown accepts from
     * preferences.
     */
    private static final long MAX_TIME = 1000 * 60l;
    private long curTime = 0;//当前刷新的周期时间
    /**
     * Becomes true in onPause when the timer is cancelled, and false again on resume, on a pick or
     * on any tick.
     */
    private boolean isPause = false;
    private SPUtils spTour;
    /**
     * Captured only when activate() builds a new client, so onResume can reattach the same map
     * listener after deactivate() cleared mListener.
     */
    private OnLocationChangedListener mSavedListener;
    /**
     * Country of the device's latest location result, null until the first result arrives while a
     * listener is attached; render() compares it with "中国".
     */
    private String country;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_visitor_locate);
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);

        // Defaults to 0 when the extra is missing, so requests would then carry MemberID 0.
        id = getIntent().getIntExtra("id", 0);
        codeMachine = getIntent().getStringExtra("codeMachine");
        // Named preference file whose "locTime" entry persists the chosen refresh period across
        // visits.
        spTour = SPUtils.getInstance("tour");
        // init() sets up aMap before getData() needs it. restartCountdown() then starts the first
        // countdown.
        init();
        // Dismissed inside both callbacks of getData(), so the dialog closes on success and on
        // failure.
        showLoadingDialog();
        getData();
        restartCountdown();
    }

    private void init() {
        // The null check keeps setUpMap() to a single run, even if init() were called again.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        snackBarRootView = findViewById(android.R.id.content);

        // Flips btn_back: a layout value of GONE becomes VISIBLE, and any other value becomes
        // GONE.
        ImageButton imageButton = findViewById(R.id.btn_back);
        if (imageButton.getVisibility() == View.GONE) {
            imageButton.setVisibility(View.VISIBLE);
        } else {
            imageButton.setVisibility(View.GONE);
        }
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_content = findViewById(R.id.tv_content);
        tv_content.setText(R.string.position);
        ivRefresh = findViewById(R.id.iv_refresh);
        mTvTimer = findViewById(R.id.tv_countTime);
        AppCompatImageView ivLocate = findViewById(R.id.iv_loc);
        // One animation is built here and reused on every refresh click: a single 300 ms turn
        // about the icon's center at constant speed.
        RotateAnimation rotateAnimation = new
                RotateAnimation(0, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(300);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRefresh.startAnimation(rotateAnimation);
                refreshMap();

            }
        });
        ivLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server for a location for this member, then restarts the device client
                // if it exists; mLocationClient is non-null only between activate() and
                // deactivate().
                requestHandLocation();
                if (null != mLocationClient) {
                    mLocationClient.startLocation();
                }
            }
        });
        mTvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPeriodPicker();
            }
        });
        if (aMap != null) {
            aMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_gps_point));// 设置小蓝点的图标
        myLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);// 设置圆形的填充颜色
        // Registers this activity as the location source, so the map drives activate() and
        // deactivate() and receives results through mListener.
        aMap.setLocationSource(this);// 设置定位监听

        UiSettings settings = aMap.getUiSettings();
        settings.setMyLocationButtonEnabled(false);// 不显示默认的定位按钮

        settings.setZoomControlsEnabled(false);
        settings.setCompassEnabled(true);
        settings.setScaleControlsEnabled(true);
        settings.setRotateGesturesEnabled(false);
        // Enabling my-location makes the map call activate() on the source set above, which
        // creates and starts the location client.
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationStyle(myLocationStyle.myLocationType(6));
        // Marker clicks, custom info windows and map clicks are all handled by this activity.
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapClickListener(this);

    }

    /**
     * 刷新周期选择
     */
    private void showPeriodPicker() {
        NumberPicker picker = new NumberPicker(this);
        // 配置选择器的样式、颜色和可选范围
        picker.a(R.style.normalDialogAnim);
        picker.a(true);
        picker.a(getString(R.string.refresh_time));
        picker.b(resolveColor(R.color.colorAccent));
        picker.e(resolveColor(R.color.grays));
        picker.c(resolveColor(R.color.colorAccent));
        picker.d(resolveColor(R.color.colorAccent));
        picker.g(resolveColor(R.color.colorAccent));
        LineConfig lineConfig = new LineConfig();
        lineConfig.a(resolveColor(R.color.colorAccent));
        picker.a(lineConfig);
        picker.f(120);
        picker.h(2);
        picker.a(30, 60, 10);
        picker.a(new NumberPicker.OnNumberPickListener() {
            @Override
            public void onNumberPicked(int index, Number number) {
                // The running timer is cancelled before a new one is built, so two timers never
                // tick together after a pick.
                isPause = false;
                mCountDownTimer.cancel();
                // The picker offers 30, 40, 50 or 60 seconds. A pick of 40 becomes 40000 ms, is
                // stored under "locTime" and is read back by restartCountdown().
                curTime = number.longValue() * 1000;
                spTour.put("locTime", curTime);
                // Refreshes at once, then counts down the full new period rather than the time
                // left in the old one.
                refreshMap();
                startCountdown(curTime);
            }
        });
        picker.c();

    }

    /**
     * Reads the stored period and accepts it only when it lies strictly between 0 and 60000 ms.
     * For example, 40000 is used as is, while an absent, zero or negative value falls back to
     * MAX_TIME. A stored 60000 also fails the second test, but MAX_TIME is 60000 too, so the
     * period is the same.
     */
    private void restartCountdown() {
        curTime = spTour.getLong("locTime");
        if (curTime > 0 && curTime < MAX_TIME) {
            initCountDownTimer(curTime);

        } else {
            initCountDownTimer(MAX_TIME);

        }
        mCountDownTimer.start();
    }

    /**
     * 根据周期刷新
     */
    private void startCountdown(long time) {
        // Called with the full period after a pick, or with the remaining curTime from onResume.
        initCountDownTimer(time);
        mCountDownTimer.start();

    }

    /**
     * 直接刷新
     */
    private void refreshMap() {
        // clear() removes the previous marker before getData() adds the new one, so at most one
        // member marker is on the map after each refresh.
        if (null != aMap) {
            aMap.clear();
            getData();
        }
    }

    /**
     * Turns a color resource ID into the ARGB int that the picker setters take, using the
     * theme-aware ContextCompat lookup.
     */
    private int resolveColor(@ColorRes int color) {
        return ContextCompat.getColor(this, color);
    }

    /**
     * 初始化一个倒计时
     */
    private void initCountDownTimer(long time) {
        // Each call builds a new timer with 1000 ms ticks and replaces the field; callers must
        // start it themselves.
        mCountDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Keeps the remaining milliseconds, so onResume can continue from here instead of
                // from the full period.
                curTime = millisUntilFinished;

                String time = TimeUtil.getCountTime(millisUntilFinished);
                mTvTimer.setText(time);

                // The refresh fires on the tick whose formatted value parses to 1, because
                // onFinish is left empty. TimeUtil.getCountTime must return only digits here, or
                // parseLong throws. restartCountdown() then swaps mCountDownTimer for a fresh timer built
                // from the stored period.
                if (Long.parseLong(time) == 1) {

                    //刷新地图
                    refreshMap();
                    restartCountdown();
                }
                isPause = false;
            }

            @Override
            public void onFinish() {

            }
        };
    }

    /**
     * 手动定位
     */
    private void requestHandLocation() {
        // Posts the team ID and this member's ID, tagged with this activity. Only the response's
        // Code is read, and failures are logged by message.
        NoHttpUtils.getInstance().newRequest().usePost().setUrl("https://api.example/WebAppService.asmx/GetOneHandLocation")
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .addParam("MemberID", id).setTag(this).execute(JSONObject.class, new ResponseCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject response) {
                int code = response.optInt("Code");

                if (code == 1) {
                    return;
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e(e.getMessage());

            }
        }).execute();

    }

    /**
     * 根据 团ID和人ID 查询对应的经纬度
     */
    private void getData() {
        // Posts agency, team and member IDs. A Code of 1 shows a "no location" warning and stops.
        // Otherwise the Data object is parsed with fastjson into a LocationEntity and drawn. A
        // missing Data object returns without any message.
        NoHttpUtils.getInstance().newRequest().usePost().setUrl("https://api.example/WebAppService.asmx/GetMenberLocation")
                .addParam("TravelGencyID", App.getInstance().getAgencyID())
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .addParam("MemberID", id).setTag(this).execute(JSONObject.class, new ResponseCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject response) {
                closeLoadingDialog();
                int code = response.optInt("Code");
                // The warning text prefixes the machine code from the intent, for example
                // codeMachine "T01" followed by the no_loc_data string.
                String info = codeMachine + getString(R.string.no_loc_data);

                if (code == 1) {
                    SnackbarUtils.with(snackBarRootView).setMessage(getMsg(info)).showWarning();
                    return;
                }
                JSONObject jsonObject = response.optJSONObject("Data");
                if (jsonObject == null) return;
                String json = jsonObject.toString();

                if (TextUtils.isEmpty(json)) return;
                LocationEntity
                        locationEntity = JSON.parseObject(json, LocationEntity.class);

                // Even when this warning shows, the marker is still added below.
                if (TextUtils.isEmpty(locationEntity.toString()))
                    SnackbarUtils.with(snackBarRootView).setMessage(getMsg(info)).showWarning();
                addMarkersToMap(locationEntity);

            }

            @Override
            public void onError(Throwable e) {
                // The loading dialog is also closed here, so a network failure doesn't leave it on
                // screen.
                closeLoadingDialog();
                LogUtils.e(e.getMessage());

            }
        }).execute();
    }

    /**
     * 在地图上添加marker
     */

    private void addMarkersToMap(LocationEntity locationEntity) {

        // The server's latitude and longitude are treated as GPS coordinates and converted before
        // they are placed on the map.
        LatLng latLng = convert(new LatLng(locationEntity.getLat(),
                locationEntity.getLng()));

        int state = locationEntity.getState();
        if (markerOptions == null)
            markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.setInfoWindowOffset(0, -3);
        markerOptions.title(locationEntity.getMemberName());
        markerOptions.snippet(locationEntity.getGeo());
        // State 0 gets the offline icon; every other value gets the online icon.
        if (state == 0)//离线状态
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_offline_marker));
        else //在线状态
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_online_marker));

        // The camera jumps to the marker at zoomLevel with a 30° tilt and a bearing of 0.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, zoomLevel, 30, 0));
        aMap.moveCamera(cameraUpdate);

        marker = aMap.addMarker(markerOptions);
        // The entity is attached so getInfoWindow() can read it back; showInfoWindow() then opens
        // the window without a tap.
        marker.setObject(locationEntity);
        marker.showInfoWindow();
    }

    /**
     * convert the GPS coords to map coords
     */
    private LatLng convert(LatLng latLng) {
        CoordinateConverter coordinateConverter = new CoordinateConverter(this);
        // Declares the input as GPS, so convert() returns the point in the map's coordinate
        // system.
        coordinateConverter.from(CoordinateConverter.CoordType.GPS);
        coordinateConverter.coord(latLng);
        return coordinateConverter.convert();
    }

    /**
     * marker点击事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Toggles the window and recenters on the marker; returning true consumes the click, so
        // the map's default marker handling is skipped.
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
        return true;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here, with getInfoWindow supplying a full view, means the whole window
        // comes from custom_window.
        return null;
    }

    /**
     * 读取标记设置弹窗
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated for each request. The cast expects the LocationEntity that
        // addMarkersToMap attached with setObject.
        View view = getLayoutInflater().inflate(R.layout.custom_window, null);
        render(view, (LocationEntity) marker.getObject());
        return view;
    }

    private void render(View v, final LocationEntity bean) {
        TextView tv_name = v.findViewById(R.id.tv_name);
        TextView tv_status = v.findViewById(R.id.tv_status);
        ImageView iv_battery = v.findViewById(R.id.iv_battery);
        TextView tv_battery = v.findViewById(R.id.tv_battery);
        TextView tv_lastonline = v.findViewById(R.id.tv_lastonline);
        AppCompatImageView iv_phone = v.findViewById(R.id.iv_phone);
        AppCompatImageView iv_trip = v.findViewById(R.id.iv_trip);
        TextView tv_lastlocate = v.findViewById(R.id.tv_lastlocate);
        TextView tv_locatetype = v.findViewById(R.id.tv_locatetype);
        final TextView tv_address = v.findViewById(R.id.tv_address);

        tv_name.setText(bean.getMemberName());
        // An empty phone number shows a warning. Otherwise a confirmation dialog opens, and only
        // its right button places the call.
        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String phone = bean.getTel();
                if (TextUtils.isEmpty(phone)) {
                    SnackbarUtils.with(snackBarRootView).setMessage(getMsg(R.string.empty_phone)).showWarning();

                } else {
                    D3AlertDialog d3AlertDialog = new D3AlertDialog.Builder(VisitorLocateActivity.this)
                            .setTitleText(getString(R.string.call_phone))
                            .setContentText(getString(R.string.call_num) + " " + phone + " ?")
                            .setRightButtonText(getString(R.string.ok))
                            .setTopIcon(R.mipmap.ic_call_dialog)
                            .setOnclickListener(new D3AlertDialog.DialogOnClickListener() {
                                @Override
                                public void clickRightButton(View view) {
                                    PhoneUtils.call(phone);
                                }

                                @Override
                                public void clickLeftButton(View view) {

                                }
                            })
                            .build();
                    d3AlertDialog.show();
                }
            }
        });
        iv_trip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SetRouteAty receives the member name as "tsn", the ID as a string "memberID",
                // and type 1.
                Intent intent = new Intent(VisitorLocateActivity.this, SetRouteAty.class);
                intent.putExtra("tsn", bean.getMemberName());
                intent.putExtra("memberID", id + "");
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        // Icon ranges: 1–20 low, 21–50 half, 51–99 normal, 100 full, 0 empty, and -1 charging,
        // with the percent text replaced. For example, 35 selects the half icon. Values outside
        // these cases, such as 150, show "150%" with the layout's default icon.
        int battery = bean.getBattery();
        tv_battery.setText(String.format("%d%%", battery));
        if (battery > 0 && battery <= 20) {//电池状态
            iv_battery.setImageResource(R.drawable.ic_battery_low);
        } else if (battery > 20 && battery <= 50) {
            iv_battery.setImageResource(R.drawable.ic_battery_half);
        } else if (battery > 50 && battery < 100) {
            iv_battery.setImageResource(R.drawable.ic_battery);
        } else if (battery == 100) {
            iv_battery.setImageResource(R.drawable.ic_battery_full);
        } else if (battery == -1) {
            iv_battery.setImageResource(R.drawable.ic_battery_charging);
            tv_battery.setText(R.string.charging);
        } else if (battery == 0) {
            iv_battery.setImageResource(R.drawable.ic_battery_empty);
        }
        // "GPS" shows the BDS string, "LBS" shows LBS, and any other non-empty value shows RFID.
        // An empty state leaves the label unchanged.
        String gpsState = bean.getGpsState();//定位状态
        if (!TextUtils.isEmpty(gpsState)) {
            if ("GPS".equals(gpsState)) {
                tv_locatetype.setText(getString(R.string.BDS));

            } else if ("LBS".equals(gpsState)) {
                tv_locatetype.setText(getString(R.string.LBS));
            } else {
                tv_locatetype.setText(getString(R.string.RFID));
            }
        }

        if (bean.getState() == 0)//在线状态
            tv_status.setText(getString(R.string.offline));
        else
            tv_status.setText(getString(R.string.online));

        // An empty conversion, or one containing "0001", is shown as "no online time"; the locate
        // time below follows the same rule.
        String onlineTime = TimeUtil.utc2String(bean.getOnlineTime());
        if (TextUtils.isEmpty(onlineTime) || onlineTime.contains("0001"))
            tv_lastonline.setText(getString(R.string.no_online_time));
        else
            tv_lastonline.setText(getString(R.string.lastonlinetime) + onlineTime);

        String gpsTime = TimeUtil.utc2String(bean.getGpsTime());
        if (TextUtils.isEmpty(gpsTime) || gpsTime.contains("0001"))
            tv_lastlocate.setText(getString(R.string.no_loc_time));
        else
            tv_lastlocate.setText(getString(R.string.lastlocatetime) + gpsTime);
        String geo = bean.getGeo();
        // An address equal to the def_address resource is replaced by the no_address text.
        if (getString(R.string.def_address).equals(geo))
            tv_address.setText(getString(R.string.no_address));
        else {
            // Translation happens only when the app language is "en" and the device's own last
            // country is "中国". When country is still null, the raw address is shown.
            String language = PreferenceUtil.getString("language", "");

            if ("en".equals(language)) { //英文环境
                //判断最新定位的国家是否在国内 ,如果是英文环境且在国内
                if ("中国".equals(country)) {
                    RequestUtils requestUtils = new RequestUtils();
                    try {
                        requestUtils.translate(geo, new HttpCallBack() {
                            @Override
                            public void onSuccess(String content) {
                                // The translated text arrives asynchronously and is set on the
                                // view that was already returned to the map.
                                tv_address.setText(content);

                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                LogUtils.e(errorMsg);

                            }
                        });
                    } catch (Exception e) {
                        // If starting the translation throws, the trace is printed and the address
                        // view keeps its layout text.
                        e.printStackTrace();
                    }
                } else {
                    tv_address.setText(geo);
                }
            } else {//非英文环境
                tv_address.setText(geo);
            }
        }
    }

    /**
     * click the other place, the info window dismiss
     */
    @Override
    public void onMapClick(LatLng latLng) {

        // Only the most recent marker is closed; the null check covers taps that arrive before any
        // data has loaded.
        if (marker != null && marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs each activity lifecycle call forwarded to keep rendering and location
        // consistent.
        mapView.onResume();
        // mSavedListener is passed because deactivate() nulls mListener in onPause. This reattaches
        // the map's location listener and rebuilds the client.
        activate(mSavedListener);
        // Resumes from the remaining time saved by onTick. For example, a pause with 23000 ms left
        // starts a 23-second timer.
        if (curTime != 0 && isPause) {
            startCountdown(curTime);
            isPause = false;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // deactivate() destroys the client, so the next activate() builds a new one and captures
        // mSavedListener again.
        deactivate();
        // The isPause check ensures the timer is cancelled at most once until something resets the
        // flag.
        if (!isPause) {
            isPause = true;
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map restore its own state through the bundle passed to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        isPause = false;
        // Cancelling stops further ticks, so refreshMap() can't run against the destroyed map.
        mCountDownTimer.cancel();

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        //默认 定位成功自动定位小蓝点
        if (null != amapLocation) {
            // The blue dot and country update only while the map's listener is attached, between
            // activate() and deactivate().
            if (mListener != null) {
                mListener.onLocationChanged(amapLocation);
                country = amapLocation.getCountry();
            }
            // On success the camera moves to the device's position and the client stops. Each
            // startLocation() therefore ends after one successful result, despite the 1000 ms
            // interval. That move can replace the camera position that addMarkersToMap set.
            if (amapLocation.getErrorCode() == 0) {
                LatLng location = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, zoomLevel));
                mLocationClient.stopLocation();

            } else {
                // After an error the client keeps polling every 1000 ms, logging each failure,
                // until a result succeeds or deactivate() runs.
                String errText = "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo();
                Log.e("AMapError", errText);

            }
        }


    }

    /**
     * activate the location, 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

        // The listener is always stored, but a client is built only when none exists. Address data
        // is requested so getCountry() is filled.
        mListener = onLocationChangedListener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mLocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(1000);
            mLocationOption.setNeedAddress(true);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
            mSavedListener = mListener;
        }

    }

    /**
     * deactivate the location , 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing mListener stops forwarding to the map; nulling the client lets the next
        // activate() create a new one.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;

    }


}
