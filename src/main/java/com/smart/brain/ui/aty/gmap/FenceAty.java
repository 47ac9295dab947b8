/*
 * Shows a tour team's member positions and one electronic fence polygon on a Google map, refreshed
 * on a repeating countdown. getData sends two POST requests: one returns member locations that
 * markerData and addMarkersToMap turn into markers, and one returns fence points that fenceData
 * and drawFence turn into a polygon. A CountDownTimer held in mCountDownTimer drives the
 * refreshes, and curTime and isPause are shared state that lets pausing and resuming continue from
 * the time left. Clicking a marker pauses the timer and fills a custom card with call and trip
 * actions; clicking the map hides it and resumes the timer.
 */
package com.smart.brain.ui.aty.gmap;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.ColorRes;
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
import com.alibaba.fastjson.TypeReference;
import com.amap.api.maps.CoordinateConverter;
import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SnackbarUtils;
import com.blankj.utilcode.util.ToastUtils;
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
import com.google.android.gms.maps.model.PolygonOptions;
import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.bean.FenceEntity;
import com.smart.brain.bean.LocationEntity;
import com.smart.brain.d3dialog.D3AlertDialog;
import com.smart.brain.ui.aty.tour.SetRouteAty;
import com.smart.brain.utils.TimeUtil;
import com.smart.brain.widget.InfoCustomWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电子围栏
 *
 */
