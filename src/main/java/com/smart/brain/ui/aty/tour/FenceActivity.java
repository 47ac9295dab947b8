/*
 * Shows a tour team's members as map markers and an electronic fence as a polygon on an AMap map,
 * and reloads both on a repeating countdown. onCreate sets up the map, then getData sends two
 * independent requests: member positions go through markerData to addMarkersToMap, and fence
 * points go through fenceData to drawFence. The refresh interval comes from the "tour" preferences
 * key "locTime" (default 60 s) and can be changed with the picker. Clicking a marker opens an info
 * window built by render and pauses the countdown; clicking the map hides it and resumes. curTime,
 * isPause and mCountDownTimer are shared by the timer, picker and lifecycle methods.
 */
package com.smart.brain.ui.aty.tour;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SnackbarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.mellalor.nohttputils.NoHttpUtils;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.bean.FenceEntity;
import com.smart.brain.bean.LocationEntity;
import com.smart.brain.d3dialog.D3AlertDialog;
import com.smart.brain.translate.HttpCallBack;
import com.smart.brain.translate.RequestUtils;
import com.smart.brain.utils.PreferenceUtil;
import com.smart.brain.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This one instance is the location source, the location listener, the info window adapter and the
 * map and marker click listener, so every map and location callback comes back into this class.
 */
public class FenceActivity extends BaseActivity implements AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener, LocationSource {

    private View snackBarRootView;
    private AMap aMap;
    private MapView mapView;

