/*
 * Shows a tour team's tracked devices on an AMap map and keeps them refreshed. getMarkerData posts
 * to the location service, and markerData splits the parsed entities into online (state not 0) and
 * offline (state 0) lists, updates the three tab counts and draws the markers for the selected
 * tab; tab switches redraw from those cached lists. A CountDownTimer, whose period is stored under
 * "locTime" in the "tour" preferences, triggers the periodic refresh. It is paused while an info
 * window is open or the fragment is paused, and resumed from the time that was left. The fragment
 * is also the map's location source: it centers the camera on the phone's first good fix and
 * renders a custom info window for each marker, with call and route actions.
 */
package com.smart.brain.ui.frag.tour;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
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
import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.base.BaseFragment;
import com.smart.brain.bean.LocationEntity;
import com.smart.brain.bean.TabEntity;
import com.smart.brain.d3dialog.D3AlertDialog;
import com.smart.brain.translate.HttpCallBack;
import com.smart.brain.translate.RequestUtils;
import com.smart.brain.ui.aty.tour.FenceListAty;
import com.smart.brain.ui.aty.tour.MessageAty;
import com.smart.brain.ui.aty.tour.SetRouteAty;
import com.smart.brain.utils.PreferenceUtil;
import com.smart.brain.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The map hands its location listener to activate and deactivate, and the location client reports
 * fixes back through onLocationChanged. The marker-click, map-click and info-window interfaces let
 * an open info window pause the refresh countdown and let a map tap resume it.
 */
