/*
 * Shows a tour team's members on a Google Map, fetched over HTTP and split into online, offline
 * and all lists that back three tabs with counts. A reply goes from getMarkerData to markerData,
 * which fills the shared lists and tab labels and then draws markers for the selected tab. Each
 * marker's member is kept in a lookup that a marker tap uses to fill a detail card. A
 * CountDownTimer drives periodic refreshes; curTime holds its remaining time, so pausing
 * (lifecycle or open card) cancels it and resuming restarts it from there. The map arrives
 * asynchronously in onMapReady, a broadcast receiver lives from onResume to onPause, and the
 * location client is connected from onStart to onStop.
 */
package com.smart.brain.ui.frag.gmap;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.picker.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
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
import com.smart.brain.base.BaseFragment;
import com.smart.brain.bean.LocationEntity;
import com.smart.brain.bean.TabEntity;
import com.smart.brain.d3dialog.D3AlertDialog;
import com.smart.brain.ui.aty.tour.FenceListAty;
import com.smart.brain.ui.aty.tour.MessageAty;
import com.smart.brain.ui.aty.tour.SetRouteAty;
import com.smart.brain.utils.TimeUtil;
import com.smart.brain.widget.InfoCustomWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocateFrag extends BaseFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback {
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";
    /**
     * Zoom used by moveCamera for the device's own location; marker taps keep the current zoom.
     */
    private static final float ZOOM_LEVEL = 15;
    private GoogleMap gMap;
    private MapView mapView;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set only in onConnected, so it holds the device location from the moment the client
     * connected, or null.
     */
    private Location mLastLocation;

    private Marker mMarker;
    /**
     * One MarkerOptions is reused for every marker; each add overwrites position, title, snippet
     * and icon before gMap.addMarker.
     */
    private MarkerOptions markerOptions;
    /**
     * Links each drawn marker to its member so onMarkerClick can fill the card; cleared whenever
     * the map is cleared so stale markers never resolve.
     */
    private HashMap<Marker, LocationEntity> mMarkersHashMap;
    private List<LocationEntity> mBeans;

    private List<LocationEntity> mOnlineTour = new ArrayList<>();
    private List<LocationEntity> mOfflineTour = new ArrayList<>();

    /**
     * Selected tab: 0 online, 1 offline, 2 all, matching the order setTab builds; both the tab
     * listener and markerData switch on it.
     */
    private int index;
    private SPUtils spTour;
    /**
     * Remaining countdown in milliseconds, updated on every tick, so setResume can restart the
     * timer from where setPause stopped it.
     */
    private long curTime = 0;
    /**
     * Serves both as the default refresh period and as the upper bound a stored period must stay
     * below.
     */
    private static final long MAX_TIME = 60000L;

    private AppCompatTextView mTvTimer;
    private AppCompatImageView ivRefresh;
    private CommonTabLayout mTlDev;
    private InfoCustomWindow mCustomWindow;
    private CountDownTimer mCountDownTimer;
    private MapRefreshReceiver receiver;

    /**
     * Guards setPause so the timer is cancelled once, and setResume so it restarts only after a
     * real pause.
     */
    private boolean isPause = false;

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    public static LocateFrag newInstance() {
        return new LocateFrag();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_locate_gmap, container, false);
        // The client is built once per fragment instance and reused if the view is created again.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(_mActivity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }

        // The map view's own state is nested under MAPVIEW_BUNDLE_KEY, the same key
        // onSaveInstanceState writes.
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
        }
        mapView = view.findViewById(R.id.google_map);
        mapView.onCreate(mapViewBundle);
        mapView.getMapAsync(this);
        // The loading dialog is closed in either callback of getMarkerData.
        showLoadingDialog();
        initView(view);
        getMarkerData();

        // spTour must be set before restartCountdown, which reads the stored period from it.
        spTour = SPUtils.getInstance("tour");
        mMarkersHashMap = new HashMap<>();
        restartCountdown();

        mTlDev.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab switch redraws from the cached lists without a network call; it clears the
                // marker lookup together with the map so both describe the same markers.
                index = position;
                mMarkersHashMap.clear();
                switch (index) {
                    case 0:
                        gMap.clear();
                        if (mOnlineTour != null && mOnlineTour.size() > 0) {
                            for (LocationEntity bean : mOnlineTour) {
                                addOnlineMarkersToMap(bean);
                            }
                        }
                        break;
                    case 1:
                        gMap.clear();
                        if (mOfflineTour != null && mOfflineTour.size() > 0) {
                            for (LocationEntity bean : mOfflineTour) {
                                addOfflineMarkersToMap(bean);
                            }
                        }
                        break;
                    case 2:
                        gMap.clear();
                        if (mBeans != null && mBeans.size() > 0) {
                            for (LocationEntity bean : mBeans) {
                                addMarkersToMap(bean);
                            }
                        }
                        break;
                    default:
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
        ((TextView) view.findViewById(R.id.tv_content)).setText(R.string.locate);
        // Despite its id, this icon is shown as a bell and opens the message screen.
        final AppCompatImageView ivLocate = view.findViewById(R.id.iv_map_locate);
        ivLocate.setImageResource(R.mipmap.ic_bell);
        ivLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(_mActivity, MessageAty.class));
            }
        });

        mTlDev = view.findViewById(R.id.tl_dev);

        ivRefresh = view.findViewById(R.id.iv_refresh);
        mTvTimer = view.findViewById(R.id.tv_countTime);
        AppCompatImageView ivFence = view.findViewById(R.id.iv_fence);
        mCustomWindow = view.findViewById(R.id.custom_window);

        // One full turn about the icon's centre in 300 ms, played once per refresh click.
        final RotateAnimation rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(300);

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRefresh.startAnimation(rotateAnimation);
                refreshMap();
            }
        });
        ivFence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(_mActivity, FenceListAty.class));
            }
        });
        mTvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPeriodPicker();
            }
        });
    }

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
        LineConfig config = new LineConfig();
        config.a(resolveColor(R.color.colorAccent));
        picker.a(config);
        picker.f(120);
        picker.h(2);
        picker.a(30, 60, 10);
        picker.a(new NumberPicker.OnNumberPickListener() {
            @Override
            public void onNumberPicked(int index, Number num) {
                // Picking a period always restarts the cycle: the running timer is stopped, the
                // map reloads at once and a new countdown starts with the picked value.
                isPause = false;
                mCountDownTimer.cancel();
                // The picked number is taken as seconds; for example 40 becomes 40000 ms.
                curTime = num.longValue() * 1000;
                LogUtils.e(curTime);
                // The interval is persisted so that restartCountdown() uses it the next time the
                // view is created.
                spTour.put("locTime", curTime);
                refreshMap();
                startCountdown(curTime);
            }
        });
        picker.c();
    }

    private void refreshMap() {
        // Without the map nothing is cleared or fetched; onMapReady calls this again once the map
        // exists.
        if (gMap != null) {
            gMap.clear();
            mMarkersHashMap.clear();
            getMarkerData();
        }
    }

    private int resolveColor(int id) {
        return ContextCompat.getColor(_mActivity, id);
    }

    private void initCountDownTimer(long time) {
        // Ticks every second for the given total; onFinish does nothing, so refreshing relies on
        // onTick.
        mCountDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                curTime = millisUntilFinished;
                String countTime = TimeUtil.getCountTime(curTime);
                mTvTimer.setText(countTime);
                // When the text from TimeUtil.getCountTime parses to 1, the map reloads and a
                // fresh countdown starts with the stored period, which keeps refreshes repeating.
                if (Long.parseLong(countTime) == 1) {
                    // 刷新地图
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

    private void restartCountdown() {
        // A stored period of zero or less, or one of 60000 ms or more, falls back to MAX_TIME: a
        // stored 30000 runs 30 s, while a picked 60 s (60000) also ends up as 60000 through the
        // else branch.
        curTime = spTour.getLong("locTime");
        if (curTime > 0 && curTime < MAX_TIME) {
            initCountDownTimer(curTime);
        } else {
            initCountDownTimer(MAX_TIME);
        }
        mCountDownTimer.start();
    }

    private void startCountdown(long time) {
        initCountDownTimer(time);
        mCountDownTimer.start();
    }

    private void requestHandLocation() {
        // Posts the agency and team ids to the hand-location service; the reply's Code is read and
        // any error is only logged.
        NoHttpUtils.getInstance().newRequest().usePost().setUrl("https://app.example/WebAppService.asmx/GetTouristTeamHandLocation")
                .addParam("TravelGencyID", App.getInstance().getAgencyID())
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {

                    @Override
                    public void onNext(JSONObject object) {
                        int code = object.optInt("Code");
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

    private void getMarkerData() {
        // Posts the agency and team ids and hands the Data array to markerData; the map itself is
        // cleared beforehand by refreshMap.
        NoHttpUtils.getInstance().newRequest().usePost().setUrl("https://app.example/WebAppService.asmx/GetTouristTeamLocation")
                .addParam("TravelGencyID", App.getInstance().getAgencyID())
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {

                    @Override
                    public void onNext(JSONObject object) {
                        closeLoadingDialog();
                        int code = object.optInt("Code");
                        // A Code of 1 empties all three lists and zeroes the tab counts, so the
                        // tabs show an empty team alongside the toast.
                        if (code == 1) {
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showLong(getString(R.string.add_dev));
                            if (mOnlineTour != null && mOnlineTour.size() > 0) {
                                mOnlineTour.clear();
                            }
                            if (mOfflineTour != null && mOfflineTour.size() > 0) {
                                mOfflineTour.clear();
                            }
                            if (mBeans != null && mBeans.size() > 0) {
                                mBeans.clear();
                            }
                            setTab(0, 0, 0);
                            return;
                        }
                        JSONArray jsonArray = object.optJSONArray("Data");
                        if (jsonArray != null) {
                            markerData(jsonArray);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeLoadingDialog();
                        LogUtils.e(e.getMessage());
                    }
                }).execute();
    }

    private void markerData(JSONArray jsonArray) {
        String json = jsonArray.toString();
        // fastjson builds the full member list, which the all tab draws directly.
        mBeans = JSON.parseObject(json, new TypeReference<ArrayList<LocationEntity>>() {
        });
        final int size = mBeans.size();

        // The online and offline lists are rebuilt from scratch on each reply, so members never
        // pile up across refreshes.
        if (mOnlineTour != null && mOnlineTour.size() > 0) {
            mOnlineTour.clear();
        }
        if (mOfflineTour != null && mOfflineTour.size() > 0) {
            mOfflineTour.clear();
        }

        for (int i = 0; i < size; i++) {
            String name = mBeans.get(i).getMemberName();
            int status = mBeans.get(i).getState();
            int power = mBeans.get(i).getBattery();
            String type = mBeans.get(i).getGpsState();
            int memberID = mBeans.get(i).getMemberID();
            String phone = mBeans.get(i).getTel();
            String lastOnlineTime = mBeans.get(i).getOnlineTime();
            final String lastLocateTime = mBeans.get(i).getGpsTime();
            String address = mBeans.get(i).getGeo();
            final double latitude = mBeans.get(i).getLat();
            final double longitude = mBeans.get(i).getLng();
            // State 0 means offline; every other state, negative ones included, goes to the online
            // list. Each entry is a new bean copied field by field from the parsed one.
            if (status == 0) {
                LocationEntity bean = new LocationEntity();
                bean.setMemberName(name);
                bean.setState(status);
                bean.setBattery(power);
                bean.setGpsState(type);
                bean.setMemberID(memberID);
                bean.setTel(phone);
                bean.setOnlineTime(lastOnlineTime);
                bean.setGpsTime(lastLocateTime);
                bean.setGeo(address);
                bean.setLat(latitude);
                bean.setLng(longitude);
                mOfflineTour.add(bean);
                // 离线
            } else {
                // 在线
                LocationEntity bean = new LocationEntity();
                bean.setMemberName(name);
                bean.setState(status);
                bean.setBattery(power);
                bean.setGpsState(type);
                bean.setMemberID(memberID);
                bean.setTel(phone);
                bean.setOnlineTime(lastOnlineTime);
                bean.setGpsTime(lastLocateTime);
                bean.setGeo(address);
                bean.setLat(latitude);
                bean.setLng(longitude);
                mOnlineTour.add(bean);
            }
        }

        final int onlineSize = mOnlineTour.size();
        final int offlineSize = mOfflineTour.size();
        // Tab labels are set on the UI thread, while the marker drawing below runs on the thread
        // that called back.
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTab(onlineSize, offlineSize, size);
            }
        });

        // Without the map (before onMapReady, or after onDestroy) nothing is drawn; onMapReady
        // loads the members again.
        if (gMap == null) {
            return;
        }
        switch (index) {
            case 0:
                // For the online and offline tabs an empty list ends here; the all tab's loop
                // simply draws nothing when empty.
                if (onlineSize == 0) {
                    return;
                }
                for (LocationEntity bean : mOnlineTour) {
                    addOnlineMarkersToMap(bean);
                }
                break;
            case 1:
                if (offlineSize == 0) {
                    return;
                }
                for (LocationEntity bean : mOfflineTour) {
                    addOfflineMarkersToMap(bean);
                }
                break;
            case 2:
                for (LocationEntity bean : mBeans) {
                    addMarkersToMap(bean);
                }
                break;
            default:
                throw new AssertionError(getString(R.string.invalid_param));
        }
    }

    /**
     * Rebuilds all three labels each time; for example 3 online and 2 offline out of 5 gives
     * counts "[ 3 ]", "[ 2 ]" and "[ 5 ]".
     */
    private void setTab(int online, int offline, int total) {
        mTabEntities.clear();
        mTabEntities.add(new TabEntity(getString(R.string.online_dev) + "[ " + online + " ]"));
        mTabEntities.add(new TabEntity(getString(R.string.offline_dev) + "[ " + offline + " ]"));
        mTabEntities.add(new TabEntity(getString(R.string.total_dev) + "[ " + total + " ]"));
        mTlDev.setTabData(mTabEntities);
    }

    /**
     * Used for the all tab: every member gets a marker, with the offline icon for state 0 and the
     * online icon otherwise.
     */
    private void addMarkersToMap(LocationEntity bean) {
        if (markerOptions == null) {
            markerOptions = new MarkerOptions();
        }

        LatLng latLng = new LatLng(bean.getLat(), bean.getLng());
        String name = bean.getMemberName();
        String address = bean.getGeo();

        markerOptions.position(latLng);
        markerOptions.title(name);
        markerOptions.snippet(address);
        if (bean.getState() == 0) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_offline_marker));
        } else {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_online_marker));
        }

        mMarker = gMap.addMarker(markerOptions);
        mMarkersHashMap.put(mMarker, bean);
    }

    private void addOnlineMarkersToMap(LocationEntity bean) {
        if (markerOptions == null) {
            markerOptions = new MarkerOptions();
        }

        LatLng latLng = new LatLng(bean.getLat(), bean.getLng());
        String name = bean.getMemberName();
        String address = bean.getGeo();

        markerOptions.position(latLng);
        markerOptions.title(name);
        markerOptions.snippet(address);
        // Only a positive state is drawn here, so a member with a negative state is listed as
        // online but gets no marker in this tab.
        if (bean.getState() > 0) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_online_marker));
            mMarker = gMap.addMarker(markerOptions);
            mMarkersHashMap.put(mMarker, bean);
        }
    }

    private void addOfflineMarkersToMap(LocationEntity bean) {
        if (markerOptions == null) {
            markerOptions = new MarkerOptions();
        }

        LatLng latLng = new LatLng(bean.getLat(), bean.getLng());
        String name = bean.getMemberName();
        String address = bean.getGeo();

        markerOptions.position(latLng);
        markerOptions.title(name);
        markerOptions.snippet(address);
        // Draws state-0 members only, the same test markerData uses to fill the offline list.
        if (bean.getState() == 0) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_offline_marker));
            mMarker = gMap.addMarker(markerOptions);
            mMarkersHashMap.put(mMarker, bean);
        }
    }

    @Override
    public void onStart() {
        // The client is connected while the fragment is started; onConnected then reads the last
        // location.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MainFrag.MAP_ACTION);
        receiver = new MapRefreshReceiver();
        // A new receiver is registered on each resume and unregistered in onPause, so only one is
        // active at a time.
        _mActivity.registerReceiver(receiver, intentFilter);
        setResume();
    }

    private void setResume() {
        // Restarts only after a pause, and only with time left; curTime holds the remaining
        // milliseconds, e.g. 23000 if paused with 23 s to go.
        if (curTime != 0 && isPause) {
            startCountdown(curTime);
            isPause = false;
        }
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();

        // The null check and reset keep a second onPause from unregistering an already removed
        // receiver.
        if (receiver != null) {
            _mActivity.unregisterReceiver(receiver);
            receiver = null;
        }

        setPause();
    }

    private void setPause() {
        if (!isPause) {
            isPause = true;
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reuses a nested bundle if the superclass already stored one, otherwise creates and
        // attaches it before the map view writes into it.
        Bundle mapViewBundle = outState.getBundle(MAPVIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle);
        }

        mapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
        // Clearing gMap makes a late network reply stop in markerData before drawing.
        gMap = null;
        mMarker = null;
        markerOptions = null;
        isPause = false;
        mCountDownTimer.cancel();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    class MapRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only MainFrag.MAP_ACTION, the sole action in the filter, triggers a reload.
            if (intent.getAction().equals(MainFrag.MAP_ACTION)) {
                refreshMap();
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        mMarker = marker;
        if (mCustomWindow.getVisibility() == View.GONE) {
            mCustomWindow.setVisibility(View.VISIBLE);
        }

        // The countdown stops while the card is open so an automatic refresh cannot clear the
        // markers under it; onMapClick resumes it.
        setPause();

        LocationEntity bean = mMarkersHashMap.get(mMarker);
        showMemberCard(bean);
        gMap.animateCamera(CameraUpdateFactory.newLatLng(mMarker.getPosition()));
        // Returning true consumes the tap, so the map shows no default info window and the camera
        // moves only by the animateCamera call above.
        return true;
    }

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
                // The number is read at click time from the bean the card was built for; an empty
                // one shows a toast instead of the call dialog.
                final String phone = bean.getTel();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showLong(getString(R.string.empty_phone));
                } else {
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
            }
        });

        mCustomWindow.setTripClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mActivity, SetRouteAty.class);
                intent.putExtra("tsn", bean.getMemberName());
                // The member id is passed as a String, built by concatenating with an empty
                // string.
                intent.putExtra("memberID", "" + bean.getMemberID());
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Hiding the card is the only path here that resumes the countdown paused in
        // onMarkerClick.
        if (mCustomWindow.getVisibility() == View.VISIBLE) {
            mCustomWindow.setVisibility(View.GONE);
            setResume();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;

        UiSettings settings = gMap.getUiSettings();
        settings.setRotateGesturesEnabled(false);
        settings.setMyLocationButtonEnabled(true);
        // The my-location layer needs a location permission, as onConnected checks.
        if (ActivityCompat.checkSelfPermission(_mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(_mActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            gMap.setMyLocationEnabled(true);
        }
        gMap.setOnMapClickListener(this);
        gMap.setOnMarkerClickListener(this);
        gMap.setOnMyLocationButtonClickListener(this);
        // Members that arrived before the map are loaded again and drawn now.
        if (mBeans != null) {
            // A non-null mBeans means a reply came before the map existed; refreshMap clears and
            // fetches again, so markers are drawn on the now-ready map.
            refreshMap();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without either location permission the camera stays where it is and mLastLocation stays
        // unset.
        if (ActivityCompat.checkSelfPermission(_mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(_mActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        LogUtils.e(mLastLocation);
        if (mLastLocation != null) {
            // The camera moves to the last known location only when a Geocoder is present on the
            // device.
            if (!Geocoder.isPresent()) {
                return;
            }

            LatLng latLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            moveCamera(latLng);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public boolean onMyLocationButtonClick() {
        requestHandLocation();
        if (mLastLocation != null) {
            LogUtils.e(mLastLocation);
        }
        moveToLastLocation();
        // Returning false lets the map also perform its default my-location centering after
        // requestHandLocation and the manual camera move.
        return false;
    }

    private void moveToLastLocation() {
        LogUtils.e("checkIsGooglePlayConn-->" + mGoogleApiClient.isConnected());
        // Both conditions are needed: a disconnected client or a null last location leaves the
        // camera unchanged.
        if (mGoogleApiClient.isConnected() && mLastLocation != null) {
            LatLng latLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            moveCamera(latLng);
        }
    }

    private void moveCamera(LatLng latLng) {
        // Animates the camera to the point at ZOOM_LEVEL; gMap must already be set by onMapReady.
        gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL));
    }
}