    /**
     * Interval in milliseconds, used both as the upper bound for a stored interval and as the
     * fallback when the stored value is out of range.
     */
    private final static long MAX_TIME = 60 * 1000;
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);// 圆形边框颜色
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);// 圆形填充颜色
    /**
     * The same zoom is used when centring on the first fence vertex and when centring on the
     * device's own fix.
     */
    private static final float ZOOM_LEVEL = 17.45f;
    private CountDownTimer mCountDownTimer;
    private AppCompatImageView iv_refresh;
    private AppCompatTextView mTvTimer;
    private SPUtils spTour;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private String country;
    private int eId;
    /**
     * Milliseconds left in the current countdown, updated on each tick, so a resume after a pause
     * continues from the time that was left rather than from the full interval.
     */
    private long curTime = 0;
    /**
     * Assigned only when activate() first builds the location client, and reused by onResume.
     */
    private OnLocationChangedListener mSavedListener;
    /**
     * True from setPause until the next resume, tick or picker choice; it keeps setPause from
     * cancelling twice and setResume from starting a second timer.
     */
    private boolean isPause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_visitor_locate);
        mapView = findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before init() calls getMap().
        mapView.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing, and is sent as the ElectronicFenceID of the
        // fence request.
        eId = getIntent().getIntExtra("eId", 0);
        // Preferences file that holds "locTime", the chosen refresh interval in milliseconds.
        spTour = SPUtils.getInstance("tour");
        init();
        // The dialog is closed only by the fence request's callbacks, on success and on error
        // alike, not by the member request.
        showLoadingDialog();
        getData();
        // The countdown starts at once, without waiting for either request to answer.
        restartCountdown();
    }

    private void init() {
        // The guard makes setUpMap run only once per map; drawFence also calls init() when aMap is
        // null.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        snackBarRootView = findViewById(android.R.id.content);
        ImageButton btn_back = findViewById(R.id.btn_back);
        // Flips the back button's visibility relative to the layout: hidden in the layout means
        // shown here, and shown means hidden.
        if (btn_back.getVisibility() == View.GONE) {
            btn_back.setVisibility(View.VISIBLE);
        } else {
            btn_back.setVisibility(View.GONE);
        }
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.tv_content);
        tvTitle.setText(R.string.fence);
        iv_refresh = findViewById(R.id.iv_refresh);
        AppCompatImageView iv_loc = findViewById(R.id.iv_loc);
        mTvTimer = findViewById(R.id.tv_countTime);
        // A full turn about the view's centre (pivots 0.5f), spun over 300 ms each time the
        // refresh icon is tapped.
        RotateAnimation animation = new RotateAnimation(0, 359, Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
        animation.setInterpolator(new LinearInterpolator());//不停顿
        animation.setDuration(300);
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_refresh.startAnimation(animation);
                // Clears the map and sends both requests again, while the running countdown
                // carries on untouched.
                refreshMap();
            }
        });
        iv_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestHandLocation();
                // onLocationChanged stops the client after the first good fix, so starting it
                // again recentres the camera on the device once more.
                if (mLocationClient != null) {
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
    }

    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();// 设置自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_gps_point));
        myLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);// 设置圆形的填充颜色
        // The map calls activate() on this source when the location layer is enabled below.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setCompassEnabled(true);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        aMap.setMyLocationStyle(myLocationStyle.myLocationType(6));
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapClickListener(this);
    }

    /**
     * Opens on a tap of the timer text; picking a value stores the new interval, reloads the map
     * at once and starts a countdown from the full new interval.
     */
    private void showPeriodPicker() {
        NumberPicker picker = new NumberPicker(this);
        picker.a(R.style.normalDialogAnim);
        picker.a(true);
        picker.a(getString(R.string.refresh_time));
        picker.b(resolveColor(R.color.colorAccent));
        picker.e(resolveColor(R.color.grays));
        picker.c(resolveColor(R.color.colorAccent));
        picker.d(resolveColor(R.color.colorAccent));
        picker.g(resolveColor(R.color.colorAccent));
        // 线样式
        LineConfig config = new LineConfig();
        config.a(resolveColor(R.color.colorAccent));
        picker.a(config);
        picker.f(120);
        picker.h(2);
        picker.a(30, 60, 10);
        picker.a(new NumberPicker.OnNumberPickListener() {
            @Override
            public void onNumberPicked(int index, Number item) {
                // Cleared so a later setPause will cancel the new timer.
                isPause = false;
                // Cancel the running timer before startCountdown() replaces it, so only one countdown
                // drives the refresh.
                mCountDownTimer.cancel();
                // The picked item is in seconds and the timer runs in milliseconds, e.g. 40
                // becomes 40000, which is also what restartCountdown() reads back on later cycles.
                curTime = item.longValue() * 1000;
                // Stored so restartCountdown uses it on every later cycle and on the next
                // onCreate. Picking 60 gives 60000, which is not below MAX_TIME, so
                // restartCountdown takes the else branch and still uses 60000.
                spTour.put("locTime", curTime);
                refreshMap();
                startCountdown(curTime);
            }
        });
        picker.c();
    }

    private void restartCountdown() {
        // Any stored value that is missing, zero, negative or at least MAX_TIME falls back to
        // MAX_TIME. For example, 30000 gives a 30 s timer and 90000 is capped to 60000.
        curTime = spTour.getLong("locTime");
        if (curTime > 0 && curTime < MAX_TIME) {
            initCountDownTimer(curTime);
        } else {
            initCountDownTimer(MAX_TIME);
        }
        // restartCountdown() runs in onCreate, so mCountDownTimer is non-null by the time onPause,
        // onDestroy or the picker cancel it.
        mCountDownTimer.start();
    }

    /**
     * Unlike restartCountdown, this uses the given time instead of the stored interval, so it can
     * resume from the milliseconds that were left.
     */
    private void startCountdown(long time) {
        initCountDownTimer(time);
        mCountDownTimer.start();
    }

    /**
     * Skipped once onDestroy has nulled aMap; clear() removes the old markers and polygon before
     * fresh data is drawn.
     */
    private void refreshMap() {
        if (aMap != null) {
            aMap.clear();
            getData();
        }
    }

    private int resolveColor(int colorId) {
        return ContextCompat.getColor(this, colorId);
    }

    private void initCountDownTimer(long time) {
        // Ticks once a second. onFinish is empty, so the refresh cycle depends on onTick seeing
        // the count reach 1 and starting the next timer itself.
        mCountDownTimer = new CountDownTimer(time, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Keeps the remaining time so setResume can continue from it after a pause.
                curTime = millisUntilFinished;
                String countTime = TimeUtil.getCountTime(curTime);
                mTvTimer.setText(countTime);
                // Long.parseLong needs TimeUtil.getCountTime to return digits only. When the shown
                // count reaches 1, the map reloads and restartCountdown() starts a fresh timer from the
                // stored interval, so the refresh cycle repeats for as long as the activity runs.
                if (Long.parseLong(countTime) == 1) {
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
     * Sends the agency and team IDs, tagged with this activity; the answer is parsed as JSON, and
     * request errors are only logged.
     */
    private void requestHandLocation() {
        NoHttpUtils.getInstance().newRequest()
                .setUrl("https://api.tour.example/WebAppService.asmx/GetTouristTeamHandLocation")
                .addParam("TravelGencyID", App.getInstance().getAgencyID())
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        int code = jsonObject.optInt("Code");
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
     * The two requests run independently, so markers and the fence polygon are drawn in whichever
     * order their answers arrive.
     */
    private void getData() {
        NoHttpUtils.getInstance().newRequest()
                .setUrl("https://api.tour.example/WebAppService.asmx/GetTouristTeamLocation")
                .addParam("TravelGencyID", App.getInstance().getAgencyID())
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // Code 1 ends handling with nothing drawn; optInt gives 0 when Code is
                        // absent, so such an answer goes on to read Data.
                        int code = jsonObject.optInt("Code");
                        if (code == 1) {
                            return;
                        }
                        // optJSONArray gives null when Data is missing or is not an array, and
                        // then nothing is drawn.
                        JSONArray data = jsonObject.optJSONArray("Data");
                        if (data == null) {
                            return;
                        }
                        markerData(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(e.getMessage());
                    }
                }).execute();
        // 获取围栏信息
        NoHttpUtils.getInstance().newRequest()
                .setUrl("https://api.tour.example/WebAppService.asmx/GetElectronicFenceCoordinate")
                .addParam("ElectronicFenceID", eId)
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // Closed before the code check, so any answer dismisses the loading
                        // dialog, even one that is then ignored.
                        closeLoadingDialog();
                        int code = jsonObject.optInt("Code");
                        if (code == 1) {
                            return;
                        }
                        JSONArray data = jsonObject.optJSONArray("Data");
                        if (data == null) {
                            return;
                        }
                        //闭包围栏数据
                        fenceData(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeLoadingDialog();
                        LogUtils.e(e.getMessage());
                    }
                }).execute();
    }

    private void markerData(JSONArray array) {
        // fastjson turns the JSON array into LocationEntity beans via its string form.
        List<LocationEntity> list = JSON.parseObject(array.toString(), new TypeReference<ArrayList<LocationEntity>>() {
        });
        // An empty list shows a warning snackbar and adds no markers.
        if (list.size() == 0) {
            SnackbarUtils.with(snackBarRootView).setMessage(getMsg(R.string.no_loc_data)).showWarning();
            return;
        }
        for (LocationEntity bean : list) {
            addMarkersToMap(bean);
        }
    }

    /**
     * One options object is reused for every member; each call overwrites position, title, snippet
     * and icon. marker keeps only the marker added last.
     */
    private MarkerOptions markerOptions;
    private Marker marker;

    private void addMarkersToMap(LocationEntity bean) {
        // State 0 gets the offline icon and any other value gets the online icon; render uses the
        // same rule for the status text.
        int state = bean.getState();
        if (markerOptions == null) {
            markerOptions = new MarkerOptions();
        }
        // Member positions are converted from GPS coordinates into the map's coordinate system
        // before they are placed.
        LatLng latLng = convert(new LatLng(bean.getLat(), bean.getLng()), CoordinateConverter.CoordType.GPS);
        markerOptions.position(latLng);
        markerOptions.title(bean.getMemberName());
        markerOptions.snippet(bean.getGeo());
        if (state == 0) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_offline_marker));
        } else {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_online_marker));
        }
        if (aMap == null) {
            return;
        }
        marker = aMap.addMarker(markerOptions);
        // The bean is attached so getInfoWindow can read the member's details back from the
        // clicked marker.
        marker.setObject(bean);
    }

    private void fenceData(JSONArray array) {
        // An empty list shows a long toast, draws no polygon and leaves the camera where it is.
        List<FenceEntity> list = JSON.parseObject(array.toString(), new TypeReference<ArrayList<FenceEntity>>() {
        });
        if (list.size() == 0) {
            ToastUtils.showLong(getString(R.string.no_safezone));
            return;
        }
        drawFence(list);
    }

    private PolygonOptions polygonSafezone;

    // 画闭包围栏
    private void drawFence(List<FenceEntity> coordinates) {
        if (aMap == null) {
            init();
        }
        int strokeColor = Color.argb(110, 232, 65, 39);
        int fillColor = Color.argb(66, 249, 249, 103);
        polygonSafezone = new PolygonOptions()
                .fillColor(fillColor)// 填充颜色
                .strokeColor(strokeColor) // 边框颜色
                .strokeWidth(5);// 边框宽度
        List<LatLng> list = new ArrayList<>();
        for (FenceEntity fence : coordinates) {
            try {
                double lat = fence.getLat();
                double lng = fence.getLng();
                LatLng pointPosition = new LatLng(lat, lng);
                LogUtils.e(pointPosition);
                // Fence points are converted from the BAIDU coordinate type, while member
                // positions are converted from GPS.
                list.add(convert(pointPosition, CoordinateConverter.CoordType.BAIDU));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
        }
        LogUtils.e(list);
        // fenceData has already rejected an empty list, so list.get(0) exists unless a point
        // failed to convert; the camera centres on the first vertex.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(list.get(0), ZOOM_LEVEL));
        // The polygon joins the vertices in the order the server sent them.
        polygonSafezone.addAll(list);
        aMap.addPolygon(polygonSafezone);
    }

    /**
     * A new converter is built for each point: from() sets the source type, coord() sets the
     * point, and convert() returns the point in the map's system.
     */
    private LatLng convert(LatLng latLng, CoordinateConverter.CoordType type) {
        CoordinateConverter converter = new CoordinateConverter(this);
// 待转换坐标类型
        converter.from(type);
// 待转换坐标点 LatLng类型
        converter.coord(latLng);
// 执行转换操作
        return converter.convert();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Kept so onMapClick can later hide this marker's window.
        mMarker = marker;
        mMarker.showInfoWindow();
        // Pausing the countdown stops an automatic refresh from clearing the map while the window
        // is open.
        setPause();
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
        // Returning true consumes the click, so the map's default marker handling is skipped and
        // the pan above is the only camera move.
        return true;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated for each call and filled from the bean on the marker;
        // getInfoContents returns null because this method supplies the whole window.
        View view = getLayoutInflater().inflate(R.layout.custom_window, null);
        LocationEntity bean = (LocationEntity) marker.getObject();
        render(view, bean);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    Marker mMarker;

    private void render(View view, final LocationEntity bean) {
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_status = view.findViewById(R.id.tv_status);
        ImageView iv_battery = view.findViewById(R.id.iv_battery);
        TextView tv_battery = view.findViewById(R.id.tv_battery);
        TextView tv_lastonline = view.findViewById(R.id.tv_lastonline);
        AppCompatImageView iv_phone = view.findViewById(R.id.iv_phone);
        AppCompatImageView iv_trip = view.findViewById(R.id.iv_trip);
        TextView tv_lastlocate = view.findViewById(R.id.tv_lastlocate);
        TextView tv_locatetype = view.findViewById(R.id.tv_locatetype);
        final TextView tv_address = view.findViewById(R.id.tv_address);
        tv_name.setText(bean.getMemberName());
        //拨打电话
        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = bean.getTel();
                if (TextUtils.isEmpty(phone)) {
                    SnackbarUtils.with(snackBarRootView).setMessage(getMsg(R.string.empty_phone)).showWarning();
                } else {
                    // The number is dialled only after the right button confirms it; the left
                    // button does nothing.
                    new D3AlertDialog.Builder(FenceActivity.this).setTitleText(getString(R.string.call_phone)).setContentText(getString(R.string.call_num) + " " + phone + " ?").setRightButtonText(getString(R.string.ok)).setTopIcon(R.mipmap.ic_call_dialog).setOnclickListener(new D3AlertDialog.DialogOnClickListener() {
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
        // 查看轨迹
        iv_trip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the route screen with the member's name, the member ID as a string, and
                // type 1.
                Intent intent = new Intent(FenceActivity.this, SetRouteAty.class);
                intent.putExtra("tsn", bean.getMemberName());
                intent.putExtra("memberID", bean.getMemberID() + "");
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        // Battery mapping: 1 to 20 low, 21 to 50 half, 51 to 99 normal, 100 full, -1 charging (the
        // text becomes the charging string), and 0 empty. Any other value, such as 101 or -5,
        // keeps the text, for example "101%", and leaves the icon as the layout set it.
        int electricity = bean.getBattery();
        //设置电量
        tv_battery.setText(String.format("%d%%", electricity));
        if (electricity > 0 && electricity <= 20) {
            iv_battery.setImageResource(R.drawable.ic_battery_low);
        } else if (electricity > 20 && electricity <= 50) {
            iv_battery.setImageResource(R.drawable.ic_battery_half);
        } else if (electricity > 50 && electricity < 100) {
            iv_battery.setImageResource(R.drawable.ic_battery);
        } else if (electricity == 100) {
            iv_battery.setImageResource(R.drawable.ic_battery_full);
        } else if (electricity == -1) {
            iv_battery.setImageResource(R.drawable.ic_battery_charging);
            tv_battery.setText(R.string.charging);
        } else if (electricity == 0) {
            iv_battery.setImageResource(R.drawable.ic_battery_empty);
        }
        // 定位方式 BDS=>北斗，LBS=>基站 RFID=>在线心跳
        String gpsState = bean.getGpsState();
        if (!TextUtils.isEmpty(gpsState)) {
            // A value of "GPS" shows the BDS string, "LBS" shows the LBS string, and any other
            // non-empty value shows the RFID string; an empty value leaves the layout's text.
            if ("GPS".equals(gpsState)) {
                tv_locatetype.setText(getString(R.string.BDS));
            } else if ("LBS".equals(gpsState)) {
                tv_locatetype.setText(getString(R.string.LBS));
            } else {
                tv_locatetype.setText(getString(R.string.RFID));
            }
        }
        //设置在线状态
        int onlineStatus = bean.getState();
        if (onlineStatus == 0) {
            tv_status.setText(getString(R.string.offline));
        } else {
            tv_status.setText(getString(R.string.online));
        }
        //设置上次在线时间
        String onlineTime = TimeUtil.utc2String(bean.getOnlineTime());
        // A converted time that is empty or contains "0001" shows the no-online-time text in place
        // of a timestamp.
        if (!TextUtils.isEmpty(onlineTime) && !onlineTime.contains("0001")) {
            tv_lastonline.setText(getString(R.string.lastonlinetime) + onlineTime);
        } else {
            tv_lastonline.setText(getString(R.string.no_online_time));
        }
        //设置上次定位时间
        String gpsTime = TimeUtil.utc2String(bean.getGpsTime());
        if (!TextUtils.isEmpty(gpsTime) && !gpsTime.contains("0001")) {
            tv_lastlocate.setText(getString(R.string.lastlocatetime) + gpsTime);
        } else {
            tv_lastlocate.setText(getString(R.string.no_loc_time));
        }
        //设置定位地址
        String address = bean.getGeo();
        // An address equal to the def_address string shows the no-address text.
        if (getString(R.string.def_address).equals(address)) {
            tv_address.setText(getString(R.string.no_address));
        } else {
            // Translation runs only when the app language is "en" and the last device fix reported
            // "中国". country stays null until a fix arrives, so before that the address is shown as
            // it is.
            if ("en".equals(PreferenceUtil.getString("language", ""))) {
                if ("中国".equals(country)) {
                    RequestUtils translate = new RequestUtils();
                    try {
                        translate.translate(address, new HttpCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                // Set asynchronously on the captured view, so the window first
                                // shows no address text and then the translation.
                                tv_address.setText(result);
                            }

                            @Override
                            public void onFailure(String result) {
                                LogUtils.e(result);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    tv_address.setText(address);
                }
            } else {
                tv_address.setText(address);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Reuse the listener saved at the first activation. activate() only builds a new location
        // client when none exists; otherwise it just reassigns mListener. If mSavedListener is still
        // null, the location layer gets no updates.
        activate(mSavedListener);
        setResume();
    }

    /**
     * Runs only when paused with time left. For example, if the window was opened with 23 s
     * remaining, a new 23 s timer starts, and when it reaches 1 restartCountdown returns to the
     * stored interval.
     */
    private void setResume() {
        if (curTime != 0 && isPause) {
            startCountdown(curTime);
            isPause = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        setPause();
    }

    /**
     * The isPause guard means a marker click followed by onPause cancels the timer only once.
     */
    private void setPause() {
        if (!isPause) {
            isPause = true;
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // refreshMap and addMarkersToMap check aMap, so with these fields nulled they draw nothing
        // on the destroyed map.
        mapView = null;
        aMap = null;
        marker = null;
        markerOptions = null;
        polygonSafezone = null;
        isPause = false;
        // Cancelled so no later tick can call refreshMap or restartCountdown after destruction.
        mCountDownTimer.cancel();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The window is hidden and the countdown resumed only when the last clicked marker still
        // has its window showing.
        if (mMarker != null) {
            if (mMarker.isInfoWindowShown()) {
                mMarker.hideInfoWindow();
                setResume();
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (mListener != null) {
                // country is recorded only while the map has an active listener.
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                country = aMapLocation.getCountry();
            }
            // Error code 0 means success. The camera centres on the fix and the client stops, so
            // the view jumps to the device only once per start; the location button starts the
            // client again.
            if (aMapLocation.getErrorCode() == 0) {
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL));
                mLocationClient.stopLocation();
            } else {
                //定位失败
                Log.e("AMapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mLocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(1000);
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            // 设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
            mSavedListener = mListener;
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }
}