public class LocateFragment extends BaseFragment implements
        AMapLocationListener, AMap.InfoWindowAdapter,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener, LocationSource {
    private AMapLocationClient mLocationClient;
    private MapView mapView;
    private AppCompatTextView mTvTimer; // 刷新倒计时
    private AppCompatImageView iv_refresh;
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Holds the listener the map passed on the first activation. onResume hands it back to
     * activate because deactivate, called in onPause, clears mListener and destroys the client.
     */
    private LocationSource.OnLocationChangedListener mSavedListener;
    private AMapLocationClientOption mLocationOption;
    private static final float ZOOM_LEVEL = 15.0f; // 放大倍数
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255); //圈的边框
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180); // 圈的填充色
    private Marker marker;
    /**
     * A single options object is reused for every marker. Each add method overwrites the position,
     * title, snippet and icon before addMarker, so no value carries over from the previous device.
     */
    private MarkerOptions markerOptions; // marker参数对象
    private CountDownTimer mCountDownTimer; // 倒计时对象
    private MapRefreshReceiver receiver;

    /**
     * Holds the full list from the last response and is replaced on each parse. It is null until
     * the first response arrives, which is why the readers check it for null.
     */
    private List<LocationEntity> mBeans; // 追踪设备列表
    Marker mMarker; // 信息框显示 marker
    private AMap aMap;
    private CommonTabLayout mTlDev;
    /**
     * 0 is online, 1 is offline and 2 is all. markerData reads this after each refresh to decide
     * which group to draw.
     */
    private int tabIndex; // 图钉导航

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private List<LocationEntity> mOnlineTour = new ArrayList<>();
    private List<LocationEntity> mOfflineTour = new ArrayList<>();

    /**
     * Holds milliseconds. It is first set from the picker or the preferences and then overwritten
     * on every tick with the time remaining, so setResume can restart the countdown where it
     * stopped.
     */
    private long curTime = 0;
    private SPUtils spTour;
    /**
     * One minute in milliseconds. It serves as the default period and as the exclusive upper bound
     * for a saved period.
     */
    private static final long MAX_TIME = 1 * 60 * 1000; // 最大时间

    /**
     * Set by setPause when it cancels the timer. setResume restarts the timer only while this is
     * set, so repeated pause or resume calls do not build extra timers.
     */
    private boolean isPause = false; // 取消倒计时状态
    /**
     * Taken from the phone's own location fix. render uses it to decide whether an address is sent
     * for translation.
     */
    private String country; // 定位所在国家

    public static LocateFragment newInstance() {
        return new LocateFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_locate, container, false);

        mapView = view.findViewById(R.id.map);
        // This has to run before initView calls getMap, so the map view exists and is restored
        // from the saved state first.
        mapView.onCreate(savedInstanceState);// 此方法须覆写，创建地图
        // Both callbacks of getMarkerData close this dialog.
        showLoadingDialog();

        // initView sets aMap and mTlDev, which the response handling and the tab listener below
        // rely on, so it must run before getMarkerData.
        initView(view);
        getMarkerData(); // 获取markerData 数据

        // restartCountdown on the next line reads the saved period from this store, so it must be
        // set first.
        spTour = SPUtils.getInstance("tour");

        restartCountdown(); // 刷新定位信息

        // Switching tabs only clears the map and redraws from the cached lists; no request is
        // made.
        mTlDev.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tabIndex = position;

                switch (tabIndex) {
                    case 0: // 在线设备
                        aMap.clear();
                        if (mOnlineTour != null && mOnlineTour.size() > 0) {
                            for (LocationEntity bean : mOnlineTour) {
                                addOnlineMarkersToMap(bean);
                            }
                        }
                        break;

                    case 1: // 离线设备
                        aMap.clear();
                        if (mOfflineTour != null && mOfflineTour.size() > 0) {
                            for (LocationEntity bean : mOfflineTour) {
                                addOfflineMarkersToMap(bean);
                            }
                        }
                        break;

                    case 2: // 全部设备
                        aMap.clear();
                        if (mBeans != null && mBeans.size() > 0) {
                            for (LocationEntity bean : mBeans) {
                                addMarkersToMap(bean);
                            }
                        }
                        break;

                    default:
                        // setTab only ever builds three tabs, so no other position is expected
                        // here.
                        throw new AssertionError(getString(R.string.invalid_param));
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


        return view;
    }

    private void initView(View view) {
        // The guard keeps the map from being fetched and set up a second time while aMap is still
        // held.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }

        TextView tv_content = view.findViewById(R.id.tv_content); // 标题
        tv_content.setText(R.string.locate);

        AppCompatImageView iv_map_locate = view.findViewById(R.id.iv_map_locate);
        iv_map_locate.setImageResource(R.mipmap.ic_bell);
        iv_map_locate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 消息通知
                Intent intent = new Intent(_mActivity, MessageAty.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });

        mTlDev = view.findViewById(R.id.tl_dev); // 设置在线、离线、全部三种图钉显示模式

        iv_refresh = view.findViewById(R.id.iv_refresh); // 刷新数据
        mTvTimer = view.findViewById(R.id.tv_countTime); // 刷新倒计时
        AppCompatImageView iv_loc = view.findViewById(R.id.iv_loc); // 跳转当前位置
        AppCompatImageView iv_fence = view.findViewById(R.id.iv_fence); // 电子围栏

        // Turns the icon once around its own center in 300 ms at constant speed. It plays each
        // time refresh is tapped.
        final RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 359.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(300);

        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 刷新数据,动画
                iv_refresh.startAnimation(rotateAnimation);
                refreshMap();
            }
        });

        // 定位到当前位置
        iv_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Notifies the server and restarts the phone's own location. The next good fix
                // re-centers the camera, because onLocationChanged moves the camera and then stops
                // the client again.
                requestHandLocation();
                if (mLocationClient != null) {
                    mLocationClient.startLocation();
                }
            }
        });

        iv_fence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 电子围栏
                Intent intent = new Intent(_mActivity, FenceListAty.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });

        mTvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPeriodPicker(); // 更改定位时间
            }
        });
    }

    /**
     * 设置一些amap属性
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle(); //初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_gps_point));// 设置小蓝点的图标
        myLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);// 设置圆形的填充颜色
        // With the fragment as location source, the map calls activate when it needs locations and
        // deactivate when it stops.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false); // 设置放大缩小按钮是否显示
        aMap.getUiSettings().setCompassEnabled(true); // 设置指南针
        aMap.getUiSettings().setScaleControlsEnabled(true); //设置比例尺
        aMap.getUiSettings().setRotateGesturesEnabled(false); // 设置旋转手势

        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationStyle(myLocationStyle.myLocationType(6));

        // Together these make a marker tap open the custom info window and pause the countdown,
        // and a tap on the map close the window and resume it.
        aMap.setOnMarkerClickListener(this); // 设置marker 点击监听
        aMap.setInfoWindowAdapter(this); // 显示自定义信息窗口
        aMap.setOnMapClickListener(this); // map 点击隐藏infoWindow


    }

    /**
     * Builds a number dialog for the refresh period. The picked value is treated as seconds.
     */
    private void showPeriodPicker() {
        NumberPicker picker = new NumberPicker(_mActivity);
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
            public void onNumberPicked(int index, Number item) {
                // The old timer is cancelled before a new one is built. The period is saved in
                // milliseconds, so a pick of 30 becomes 30000, then the map refreshes at once and
                // counts down from that value.
                isPause = false;
                mCountDownTimer.cancel();
                curTime = item.longValue() * 1000;
                LogUtils.e(curTime);
                spTour.put("locTime", curTime); // 保存刷新时间

                refreshMap(); // 刷新地图

                startCountdown(curTime); // 刷新倒计时时间
            }
        });
        picker.c();
    }

    /**
     * The map stays empty until the response arrives. The method does nothing once onDestroy has
     * released aMap.
     */
    private void refreshMap() {
        if (aMap != null) {
            aMap.clear();
            getMarkerData(); // 刷新 data
        }
    }

    private int resolveColor(int id) {
        return ContextCompat.getColor(_mActivity, id);
    }

    /**
     * Ticks every second for time milliseconds. Each tick records the time remaining and shows it
     * as formatted by TimeUtil.getCountTime.
     */
    private void initCountDownTimer(long time) {
        mCountDownTimer = new CountDownTimer(time, 1000) { // 开始轮询,判断是否需要自动开始刷新;
            @Override
            public void onTick(long millisUntilFinished) {
                curTime = millisUntilFinished;
                String countTime = TimeUtil.getCountTime(curTime);
                mTvTimer.setText(countTime);
                // The refresh is triggered from onTick when the shown value is 1, not from the
                // empty onFinish. restartCountdown then builds and starts a fresh timer from the
                // saved period.
                if (Long.parseLong(countTime) == 1) { // 只有刷新时间从1 秒变成 0 秒时执行刷新
                    refreshMap();
                    restartCountdown();
                }
                // A tick means the countdown is running, so the pause flag is cleared.
                isPause = false;
            }

            @Override
            public void onFinish() {
            }
        };
    }

    /**
     * 获取SP 的时间
     * 设置倒计时
     * 开始计时
     */
    private void restartCountdown() {
        // A saved 30000 is used as it is. A value of 0 or less, or any value of 60000 or more,
        // falls back to MAX_TIME, so the period stays within one minute.
        curTime = spTour.getLong("locTime");
        if (curTime > 0 && curTime < MAX_TIME) // 获取的时间在0 到 最大时间之间
            initCountDownTimer(curTime);
        else
            initCountDownTimer(MAX_TIME);
        mCountDownTimer.start();
    }

    /**
     * 定时更新倒计时
     *
     * @param time 时间
     */
    private void startCountdown(long time) {
        // Unlike restartCountdown, this uses the given time directly with no range check, so a
        // remaining curTime can be resumed as it is.
        initCountDownTimer(time);
        mCountDownTimer.start();
    }

    /**
     * Posts the agency ID and team ID to the hand-location service. A failure is only logged.
     */
    private void requestHandLocation() {
        NoHttpUtils.getInstance().newRequest().usePost().setUrl("http://app.example/WebAppService.asmx/GetTouristTeamHandLocation")
                .addParam("TravelGencyID", App.getInstance().getAgencyID())
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .setTag(this).execute(JSONObject.class, new ResponseCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (jsonObject.optInt("Code") == 1) {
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
     * Posts the same agency ID and team ID, and passes the Data array of the reply to markerData.
     */
    private void getMarkerData() {
        NoHttpUtils.getInstance().newRequest().usePost().setUrl("http://app.example/WebAppService.asmx/GetTouristTeamLocation")
                .addParam("TravelGencyID", App.getInstance().getAgencyID())
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .setTag(this).execute(JSONObject.class, new ResponseCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject jsonObject) {
                closeLoadingDialog(); // markerData 获取完毕关掉 dialog
                if (jsonObject.optInt("Code") == 1) {
                    // A Code of 1 shows the add-device hint, empties all three cached lists and
                    // sets every tab count to 0, so a later tab switch draws nothing.
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showLong(getString(R.string.add_dev));

                    if (mOnlineTour != null && mOnlineTour.size() > 0)
                        mOnlineTour.clear();
                    if (mOfflineTour != null && mOfflineTour.size() > 0)
                        mOfflineTour.clear();
                    if (mBeans != null && mBeans.size() > 0)
                        mBeans.clear();

                    setTab(0, 0, 0);

                    return;
                }
                JSONArray data = jsonObject.optJSONArray("Data");
                // Without a Data array, the cached lists and the tab titles stay as they were.
                if (data != null) {
                    markerData(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                closeLoadingDialog();
                LogUtils.e(e.getMessage());
            }
        }).execute();
    }

    private void markerData(JSONArray data) {
        // fastjson parses the array text into entities, and mBeans is replaced rather than merged
        // on each refresh.
        mBeans = JSON.parseObject(data.toString(), new TypeReference<ArrayList<LocationEntity>>() {
        });//将josn字符串转换成一个数组集合
        int size = mBeans.size();

        // The split lists are emptied first, so devices from an earlier response do not pile up.
        if (mOnlineTour != null && mOnlineTour.size() > 0) { // 数据刷新
            mOnlineTour.clear();
        }
        if (mOfflineTour != null && mOfflineTour.size() > 0) {
            mOfflineTour.clear();
        }

        for (int i = 0; i < size; i++) { // 分类 离线、在线
            String memberName = mBeans.get(i).getMemberName();
            int state = mBeans.get(i).getState();
            int battery = mBeans.get(i).getBattery();
            String gpsState = mBeans.get(i).getGpsState();
            int memberID = mBeans.get(i).getMemberID();
            String tel = mBeans.get(i).getTel();
            String onlineTime = mBeans.get(i).getOnlineTime();
            String gpsTime = mBeans.get(i).getGpsTime();
            String geo = mBeans.get(i).getGeo();
            double lat = mBeans.get(i).getLat();
            double lng = mBeans.get(i).getLng();
            // State 0 counts as offline and every other value counts as online. Each entity is
            // copied field by field into a new object in its group.
            if (state == 0) {
                LocationEntity bean = new LocationEntity();
                bean.setMemberName(memberName);
                bean.setState(state);
                bean.setBattery(battery);
                bean.setGpsState(gpsState);
                bean.setMemberID(memberID);
                bean.setTel(tel);
                bean.setOnlineTime(onlineTime);
                bean.setGpsTime(gpsTime);
                bean.setGeo(geo);
                bean.setLat(lat);
                bean.setLng(lng);
                mOfflineTour.add(bean);
            } else {
                LocationEntity bean = new LocationEntity();
                bean.setMemberName(memberName);
                bean.setState(state);
                bean.setBattery(battery);
                bean.setGpsState(gpsState);
                bean.setMemberID(memberID);
                bean.setTel(tel);
                bean.setOnlineTime(onlineTime);
                bean.setGpsTime(gpsTime);
                bean.setGeo(geo);
                bean.setLat(lat);
                bean.setLng(lng);
                mOnlineTour.add(bean);
            }
        }

        final int onSize = mOnlineTour.size();
        final int offSize = mOfflineTour.size();
        // The tab titles are set on the UI thread. The counts are captured in final locals first,
        // so 3 online and 2 offline devices give titles ending in [ 3 ], [ 2 ] and [ 5 ].
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTab(onSize, offSize, size);

            }
        });


        // Only the group of the selected tab is drawn. The early returns just skip a group that is
        // empty.
        switch (tabIndex) {
            case 0: // 显示在线
                if (onSize == 0) {
                    return;
                }
                for (LocationEntity bean : mOnlineTour) {
                    addOnlineMarkersToMap(bean);
                }
                break;


            case 1:  // 显示离线
                if (offSize == 0) {
                    return;
                }
                for (LocationEntity bean : mOfflineTour) {
                    addOfflineMarkersToMap(bean);
                }
                break;

            case 2: // 显示全部
                for (LocationEntity bean : mBeans) {
                    addMarkersToMap(bean);
                }
                break;

            default:
                throw new AssertionError(getString(R.string.invalid_param));
        }
    }

    /**
     * All three titles are rebuilt from scratch each time, with the count shown in brackets.
     */
    private void setTab(int onSize, int offSize, int total) {
        mTabEntities.clear();
        mTabEntities.add(new TabEntity(getString(R.string.online_dev) + "[ " + onSize + " ]"));
        mTabEntities.add(new TabEntity(getString(R.string.offline_dev) + "[ " + offSize + " ]"));
        mTabEntities.add(new TabEntity(getString(R.string.total_dev) + "[ " + total + " ]"));
        mTlDev.setTabData(mTabEntities);
    }

    /**
     * Used for the all-devices view, so the icon follows the state: 0 gets the offline pin and
     * anything else the online pin. The entity is attached to the marker so that getInfoWindow can
     * render it later.
     */
    private void addMarkersToMap(LocationEntity bean) {
        if (markerOptions == null) { // 防止markerOptions 多次 new
            markerOptions = new MarkerOptions();
        }
        LatLng latlng = convert(new LatLng(bean.getLat(), bean.getLng()));
        String memberName = bean.getMemberName();
        String geo = bean.getGeo();
        markerOptions.position(latlng); // 经纬度

        markerOptions.title(memberName); // 标题

        markerOptions.snippet(geo); // 地址

        if (bean.getState() == 0) { // 设备是否在线
            markerOptions.icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.ic_offline_marker));
        } else {
            markerOptions.icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.ic_online_marker));
        }
        marker = aMap.addMarker(markerOptions);
        marker.setObject(bean); // 将bean 设置为object
    }

    /**
     * A marker is added only when the state is above 0. The shared options are still overwritten
     * for any other device, but nothing is drawn for it.
     */
    private void addOnlineMarkersToMap(LocationEntity bean) {
        if (markerOptions == null) { // 防止markerOptions 多次 new
            markerOptions = new MarkerOptions();
        }
        LatLng latlng = convert(new LatLng(bean.getLat(), bean.getLng()));
        String memberName = bean.getMemberName();
        String geo = bean.getGeo();
        markerOptions.position(latlng); // 经纬度

        markerOptions.title(memberName); // 标题

        markerOptions.snippet(geo); // 地址

        if (bean.getState() > 0) {  // 设备是否在线
            markerOptions.icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.ic_online_marker));
            marker = aMap.addMarker(markerOptions);
            marker.setObject(bean); // 将bean 设置为object
        }
    }

    /**
     * A marker is added, with the offline pin, only when the state is 0.
     */
    private void addOfflineMarkersToMap(LocationEntity bean) {
        if (markerOptions == null) { // 防止markerOptions 多次 new
            markerOptions = new MarkerOptions();
        }
        LatLng latlng = convert(new LatLng(bean.getLat(), bean.getLng()));
        String memberName = bean.getMemberName();
        String geo = bean.getGeo();
        markerOptions.position(latlng); // 经纬度

        markerOptions.title(memberName); // 标题

        markerOptions.snippet(geo); // 地址

        if (bean.getState() == 0) { // 设备是否在线
            markerOptions.icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.ic_offline_marker));
            marker = aMap.addMarker(markerOptions);
            marker.setObject(bean); // 将bean 设置为object
        }
    }


    /**
     * The server's coordinates are treated as raw GPS values and converted into the map's
     * coordinate system before they are placed. A new converter is built on each call.
     */
    private LatLng convert(LatLng latlng) {
        CoordinateConverter converter = new CoordinateConverter(_mActivity);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(latlng);
        return converter.convert();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // This rebuilds the location client that deactivate destroyed in onPause, using the saved
        // map listener.
        activate(mSavedListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.smart.tour.MAP_REFRESH");
        receiver = new MapRefreshReceiver();
        // The receiver is registered here and unregistered in onPause, so refresh broadcasts are
        // handled only while the fragment is resumed.
        _mActivity.registerReceiver(receiver, filter);
        setResume();
    }

    private void setResume() {
        // The countdown restarts only if a pause cancelled the timer and time was left. curTime
        // holds the milliseconds left at the last tick.
        if (curTime != 0 && isPause) {
            startCountdown(curTime); // 更新倒计时时间
            isPause = false;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // The null check and the reset keep a second onPause from unregistering the same receiver
        // twice.
        if (receiver != null) {
            _mActivity.unregisterReceiver(receiver);
            receiver = null;
        }
        deactivate();
        setPause();
    }

    /**
     * Called both from onPause and from marker taps. The flag turns any call after the first into
     * a no-op until the timer resumes.
     */
    private void setPause() {
        if (!isPause) {
            isPause = true;
            mCountDownTimer.cancel(); // 取消计时
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // References are dropped after the map is destroyed, so refreshMap then sees aMap as null
        // and skips its work.
        mapView.onDestroy();
        // 释放内存
        mapView = null;
        aMap = null;

        // 清除marker
        marker = null;
        markerOptions = null;

        isPause = false; // 取消发送刷新

        // The countdown is stopped so that no later tick calls refreshMap.
        mCountDownTimer.cancel();
    }

    /**
     * 定位更改时，移动到该地点
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (mListener != null) {
                // Passing the fix to the map's listener draws the my-location point. The country
                // is recorded only while that listener is set.
                mListener.onLocationChanged(aMapLocation);
                country = aMapLocation.getCountry();
            }
            // An error code of 0 means success: the camera jumps to the fix at ZOOM_LEVEL and the
            // client stops, so the one-second interval only applies until the first good fix. On
            // failure the client keeps running and the error is logged.
            if (aMapLocation.getErrorCode() == 0) {


                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL));

                //停止定位后，本地定位服务并不会被销毁
                mLocationClient.stopLocation();
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                LogUtils.tag("AMapError").w("location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener is stored on every call. The client is built and started only when none
        // exists, so a repeat call while the client is active only swaps the listener.
        mListener = onLocationChangedListener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getActivity());
            mLocationOption = new AMapLocationClientOption();  // 初始化定位参数
            mLocationClient.setLocationListener(this); // 设置定位回调监听
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); //设置定位模式为高精度模式
            mLocationOption.setInterval(1000 * 1);  //连续定位的间隔
            mLocationOption.setNeedAddress(true); // 是否获取地址信息
            mLocationClient.setLocationOption(mLocationOption); //给定位客户端对象设置定位参数
            mLocationClient.startLocation(); //启动定位
            // Kept so that onResume can reactivate with the same listener after deactivate has
            // cleared mListener.
            mSavedListener = mListener; // 监听获取定位开关值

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

    @Override
    public boolean onMarkerClick(Marker marker) {
        mMarker = marker; // 设置全局marker
        mMarker.showInfoWindow(); // 显示 信息窗口
        // Pausing keeps the timer's refresh from clearing the map while the window is open.
        // onMapClick resumes the countdown.
        setPause(); // 取消刷新
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition())); // 以一定动画时间移动效果跳转到指定LatLng
        // Returning true consumes the tap, so the map's default marker handling is skipped and
        // only this code shows the window and moves the camera.
        return true;
    }


    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = _mActivity.getLayoutInflater().inflate(R.layout.custom_window, null);
        render(infoWindow, (LocationEntity) marker.getObject());
        return infoWindow;
    }

    class MapRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.smart.tour.MAP_REFRESH")) {
                refreshMap();
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The countdown resumes only when an info window was actually showing, so ordinary map
        // taps leave the timer alone.
        if (mMarker != null && mMarker.isInfoWindowShown()) {
            mMarker.hideInfoWindow();
            setResume(); // 恢复倒计时
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }


    /**
     * 渲染 自定义 infoWindow 内容
     */

    private void render(View view, final LocationEntity bean) {
        TextView tv_name = view.findViewById(R.id.tv_name); // 追踪者名称
        TextView tv_status = view.findViewById(R.id.tv_status); // 设备在线状态
        ImageView iv_battery = view.findViewById(R.id.iv_battery); // 电池信号图标
        TextView tv_battery = view.findViewById(R.id.tv_battery); // 电池百分比
        TextView tv_lastonline = view.findViewById(R.id.tv_lastonline); // 最后在线信息
        AppCompatImageView iv_phone = view.findViewById(R.id.iv_phone); // 打电话
        AppCompatImageView iv_trip = view.findViewById(R.id.iv_trip); // 行程安排

        TextView tv_lastlocate = view.findViewById(R.id.tv_lastlocate); // 最后定位时间
        TextView tv_locatetype = view.findViewById(R.id.tv_locatetype); // 定位方式
        final TextView tv_address = view.findViewById(R.id.tv_address); // 地址信息

        tv_name.setText(bean.getMemberName());

        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 进行后拨打电话
                final String phone = bean.getTel();
                // A null or empty number shows a hint instead of the dialog. Otherwise
                // PhoneUtils.call runs only when the right button is pressed.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showLong(getString(R.string.empty_phone));
                    return;
                }
                new D3AlertDialog.Builder(_mActivity)
                        .setTitleText(getString(R.string.call_phone))
                        .setContentText(getString(R.string.call_num) + " " + phone + " ?")
                        .setRightButtonText(getString(R.string.ok))
                        .setTopIcon(R.mipmap.ic_call_dialog)
                        .setOnclickListener(new D3AlertDialog.DialogOnClickListener() {
                            @Override
                            public void clickLeftButton(View view) {

                            }

                            @Override
                            public void clickRightButton(View view) {
                                PhoneUtils.call(phone);
                            }
                        })
                        .build()
                        .show();
            }
        });

        iv_trip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 进入行程安排
                // The route screen gets the member name, the member ID as a string and type 1.
                Intent intent = new Intent(_mActivity, SetRouteAty.class);
                intent.putExtra("tsn", bean.getMemberName());
                intent.putExtra("memberID", "" + bean.getMemberID());
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        int battery = bean.getBattery();
        // Shown as a percentage: 35 becomes 35% with the half icon. -1 replaces the text with the
        // charging string. Values outside the listed ranges keep only the number and the layout's
        // own icon.
        tv_battery.setText(String.format("%d%%", battery));
        if (battery > 0 && battery <= 20) {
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

        String gpsState = bean.getGpsState();
        if (!TextUtils.isEmpty(gpsState)) {

            // A state of GPS is shown with the BDS string and LBS with the LBS string. Any other
            // non-empty value is shown as RFID. An empty state leaves the field as the layout set
            // it.
            if ("GPS".equals(gpsState)) {
                tv_locatetype.setText(getString(R.string.BDS));
            } else if ("LBS".equals(gpsState)) {
                tv_locatetype.setText(getString(R.string.LBS));
            } else {
                tv_locatetype.setText(getString(R.string.RFID));
            }
        }

        if (bean.getState() == 0) { // 设备状态
            tv_status.setText(getString(R.string.offline));
        } else {
            tv_status.setText(getString(R.string.online));
        }

        String onlineTime = TimeUtil.utc2String(bean.getOnlineTime());
        // An empty converted time, or one containing 0001, gets the no-time text instead of a
        // date.
        if (TextUtils.isEmpty(onlineTime) || onlineTime.contains("0001")) {
            tv_lastonline.setText(getString(R.string.no_online_time));
        } else {
            tv_lastonline.setText(getString(R.string.lastonlinetime) + onlineTime);
        }

        String gpsTime = TimeUtil.utc2String(bean.getGpsTime());
        if (TextUtils.isEmpty(gpsTime) || gpsTime.contains("0001")) {
            tv_lastlocate.setText(getString(R.string.no_loc_time));
        } else {
            tv_lastlocate.setText(getString(R.string.lastlocatetime) + gpsTime);
        }

        final String geo = bean.getGeo();
        // The resource's default address string means no address is known. Translation is tried
        // only when the app language is en and the phone's last fix gave the country 中国. In that
        // case the text view is filled only when the callback succeeds.
        if (getString(R.string.def_address).equals(geo)) {
            tv_address.setText(getString(R.string.no_address));
        } else if ("en".equals(PreferenceUtil.getString("language", ""))) {
            if ("中国".equals(country)) {
                RequestUtils utils = new RequestUtils();
                try {
                    utils.translate(geo, new HttpCallBack() {
                        @Override
                        public void onSuccess(String content) {
                            tv_address.setText(content);
                        }

                        @Override
                        public void onFailure(String error) {
                            LogUtils.e(error);
                        }
                    });
                } catch (Exception e) {
                    // An exception from the translate call is printed, and the address field stays
                    // as the layout set it.
                    e.printStackTrace();
                }
            } else {
                tv_address.setText(geo);
            }
        } else {
            tv_address.setText(geo);
        }
    }
}
