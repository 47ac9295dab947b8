/*
 * Shows device statistics for the current agency over a chosen date range: a total usage figure
 * and a line chart of total, online and offline device counts per hour. initDate seeds both ends
 * of the range from today and fires the two POST requests. The usage request fills mTvUsage, while
 * the device request feeds devCount, which parses the rows, builds hour labels and hands them to
 * drawLineChart. The start and end date pickers, pull-to-refresh and the loading dialog all share
 * the range fields, and selectDate records which picker was used last so a refresh repeats the
 * matching chart query.
 */
package com.smart.brain.ui.frag.admin;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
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
import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.base.BaseMainFragment;
import com.smart.brain.bean.CountBean;
import com.smart.brain.config.CommonConstant;
import com.smart.brain.echart.LineChartManager;
import com.smart.brain.utils.TimeUtil;
import com.smart.brain.widget.CircularProgressBar;
import com.smart.brain.widget.SuperTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据统计界面
 */
public class DataStatisticFrag extends BaseMainFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private AppCompatTextView mTvStartDate;
    private AppCompatTextView mTvEndDate;
    private AppCompatTextView mTvUsage;
    private SuperTextView mTvDesc;
    private SwipeRefreshLayout mSwipeRefresh;
    private LineChartManager manager;
    /**
     * Rows of the chart currently drawn; cleared and refilled on every device response, and
     * emptied when a response has no rows.
     */
    private List<CountBean> mCountBeans = new ArrayList<>();
    /**
     * Last date shown in a picker label, in CommonConstant.DATE_FORMAT; reused as the subtitle of
     * mTvDesc when the chart is drawn.
     */
    private String date;
    private String endTime;
    /**
     * day, month and year hold the picked start date with a one-based month; month and day stay 0
     * until a start date is picked, which the end picker uses to tell whether it has a lower
     * bound.
     */
    private int day;
    private int month;
    private int year;
    /**
     * 0 before any pick, 1 after a start pick, 2 after an end pick; onRefresh uses it to choose
     * the chart query range.
     */
    private int selectDate;
    /**
     * Picked end date with a one-based month; zero until an end date is picked, which the start
     * picker checks before capping its range.
     */
    private int endMonth;
    private int endDay;
    private int endYear;
    /**
     * Boundary of the picked start day built with TimeUtil.endTime, used as the chart query end
     * after a start pick.
     */
    private String selEnd;
    private String startTime;
    /**
     * Boundary of the picked end day built with TimeUtil.startTime, used as the chart query start
     * after an end pick.
     */
    private String selStart;

    public static DataStatisticFrag newInstance() {

        Bundle args = new Bundle();

        DataStatisticFrag fragment = new DataStatisticFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_data_statis_admin, container, false);
        initView(view);
        // The dialog opened here is closed only by the device-count path (devCount, its error
        // callback, or a Code of 1), not by the usage request.
        showLoadingDialog();
        initDate();
        return view;
    }

    private void initView(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        initToolbarNav(toolbar);
        AppCompatTextView mTvTitle = view.findViewById(R.id.tv_content);
        mTvTitle.setText(getString(R.string.data_statistic));
        LineChart mLineChart = view.findViewById(R.id.mLineChar);
        mTvStartDate = view.findViewById(R.id.tv_start_date);
        mTvEndDate = view.findViewById(R.id.tv_end_date);
        mTvUsage = view.findViewById(R.id.tv_total_usage);
        CircularProgressBar circularProgressBar = view.findViewById(R.id.custom_progress);
        mTvDesc = view.findViewById(R.id.super_tv);
        mSwipeRefresh = view.findViewById(R.id.swipe_statistic);
        // The manager wraps the chart view; devCount and drawLineChart reach the chart only
        // through it.
        manager = new LineChartManager(mLineChart);
        circularProgressBar.setProgressWithAnimation(100);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新数据统计界面的所有数据
                getDevUsageCount(startTime, endTime);
                // With selectDate 1 the chart covers only the picked start day (startTime to
                // selEnd); with 2 only the picked end day (selStart to endTime); with 0 the
                // initial range.
                if (selectDate == 0) {
                    //暂时还未选择其他的日期的情况
                    getDevTimeCount(startTime, endTime);
                } else if (selectDate == 1) {
                    //选择了开始日期的情况
                    getDevTimeCount(startTime, selEnd);
                } else if (selectDate == 2) {
                    //结束日期发生改变的情况
                    getDevTimeCount(selStart, endTime);
                }
            }
        });
        mTvStartDate.setOnClickListener(this);
        mTvEndDate.setOnClickListener(this);
    }

    /**
     * 初始化时间
     */
    private void initDate() {
        // Both labels start on today's date, and both range ends come from that one date:
        // TimeUtil.startTime and TimeUtil.endTime build the boundary strings, which string2Date
        // parses and date2UTC converts into the request format.
        date = TimeUtils.getNowString(CommonConstant.DATE_FORMAT);
        mTvStartDate.setText(date);
        mTvEndDate.setText(date);
        String start = TimeUtil.startTime(date);
        String end = TimeUtil.endTime(date);
        startTime = TimeUtil.date2UTC(TimeUtils.string2Date(start));
        endTime = TimeUtil.date2UTC(TimeUtils.string2Date(end));
        //统计数量
        getDevUsageCount(startTime, endTime);
        //获取设备总数
        getDevTimeCount(startTime, endTime);
    }

    /**
     * 统计数量
     */
    private void getDevUsageCount(String startTime, String endTime) {
        // Posts the agency id and the range; a Code of 1 leaves the label unchanged, and any other
        // code writes the integer Data into mTvUsage, with a missing Data read as 0 by optInt.
        NoHttpUtils.getInstance().newRequest().usePost()
                .setUrl("http://service.example/WebAppService.asmx/GetTravelAgencyUseCount")
                .addParam("TravelAgencyID", App.getInstance().gettAgencyID())
                .addParam("StartTime", startTime)
                .addParam("EndTime", endTime)
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        int code = jsonObject.optInt("Code");
                        int data = jsonObject.optInt("Data");
                        if (code == 1) {
                            return;
                        }
                        mTvUsage.setText(String.valueOf(data));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(e.getMessage());
                    }
                }).execute();
    }

    /**
     * 设备总数量
     */
    private void getDevTimeCount(String startTime, String endTime) {
        // Posts the agency id and the range; a Code of 1 or a failed request stops the spinner and
        // the loading dialog and leaves the chart as it was, otherwise the Data array goes to
        // devCount.
        NoHttpUtils.getInstance().newRequest().usePost()
                .setUrl("http://service.example/WebAppService.asmx/GetTravelAgencyAllDevice")
                .addParam("TravelAgencyID", App.getInstance().gettAgencyID())
                .addParam("StartTime", startTime)
                .addParam("EndTime", endTime)
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        int code = jsonObject.optInt("Code");
                        if (code == 1) {
                            closeLoadingDialog();
                            mSwipeRefresh.setRefreshing(false);
                            return;
                        }
                        JSONArray dataList = jsonObject.optJSONArray("Data");
                        devCount(dataList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeLoadingDialog();
                        mSwipeRefresh.setRefreshing(false);
                        LogUtils.e(e.getMessage());
                    }
                }).execute();
    }

    /**
     * Closes the loading dialog first because this is the success path of the request the loading
     * dialog waits on.
     */
    private void devCount(JSONArray array) {
        closeLoadingDialog();
        List<CountBean> beans = JSON.parseObject(array.toString(), new TypeReference<ArrayList<CountBean>>() {
        });
        LogUtils.e(beans);
        // An empty list shows a centred toast, hides the description and the chart, and clears
        // mCountBeans, so the next non-empty response starts from a clean state.
        if (beans.size() == 0) {
            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
            ToastUtils.showLong(R.string.no_now_data);
            //重置数据
            mTvDesc.setVisibility(View.GONE);
            mCountBeans.clear();
            mSwipeRefresh.setRefreshing(false);
            //隐藏线形图
            manager.hideLineChart();
            return;
        }
        if (mTvDesc.getVisibility() == View.GONE) {
            mTvDesc.setVisibility(View.VISIBLE);
        }
        mTvDesc.setTitle(getString(R.string.assigned_dev));
        mTvDesc.setTvSubline(date);
        //清除原有的数据
        mCountBeans.clear();
        mCountBeans.addAll(beans);
        //每隔一小时的X轴刻度
        ArrayList<Integer> xValListHour = new ArrayList<>();
        for (CountBean countBean : mCountBeans) {
            // 小时加8作为X轴刻度
            xValListHour.add((Integer.parseInt(countBean.getDateTime().substring(11, 13)) + 8) % 24);
        }
        drawLineChart(xValListHour, mCountBeans);
        mSwipeRefresh.setRefreshing(false);
    }

    /**
     * 图线图表
     *
     * @param xValListHour
     * @param beans
     */
    private void drawLineChart(ArrayList<Integer> xValListHour, List<CountBean> beans) {
        int size = beans.size();
        // The Y axis top is the first row's total plus 50 of headroom, with zero at the bottom; a
        // first total of 120 gives an axis from 0 to 170. devCount only calls this with at least
        // one row.
        int maxY = beans.get(0).getTotalCount() + 50;
        int minY = 0;

        List<List<Integer>> yList = new ArrayList<List<Integer>>();
        List<Integer> totalList = new ArrayList<>();
        List<Integer> onlineList = new ArrayList<>();
        List<Integer> offLineList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            totalList.add(beans.get(i).getTotalCount());
            onlineList.add(beans.get(i).getOnlineCount());
            offLineList.add(beans.get(i).getOfflineCount());
        }
        // The three series, colors and names are matched by position: index 0 is the cyan total
        // line, 1 the red online line and 2 the gray offline line. Reordering one list means
        // reordering all three.
        yList.add(totalList);
        yList.add(onlineList);
        yList.add(offLineList);
        LogUtils.e(yList);

        List<Integer> colorList = new ArrayList<>();
        colorList.add(Color.CYAN);
        colorList.add(Color.RED);
        colorList.add(Color.GRAY);

        List<String> nameList = new ArrayList<>();
        nameList.add(getString(R.string.total_dev));
        nameList.add(getString(R.string.online_dev));
        nameList.add(getString(R.string.offline_dev));

        // showLineChart draws first, then setYAxis applies the range and also receives the number
        // of points.
        manager.showLineChart(xValListHour, yList, nameList, colorList);
        manager.setYAxis(maxY, minY, size);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start_date:
                //选择开始日期
                Calendar minDate = Calendar.getInstance();
                Calendar maxDate = Calendar.getInstance();
                DatePickerDialog dialog = DatePickerDialog.newInstance(this,
                        maxDate.get(Calendar.YEAR),
                        maxDate.get(Calendar.MONTH),
                        maxDate.get(Calendar.DAY_OF_MONTH));
                // The start picker opens on today and has a fixed earliest selectable date.
                minDate.set(Calendar.YEAR, 2018);
                minDate.set(Calendar.MONTH, Calendar.JANUARY);
                minDate.set(Calendar.DATE, 1);
                dialog.setMinDate(minDate);

                // Until an end date is picked, the latest start is today. After that it is the
                // picked end date, with the stored one-based month converted back to Calendar's
                // zero-based month, so the start can never pass the end.
                if (endMonth == 0 || endDay == 0) {
                    dialog.setMaxDate(maxDate);
                } else {
                    maxDate.set(Calendar.YEAR, endYear);
                    maxDate.set(Calendar.MONTH, endMonth - 1);
                    maxDate.set(Calendar.DATE, endDay);
                    dialog.setMaxDate(maxDate);
                }
                dialog.a(true);
                dialog.b(false);
                dialog.setVersion(DatePickerDialog.Version.VERSION_2);
                dialog.show(_mActivity.getFragmentManager(), "Datepickerdialog");
                break;
            case R.id.tv_end_date:
                //选择结束日期
                Calendar startDay = Calendar.getInstance();
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH));
                // The picked start date, with its month converted back to zero-based, becomes the
                // earliest end. Before any start pick, month and day are 0 and the earliest end is
                // today, which is also the latest, so only today can be chosen.
                startDay.set(Calendar.YEAR, year);
                startDay.set(Calendar.MONTH, month - 1);
                startDay.set(Calendar.DATE, day);
                if (month == 0 && day == 0) {
                    dpd.setMinDate(now);
                } else dpd.setMinDate(startDay);
                dpd.setMaxDate(now);
                dpd.a(true);
                dpd.b(false);
                dpd.setVersion(DatePickerDialog.Version.VERSION_2);
                dpd.show(_mActivity.getFragmentManager(), "Datepickerdialog_end");
                // The end picker gets its own listener instead of this fragment, so the fragment's
                // onDateSet handles only start dates.
                dpd.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // An end pick rebuilds endTime for the usage total against the existing
                        // startTime, while the chart is queried only for the picked day, from
                        // selStart to the new endTime.
                        selectDate = 2;
                        endYear = year;
                        endMonth = monthOfYear + 1;
                        endDay = dayOfMonth;
                        // Rebuilding the string through string2Millis and millis2String formats
                        // the label in DATE_FORMAT: a pick of the third month, day 5 is first
                        // built as year + "-3-5" and then re-formatted.
                        long endMillis = TimeUtils.string2Millis(year + "-" + endMonth + "-" + endDay, CommonConstant.DATE_FORMAT);
                        date = TimeUtils.millis2String(endMillis, CommonConstant.DATE_FORMAT);
                        mTvEndDate.setText(date);
                        String end = TimeUtil.endTime(date);
                        endTime = TimeUtil.date2UTC(TimeUtils.string2Date(end));
                        //统计数量
                        getDevUsageCount(startTime, endTime);

                        String start = TimeUtil.startTime(date);
                        selStart = TimeUtil.date2UTC(TimeUtils.string2Date(start));
                        getDevTimeCount(selStart, endTime);
                    }
                });
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A start-date dialog still attached under its tag gets this fragment back as its
        // listener, so a date picked in a dialog that outlived the view still reaches onDateSet.
        DatePickerDialog dpd = (DatePickerDialog) _mActivity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        selectDate = 1;
        this.year = year;
        month = monthOfYear + 1;
        day = dayOfMonth;
        long millis = TimeUtils.string2Millis(year + "-" + month + "-" + day, CommonConstant.DATE_FORMAT);
        date = TimeUtils.millis2String(millis, CommonConstant.DATE_FORMAT);
        mTvStartDate.setText(date);
        String start = TimeUtil.startTime(date);
        startTime = TimeUtil.date2UTC(TimeUtils.string2Date(start));
        //统计数量
        getDevUsageCount(startTime, endTime);

        String end = TimeUtil.endTime(date);
        selEnd = TimeUtil.date2UTC(TimeUtils.string2Date(end));
        getDevTimeCount(startTime, selEnd);
    }
}