public class FenceAty extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMapClickListener,
    GoogleMap.OnMarkerClickListener, GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback {
  
  /**
   * Zoom used by moveCamera, both when centring on the first fence point and on the device's last
   * known location.
   */
  private static final float ZOOM_LEVEL = 17.45f;
  /**
   * Default and upper bound of the refresh interval in milliseconds: 1 * 60 * 1000 = 60000, one
   * minute.
   */
  private static final long MAX_TIME = 1 * 60 * 1000;
  /**
   * Key of the nested Bundle that carries the MapView's own saved state between
   * onSaveInstanceState and onCreate.
   */
  private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";
  private View snackBarRootView;
  private MapView mapView;
  private GoogleMap gMap;
  private Location mLastLocation;
  private GoogleApiClient mGoogleApiClient;
  /** Google 地图倒计时自动刷新 */
  private CountDownTimer mCountDownTimer;
  /** 间隔时间 */
  private long curTime = 0;
  /** 是否处于暂停状态 */
  private boolean isPause = false;
  private AppCompatTextView mTvTimer;
  private AppCompatImageView ivRefresh;
  /** 自定义信息窗口 */
  private InfoCustomWindow mCustomWindow;
  /**
   * Last marker added or clicked; onMarkerClick reads its position to centre the camera.
   */
  private Marker mMarker;
  /**
   * One MarkerOptions reused for every member. Its being non-null also tells onMapReady that
   * member data arrived before the map did.
   */
  private MarkerOptions markerOptions;
  /** 定义多边形的属性 */
  private PolygonOptions polygonSafezone;
  /** 定义标志物的map */
  private HashMap<Marker, LocationEntity> mMarkersHashMap;
  private SPUtils spTour;
  /**
   * Fence id from the launching Intent, sent to the fence-coordinate request; it is 0 when the
   * extra is absent.
   */
  private int eId;
  
  /**
   * Map loading is asynchronous, so the data requests sent here can come back before onMapReady
   * has set gMap.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_common_gmap);
    // The client is only built here; it is connected in onStart and disconnected in onStop.
    if (mGoogleApiClient == null) {
      mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
          .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }
    // The MapView gets its state from the nested bundle, or null on a first launch.
    Bundle mapViewBundle = null;
    if (savedInstanceState != null) {
      mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
    }
    mapView = findViewById(R.id.google_map);
    mapView.onCreate(mapViewBundle);
    mapView.getMapAsync(this);
    eId = getIntent().getIntExtra("eId", 0);
    spTour = SPUtils.getInstance("tour");
    mMarkersHashMap = new HashMap<>();
    // init must run before getData and restartCountdown, because their callbacks write to the
    // views it looks up.
    init();
    showLoadingDialog();
    getData();
    restartCountdown();
  }
  
  private void init() {
    snackBarRootView = findViewById(android.R.id.content);
    mCustomWindow = findViewById(R.id.custom_window);
    ImageButton imgBtn = findViewById(R.id.btn_back);
    if (imgBtn.getVisibility() == View.GONE) {
      imgBtn.setVisibility(View.VISIBLE);
    } else {
      imgBtn.setVisibility(View.GONE);
    }
    imgBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    TextView tvTitle = findViewById(R.id.tv_content);
    tvTitle.setText(R.string.fence);
    ivRefresh = findViewById(R.id.iv_refresh);
    mTvTimer = findViewById(R.id.tv_countTime);
    final RotateAnimation rotateAnimation =
        new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    rotateAnimation.setInterpolator(new LinearInterpolator());
    rotateAnimation.setDuration(300);
    ivRefresh.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ivRefresh.startAnimation(rotateAnimation);
        refreshMap();
      }
    });
    mTvTimer.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showPeriodPicker();
      }
    });
  }
  
  /** 设置数字选择器：刷新间隔时间 */
  private void showPeriodPicker() {
    // Builds and shows the interval dialog. The pick handler treats the picked number as seconds.
    NumberPicker numberPicker = new NumberPicker(this);
    numberPicker.a(R.style.normalDialogAnim);
    numberPicker.a(true);
    numberPicker.a(getString(R.string.refresh_time));
    numberPicker.b(resolveColor(R.color.colorAccent));
    numberPicker.e(resolveColor(R.color.grays));
    numberPicker.c(resolveColor(R.color.colorAccent));
    numberPicker.d(resolveColor(R.color.colorAccent));
    numberPicker.g(resolveColor(R.color.colorAccent));
    LineConfig config = new LineConfig();
    config.a(resolveColor(R.color.colorAccent));
    numberPicker.a(config);
    numberPicker.f(120);
    numberPicker.h(2);
    numberPicker.a(30, 60, 10);
    numberPicker.a(new NumberPicker.OnNumberPickListener() {
      @Override
      public void onNumberPicked(int index, Number item) {
        // The running timer is cancelled before a new one replaces it, so two timers never tick at
        // the same time. For example, picking 30 stores 30000 ms under "locTime", reloads the map
        // at once and starts a 30000 ms countdown.
        isPause = false;
        mCountDownTimer.cancel();
        curTime = item.longValue() * 1000;
        spTour.put("locTime", curTime);
        refreshMap();
        startCountdown(curTime);
      }
    });
    numberPicker.c();
  }
  
  /** 循环获取终端位置 */
  private void restartCountdown() {
    // Restores the interval saved by the picker. A stored 30000 is used as is; 0, a missing value,
    // or anything at least 60000 falls back to MAX_TIME, so a stored 60000 also runs as 60000.
    curTime = spTour.getLong("locTime");
    if (curTime > 0 && curTime < MAX_TIME) {
      initCountDownTimer(curTime);
    } else {
      initCountDownTimer(MAX_TIME);
    }
    mCountDownTimer.start();
  }
  
  /** 实时更新位置 */
  private void startCountdown(long time) {
    // Takes a duration in ms. setResume passes the time left, and the picker passes the full
    // interval.
    initCountDownTimer(time);
    mCountDownTimer.start();
  }
  
  /** 更新地图 */
  private void refreshMap() {
    // With no map yet there is nowhere to draw; onMapReady calls this again if data has already
    // arrived.
    if (gMap == null) {
      return;
    }
    // Clearing removes the old markers and polygon before getData adds fresh ones.
    gMap.clear();
    getData();
  }
  
  /**
   * Converts a colour resource id into an ARGB int for the picker styling.
   */
  private int resolveColor(@ColorRes int color) {
    return ContextCompat.getColor(this, color);
  }
  
  /** 倒计时 */
  private void initCountDownTimer(long time) {
    // Ticks once per second. Each tick saves the remaining ms in curTime, so a later pause and
    // resume continues from there.
    mCountDownTimer = new CountDownTimer(time, 1000) {
      @Override public void onTick(long millisUntilFinished) {
        curTime = millisUntilFinished;
        String countTime = TimeUtil.getCountTime(curTime);
        mTvTimer.setText(countTime);
        // The tick text is parsed as a number. When it reads 1, the map is reloaded and a new
        // countdown starts from the stored interval, and that is how the refresh repeats.
        if (Long.parseLong(countTime) == 1) {
          refreshMap();
          restartCountdown();
        }
        isPause = false;
      }
      
      @Override public void onFinish() {
      }
    };
  }
  
  /** 终端设置位置信息 */
  private void requestHandLocation() {
    // Posts the agency and team ids from App. The reply's Code is read, but no case acts on it.
    NoHttpUtils.getInstance().newRequest().usePost()
        .setUrl("http://app.service.example/WebAppService.asmx/GetTouristTeamHandLocation")
        .addParam("TravelGencyID", App.getInstance().getAgencyID())
        .addParam("TouristTeamID", App.getInstance().getTeamID())
        .setTag(FenceAty.this)
        .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
          @Override public void onNext(JSONObject response) {
            int code = response.optInt("Code");
            switch (code) {
              case 1:
                break;
            }
          }
          
          @Override public void onError(Throwable e) {
            LogUtils.e(e.getMessage());
          }
        })
        .execute();
  }
  
  /** 读取终端，标志物数据 */
  private void getData() {
    // Sends two independent requests whose replies can arrive in either order: member locations
    // become markers, and fence coordinates become the polygon.
    NoHttpUtils.getInstance().newRequest().usePost()
        .setUrl("https://app.service.example/WebAppService.asmx/GetTouristTeamLocation")
        .addParam("TravelGencyID", App.getInstance().getAgencyID())
        .addParam("TouristTeamID", App.getInstance().getTeamID())
        .setTag(FenceAty.this)
        .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
          @Override public void onNext(JSONObject response) {
            int code = response.optInt("Code");
            // Code 1 leaves the map unchanged; any other code draws the "Data" array if it is
            // present.
            switch (code) {
              case 1:
                break;
              default:
                JSONArray dataArray = response.optJSONArray("Data");
                if (dataArray != null) {
                  markerData(dataArray);
                }
                break;
            }
          }
          
          @Override public void onError(Throwable e) {
            LogUtils.e(e.getMessage());
          }
        })
        .execute();
  
    // Only this reply closes the loading dialog shown in onCreate, on both success and error.
    NoHttpUtils.getInstance().newRequest().usePost()
            .setUrl("https://app.service.example/WebAppService.asmx/GetElectronicFenceCoordinate")
            .addParam("ElectronicFenceID", eId)
            .setTag(FenceAty.this)
            .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
              @Override public void onNext(JSONObject response) {
                closeLoadingDialog();
                int code = response.optInt("Code");
                switch (code) {
                  case 1:
                    break;
                  default:
                    JSONArray dataArray = response.optJSONArray("Data");
                    if (dataArray != null) {
                      fenceData(dataArray);
                    }
                    break;
                }
              }
        
              @Override public void onError(Throwable e) {
                closeLoadingDialog();
                LogUtils.e(e.getMessage());
              }
            })
            .execute();
  }
  
  /** 处理 终端数据 */
  private void markerData(JSONArray dataArray) {
    // fastjson maps the array onto LocationEntity objects. An empty list shows a warning snackbar
    // and adds no markers.
    List<LocationEntity> members = JSON.parseObject(dataArray.toString(),
        new TypeReference<ArrayList<LocationEntity>>() { });
    if (members.size() == 0) {
      SnackbarUtils.with(snackBarRootView).setMessage(getMsg(R.string.no_loc_data))
          .showWarning();
      return;
    }
    for (LocationEntity bean : members) {
      addMarkersToMap(bean);
    }
  }
  
  /** 添加图标到Google地图上 */
  private void addMarkersToMap(LocationEntity bean) {
    // State 0 picks the offline icon; any other value picks the online icon.
    int state = bean.getState();
    
    // The same options object is refilled for each member. Each addMarker call creates a separate
    // marker from its current values.
    if (markerOptions == null) {
      markerOptions = new MarkerOptions();
    }
    LatLng latLng = new LatLng(bean.getLat(), bean.getLng());
    markerOptions.position(latLng);
    markerOptions.title(bean.getMemberName());
    markerOptions.snippet(bean.getGeo());
    if (state == 0) {
      markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_offline_marker));
    } else {
      markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_online_marker));
    }
    // The options are filled even without a map, so onMapReady can tell that data came in early.
    if (gMap == null) {
      return;
    }
    mMarker = gMap.addMarker(markerOptions);
    // Lets onMarkerClick find the LocationEntity behind a tapped marker.
    mMarkersHashMap.put(mMarker, bean);
  }
  
  /** 处理 围栏数据 */
  private void fenceData(JSONArray dataArray) {
    List<FenceEntity> fencePoints = JSON.parseObject(dataArray.toString(), new TypeReference<ArrayList<FenceEntity>>
            () { });
    // An empty point list shows a toast and skips drawing, so drawFence always gets at least one
    // point.
    if (fencePoints.size() == 0) {
      ToastUtils.showLong(getString(R.string.no_safezone));
      return;
    }
    drawFence(fencePoints);
  }
  
  /** 绘制围栏多边形 */
  private void drawFence(List<FenceEntity> list) {
    // Semi-transparent yellow fill with a reddish 5 px outline; alpha 66 and 110 out of 255.
    polygonSafezone = new PolygonOptions().fillColor(Color.argb(66, 249, 249, 103))
            .strokeColor(Color.argb(110, 232, 65, 39)).strokeWidth(5);
    List<LatLng> latLngs = new ArrayList<>();
    for (FenceEntity bean : list) {
      try {
        double latitude = bean.getLat();
        double longitude = bean.getLng();
        // Each point goes through the AMap CoordinateConverter as BAIDU-type coordinates, and the
        // result is copied into a Google LatLng.
        com.amap.api.maps.model.LatLng mLatLng = new com.amap.api.maps.model.LatLng(latitude, longitude);
        mLatLng = convert(mLatLng, CoordinateConverter.CoordType.BAIDU);
        LatLng gLatLng = new LatLng(mLatLng.latitude, mLatLng.longitude);
        latLngs.add(gLatLng);
      } catch (NumberFormatException e) {
        e.printStackTrace();
        return;
      }
    }
    LogUtils.e(latLngs);
    if (gMap == null) {
      return;
    }
    // fenceData has already rejected an empty list, so index 0 exists; the camera centres on the
    // first vertex.
    moveCamera(latLngs.get(0));
    polygonSafezone.addAll(latLngs);
    gMap.addPolygon(polygonSafezone);
  }
  
  /** 坐标转换 */
  private com.amap.api.maps.model.LatLng convert(com.amap.api.maps.model.LatLng sourceLatLng, CoordinateConverter
          .CoordType type) {
    // Builds a converter for each call, sets the source type and point, and returns the converted
    // LatLng.
    CoordinateConverter converter = new CoordinateConverter(this);
    converter.from(type);
    converter.coord(sourceLatLng);
    return converter.convert();
  }
  
  
  /**
   * Opens the member card for the tapped marker and pauses auto-refresh while it is shown.
   */
  @Override public boolean onMarkerClick(Marker marker) {
    mMarker = marker;
    if (mCustomWindow.getVisibility() == View.GONE) {
      mCustomWindow.setVisibility(View.VISIBLE);
    }
    // Without this pause, the next refresh would clear the map under the open card.
    setPause();
    LocationEntity bean = mMarkersHashMap.get(mMarker);
    showMemberCard(bean);
    gMap.animateCamera(CameraUpdateFactory.newLatLng(mMarker.getPosition()));
    // Returning true consumes the click, so the map's default behaviour for a marker click does
    // not run.
    return true;
  }
  
  /** 初始化CustomWindow */
  private void showMemberCard(final LocationEntity bean) {
    // Copies the member's fields onto the card. The listeners capture this bean, so they act on
    // the member that was tapped.
    mCustomWindow.setName(bean.getMemberName());
    mCustomWindow.setStatus(bean.getState());
    mCustomWindow.setBattery(bean.getBattery());
    mCustomWindow.setLocateType(bean.getGpsState());
    mCustomWindow.setLastOnlineTime(bean.getOnlineTime());
    mCustomWindow.setLastLocateTime(bean.getGpsTime());
    mCustomWindow.setAddress(bean.getGeo());
    mCustomWindow.setPhoneClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        final String phone = bean.getTel();
        // An empty or null phone number only shows a warning; otherwise a confirm dialog places
        // the call on its right button.
        if (TextUtils.isEmpty(phone)) {
          SnackbarUtils.with(snackBarRootView).setMessage(getMsg(R.string.empty_phone))
              .showWarning();
        } else {
          new D3AlertDialog.Builder(FenceAty.this).setTitleText(getString(R.string.call_phone))
              .setContentText(getString(R.string.call_num) + " " + phone + " ?")
              .setRightButtonText(getString(R.string.ok))
              .setTopIcon(R.mipmap.ic_call_dialog)
              .setOnclickListener(new D3AlertDialog.DialogOnClickListener() {
                @Override public void clickRightButton(View v) {
                  PhoneUtils.call(phone);
                }
                
                @Override public void clickLeftButton(View v) {
                }
              })
              .build().show();
        }
      }
    });
    // Opens SetRouteAty for this member, with the member id sent as a String and type 1.
    mCustomWindow.setTripClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(FenceAty.this, SetRouteAty.class);
        intent.putExtra("tsn", bean.getMemberName());// 名称
        intent.putExtra("memberID", "" + bean.getMemberID());
        intent.putExtra("type", 1);
        startActivity(intent);
      }
    });
  }
  
  //-----------------------------------Activity声明周期--------------------------------------------
  
  @Override protected void onStart() {
    // Connecting starts the callbacks handled by onConnected and onConnectionFailed.
    mGoogleApiClient.connect();
    super.onStart();
  }
  
  @Override protected void onStop() {
    // Disconnecting here matches the connect in onStart.
    mGoogleApiClient.disconnect();
    super.onStop();
  }
  
  @Override protected void onResume() {
    super.onResume();
    mapView.onResume();
    setResume();
  }
  
  /**
   * Only restarts when a pause actually happened and time was left. For example, pausing with
   * 23000 ms remaining starts a 23000 ms countdown again.
   */
  private void setResume() {
    if (curTime != 0 && isPause) {
      startCountdown(curTime);
      isPause = false;
    }
  }
  
  @Override protected void onPause() {
    mapView.onPause();
    super.onPause();
    // The timer is cancelled on every pause of the Activity, so refreshes stop while it is in the
    // background.
    setPause();
  }
  
  /**
   * The flag makes repeated calls harmless: the timer is cancelled once, and the flag then allows
   * setResume to restart it.
   */
  private void setPause() {
    if (!isPause) {
      isPause = true;
      mCountDownTimer.cancel();
    }
  }
  
  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Reuses the nested bundle if one is already present; otherwise creates one and registers it
    // under the key before the MapView writes into it.
    Bundle mapViewBundle = outState.getBundle(MAPVIEW_BUNDLE_KEY);
    if (mapViewBundle == null) {
      mapViewBundle = new Bundle();
      outState.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle);
    }
    mapView.onSaveInstanceState(mapViewBundle);
  }
  
  /**
   * References are dropped and the timer cancelled, so no tick runs refreshMap after the Activity
   * is gone.
   */
  @Override protected void onDestroy() {
    mapView.onDestroy();
    super.onDestroy();
    gMap = null;
    mapView = null;
    mMarker = null;
    markerOptions = null;
    polygonSafezone = null;
    isPause = false;
    mCountDownTimer.cancel();
  }
  
  /**
   * Tapping the map while the card is visible hides it and resumes the paused countdown.
   */
  @Override public void onMapClick(LatLng latLng) {
    if (mCustomWindow.getVisibility() == View.VISIBLE) {
      mCustomWindow.setVisibility(View.GONE);
      setResume();
    }
  }
  
  //----------------------------Google MAP-----------------------------------------------------
  @Override public void onMapReady(GoogleMap googleMap) {
    // Stores the map, then disables rotation and enables the my-location button. The my-location
    // layer is only turned on if fine or coarse location permission is granted.
    gMap = googleMap;
    // 设置地图界面属性
    UiSettings uiSettings = gMap.getUiSettings();
    uiSettings.setRotateGesturesEnabled(false);
    // 启用定位按钮
    uiSettings.setMyLocationButtonEnabled(true);
    // 启用定位（地图），需有定位权限
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      gMap.setMyLocationEnabled(true);
    }
    
    gMap.setOnMapClickListener(FenceAty.this);
    gMap.setOnMarkerClickListener(FenceAty.this);
    gMap.setOnMyLocationButtonClickListener(FenceAty.this);
    // 地图就绪前已到达的终端或围栏数据，此时重新读取并绘制
    if (markerOptions != null || polygonSafezone != null) {
      // Early data was built without a map, so it is requested and drawn again now that one
      // exists.
      refreshMap();
    }
  }
  
  /**
   * Runs once the client connects. Without either location permission it returns before asking for
   * a location.
   */
  @Override public void onConnected(@Nullable Bundle bundle) {
    if (ActivityCompat.checkSelfPermission(this,
        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
        ActivityCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      return;
    }
    // The fused provider's cached fix, which may be null. moveToLastLocation uses it later.
    mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    LogUtils.e(mLastLocation);
    
    // Nothing beyond this check uses the location here.
    if (mLastLocation != null) {
      if (!Geocoder.isPresent()) {
        return;
      }
    }
  }
  
  @Override public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
  }
  
  @Override public void onConnectionSuspended(int i) {
  }
  
  /**
   * Animates rather than jumps, to the given point at ZOOM_LEVEL.
   */
  private void moveCamera(LatLng latLng) {
    gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL));
  }
  
  /**
   * Requests the members' hand locations and centres on the cached device fix if the client is
   * connected.
   */
  @Override public boolean onMyLocationButtonClick() {
    requestHandLocation();
    if (mLastLocation != null) {
      LogUtils.e(mLastLocation);
    }
    moveToLastLocation();
    // Returning false keeps the map's default my-location behaviour as well.
    return false;
  }
  
  private void moveToLastLocation() {
    LogUtils.e("checkIsGooglePlayConn-->" + mGoogleApiClient.isConnected());
    // The camera only moves when the client is connected and a last location was cached in
    // onConnected.
    if (mGoogleApiClient.isConnected() && mLastLocation != null) {
      moveCamera(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()));
    }
  }
}
