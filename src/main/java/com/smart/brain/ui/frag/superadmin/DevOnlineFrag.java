/*
 * Shows an hourly line chart of total, online and offline device counts for one day. On view
 * creation it registers for DateEvent on the activity-scoped bus, shows a loading dialog and
 * requests today's range. A DateEvent from the parent's picker requests again after replacing the
 * stored range, while pull-to-refresh reuses the stored range. Each reply either leaves the view
 * as it was (Code 1), clears it (empty Data) or rebuilds the chart through LineChartManager. The
 * bus registration made in initView is removed in onDestroyView.
 */
package com.smart.brain.ui.frag.superadmin;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.mellalor.nohttputils.NoHttpUtils;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.base.BaseMainFragment;
import com.smart.brain.bean.CountBean;
import com.smart.brain.config.CommonConstant;
import com.smart.brain.echart.LineChartManager;
import com.smart.brain.event.DateEvent;
import com.smart.brain.utils.TimeUtil;
import com.smart.brain.widget.SuperTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class DevOnlineFrag extends BaseMainFragment {
    /**
     * Holds the last non-empty result; an empty reply clears it and each non-empty reply refills
     * it.
     */
    private List<CountBean> mCountBeans = new ArrayList<>();
    /**
     * The day shown as the description subtitle, in CommonConstant.DATE_FORMAT; set by initDate
     * and by every DateEvent.
     */
    private String date;
    private LineChartManager manager;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Query bounds produced by TimeUtil.date2UTC; the refresh listener sends them again unchanged.
     */
    private String startTime;
    private String endTime;
    private SuperTextView mTvDesc;

    public static DevOnlineFrag newInstance() {

        Bundle args = new Bundle();
        DevOnlineFrag fragment = new DevOnlineFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_dev_online_super_admin, container, false);
        initView(view);
        // The loading dialog is closed when the request answers or fails.
        showLoadingDialog();
        initDate();
        return view;
    }

    private void initView(View view) {
        LineChart  lineChart = view.findViewById(R.id.mLineChar);
        mTvDesc = view.findViewById(R.id.super_tv);
        mSwipeRefresh = view.findViewById(R.id.swipe_online);
        manager = new LineChartManager(lineChart);

        // This is paired with the unregister in onDestroyView, so a recreated view registers
        // afresh.
        EventBusActivityScope.getDefault(_mActivity).register(this);

        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reuses the range from the last initDate or DateEvent, so pulling to refresh
                // repeats the current day's query.
                getDevTimeCount(startTime, endTime);
            }
        });

    }

    /**
     * Builds today's range: the current date string goes through TimeUtil.startTime and
     * TimeUtil.endTime, each result is parsed to a Date by TimeUtils with its default pattern, and
     * date2UTC turns each Date into the string that is sent.
     */
    private void initDate() {
        date = TimeUtils.getNowString(CommonConstant.DATE_FORMAT);
        String start = TimeUtil.startTime(date);
        String end = TimeUtil.endTime(date);

        Date startDate = TimeUtils.string2Date(start);
        Date endDate = TimeUtils.string2Date(end);

        startTime = TimeUtil.date2UTC(startDate);
        endTime = TimeUtil.date2UTC(endDate);

        getDevTimeCount(startTime, endTime);
    }

    private void getDevTimeCount(String startTime, String endTime) {
        // The agency ID comes from the App singleton, and the two bounds are passed exactly as
        // given, so callers must have set startTime and endTime before calling.
        NoHttpUtils.getInstance().newRequest()
                .setUrl("http://app.example/WebAppService.asmx/GetAllTravelAgencyDeviceTimeSpan")
                .addParam("TravelAgencyID", App.getInstance().gettAgencyID())
                .addParam("StartTime", startTime)
                .addParam("EndTime", endTime)
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject response) {
                        int code = response.optInt("Code");
                        // Code 1 only closes the loading dialog, stops the refresh spinner and
                        // leaves the chart and list as they were.
                        if (code == 1) {
                            closeLoadingDialog();
                            mSwipeRefresh.setRefreshing(false);
                            return;
                        }
                        // Any Code other than 1 is treated as data, and devCount is the step that
                        // closes the dialog and stops the spinner on this path.
                        JSONArray dataArray = response.optJSONArray("Data");
                        devCount(dataArray);
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeLoadingDialog();
                        mSwipeRefresh.setRefreshing(false);
                        LogUtils.e(e.getMessage());
                    }
                })
                .execute();
    }

    private void devCount(JSONArray dataArray) {
        closeLoadingDialog();
        // The Data array is serialised again and parsed by fastjson into CountBean entries.
        List<CountBean> countBeans = JSON.parseObject(dataArray.toString(), new TypeReference<ArrayList<CountBean>>() {
        });
        LogUtils.e(countBeans);
        // With no entries the chart is hidden, the description is removed, a centred toast is
        // shown, and mCountBeans is cleared so the earlier result does not stay behind.
        if (countBeans.size() == 0) {
            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
            ToastUtils.showLong(R.string.no_now_data);
            mTvDesc.setVisibility(View.GONE);
            mCountBeans.clear();
            mSwipeRefresh.setRefreshing(false);
            manager.hideLineChart();
            return;
        }
        if (mTvDesc.getVisibility() == View.GONE) {
            mTvDesc.setVisibility(View.VISIBLE);
        }
        mTvDesc.setTitle(getString(R.string.assigned_dev));
        mTvDesc.setTvSubline(date);
        mCountBeans.clear();
        mCountBeans.addAll(countBeans);

        ArrayList<Integer> times = new ArrayList<>();

        // Hour label per entry: the characters at index 11 and 12 of getDateTime() are read as an
        // hour, shifted by eight and wrapped at 24. For example, 20 gives (20 + 8) % 24 = 4, and
        // 03 gives 11.
        for (CountBean cb : mCountBeans) {
            //取出小时
            times.add((Integer.parseInt(cb.getDateTime().substring(11, 13)) + 8) % 24);
        }

        drawLineChart(times, mCountBeans);

        mSwipeRefresh.setRefreshing(false);
    }

    private void drawLineChart(ArrayList<Integer> times, List<CountBean> countBeans) {

        int size = countBeans.size();

        // The Y-axis top is the first entry's total plus 50, e.g. 120 gives 170; the totals of
        // later entries do not change it.
        int topValue = countBeans.get(0).getTotalCount() + 50;

        // The three series are kept in a fixed order of total, online, offline. lineColor and
        // lineName below use the same indexes, so reordering one list means reordering all three.
        List<List<Integer>> alldata = new ArrayList<List<Integer>>();

        List<Integer> total = new ArrayList<>();
        List<Integer> online = new ArrayList<>();
        List<Integer> offline = new ArrayList<>();


        for (int i = 0; i < size; i++) {
            total.add(countBeans.get(i).getTotalCount());
            online.add(countBeans.get(i).getOnlineCount());
            offline.add(countBeans.get(i).getOfflineCount());
        }


        alldata.add(total);
        alldata.add(online);
        alldata.add(offline);

        LogUtils.e(alldata);

        List<Integer> lineColor = new ArrayList<>();
        lineColor.add(Color.CYAN);
        lineColor.add(Color.RED);
        lineColor.add(Color.GRAY);

        List<String> lineName = new ArrayList<>();
        lineName.add(getString(R.string.total_dev));
        lineName.add(getString(R.string.online_dev));
        lineName.add(getString(R.string.offline_dev));

        manager.showLineChart(times, alldata, lineName, lineColor);
        // The axis is set after showLineChart, using the top value, a minimum of 0 and the entry
        // count.
        manager.setYAxis(topValue, 0f, size);

    }

    @Subscribe
    public void onDateEvent(DateEvent event) {
        // Replaces the stored day and range with those of the posted date, then requests again. No
        // loading dialog is shown here, unlike the first load in onCreateView.
        date = event.date;

        String start = TimeUtil.startTime(date);
        String end = TimeUtil.endTime(date);

        Date startDate = TimeUtils.string2Date(start);
        Date endDate = TimeUtils.string2Date(end);

        startTime = TimeUtil.date2UTC(startDate);
        endTime = TimeUtil.date2UTC(endDate);

        getDevTimeCount(startTime, endTime);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusActivityScope.getDefault(_mActivity).unregister(this);
    }
}
