/*
 * Shows device statistics for one agency over a chosen date range: a usage total in a text view,
 * and a line chart of total, online and offline device counts by hour. onCreate takes the agency
 * from the intent, and initDate then sets both ends to today and sends two requests.
 * getDevUsageCount passes its reply to devUsageCount, and getDevTimeCount passes its reply to
 * devCount, which builds the x values and calls drawLineChart. The start picker and the end picker
 * share the time-string fields and selectDate, so a swipe refresh repeats whichever range was
 * asked for last. Each picked date also sets a bound on the other picker.
 */
package com.smart.brain.ui.aty.superadmin;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.smart.brain.R;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.bean.CountBean;
import com.smart.brain.config.CommonConstant;
import com.smart.brain.echart.LineChartManager;
import com.smart.brain.utils.TimeUtil;
import com.smart.brain.widget.CircularProgressBar;
import com.smart.brain.widget.MyActionBar;
import com.smart.brain.widget.SuperTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataStatisSuperAdminAty extends BaseActivity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {

    private AppCompatTextView mTvStartDate;
    private AppCompatTextView mTvEndDate;
    private AppCompatTextView mTvUsage;
    private SuperTextView mTvDesc;
    private LineChartManager manager;
    private String agencyId;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Month (1-based) and day of the picked start date; both stay 0 until a start date is picked,
     * and the end picker reads them as its lower bound.
     */
    private int month;
    private int day;
    private String date;
    private String startTime;
    private String endTime;
    /**
     * Which picker was used last: 0 at first, 1 after a start pick, 2 after an end pick. onRefresh
     * uses it to choose the chart range.
     */
    private int selectDate;
    /**
     * End of the picked start day, in the form date2UTC returns; after a start pick the chart
     * covers only that day.
     */
    private String selEnd;
    /**
     * Start of the picked end day; after an end pick the chart covers only that day.
     */
    private String selStart;
    /**
     * Year, 1-based month and day of the picked end date; 0 until an end date is picked, and the
     * start picker reads them as its upper bound.
     */
    private int endMonth;
    private int endDay;
    private int year;
    private int endYear;

    /**
     * Rows of the last chart reply; cleared on an empty reply and replaced on each non-empty one.
     */
    private List<CountBean> mCountBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_data_statis_super_admin);
        initView();
        // The dialog is shown before initDate fires the requests, and devCount or a failed
        // device-count request closes it.
        showLoadingDialog();
        initDate();
    }

    private void initView() {
        // A missing extra gives 0, which is then sent to the server as "0".
        int id = getIntent().getIntExtra("agencyId",0);
        String name = getIntent().getStringExtra("agencyName");
        agencyId = String.valueOf(id);
        MyActionBar mTitle = findViewById(R.id.myTitle);
        LineChart mChart = findViewById(R.id.mLineChar);
        mTvStartDate = findViewById(R.id.tv_start_date);
        mTvEndDate = findViewById(R.id.tv_end_date);
        mTvUsage = findViewById(R.id.tv_total_usage);
        CircularProgressBar progressBar = findViewById(R.id.custom_progress);
        mTvDesc = findViewById(R.id.super_tv);
        mSwipeRefresh = findViewById(R.id.swipe_statistic);
        manager = new LineChartManager(mChart);
        progressBar.setProgressWithAnimation(100);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The usage total always covers startTime to endTime, while the chart range
                // depends on selectDate. For example, after a start pick the chart shows only that
                // start day, but the usage total runs from that day to the current endTime.
                getDevUsageCount(startTime, endTime);
                if ( selectDate == 0){
                    getDevTimeCount(startTime, endTime);
                }else if (selectDate == 1){
                    getDevTimeCount(startTime,selEnd);
                }else if (selectDate == 2){
                    getDevTimeCount(selStart,endTime);
                }
            }
        });
        mTvStartDate.setOnClickListener(this);
        mTvEndDate.setOnClickListener(this);
        mTitle.setTitle(name);
    }

    private void initDate() {
        date = TimeUtils.getNowString(CommonConstant.DATE_FORMAT);
        mTvStartDate.setText(date);
        mTvEndDate.setText(date);

        // Both bounds of today are converted with date2UTC and stored in startTime and endTime,
        // which the pickers and the refresh reuse later.
        String startDate = TimeUtil.startTime(date);
        String endDate = TimeUtil.endTime(date);
        startTime = TimeUtil.date2UTC(TimeUtils.string2Date(startDate));
        endTime = TimeUtil.date2UTC(TimeUtils.string2Date(endDate));
        getDevUsageCount(startTime, endTime);
        getDevTimeCount(startTime, endTime);
    }

    private void getDevUsageCount(String startTime, String endTime) {
        // The reply is read as a JSON object with an integer "Code"; the request is tagged with
        // this activity.
        NoHttpUtils.getInstance()
                .newRequest()
                .setUrl("http://service.example/WebAppService.asmx/GetTravelAgencyUseCount")
                .addParam("TravelAgencyID", agencyId)
                .addParam("StartTime", startTime)
                .addParam("EndTime", endTime)
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject object) {
                        int code = object.optInt("Code");
                        int count = object.optInt("Data");
                        devUsageCount(code, count);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged, so the usage text keeps whatever it showed
                        // before.
                        LogUtils.e(e.getMessage());
                    }
                })
                .execute();
    }

    private void devUsageCount(int code, int count) {
        // Code 1 leaves the text unchanged. Any other code shows "Data", and optInt gives 0 when
        // that field is missing.
        if (code == 1) return;
        mTvUsage.setText(String.valueOf(count));
    }

    private void getDevTimeCount(String startTime, String endTime) {
        NoHttpUtils.getInstance()
                .newRequest()
                .setUrl("http://service.example/WebAppService.asmx/GetTravelAgencyAllDevice")
                .addParam("TravelAgencyID", agencyId)
                .addParam("StartTime", startTime)
                .addParam("EndTime", endTime)
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject object) {
                        int code = object.optInt("Code");
                        JSONArray jsonArray = object.optJSONArray("Data");
                        devCount(code, jsonArray);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This clears the loading dialog and the refresh spinner, so a failed
                        // chart request does not leave either one running.
                        closeLoadingDialog();
                        mSwipeRefresh.setRefreshing(false);
                        LogUtils.e(e.getMessage());
                    }
                })
                .execute();
    }

    private void devCount(int code, JSONArray jsonArray) {
        // The dialog closes on every reply. With code 1 the spinner stops and the chart and rows
        // keep their previous state.
        closeLoadingDialog();
        if (code == 1) {
            mSwipeRefresh.setRefreshing(false);
            return;
        }
        // fastjson maps each element of "Data" to a CountBean.
        List<CountBean> countBeans = JSON.parseObject(jsonArray.toString(),
                new TypeReference<ArrayList<CountBean>>() {
                });
        // An empty list shows a centred toast, then hides the description and the chart and drops
        // the stored rows.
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
        // The subline shows date, which holds today or the most recently picked date.
        mTvDesc.setTvSubline(date);
        mCountBeans.clear();
        mCountBeans.addAll(countBeans);
        ArrayList<Integer> xValue = new ArrayList<>();
        for (CountBean countBean : mCountBeans) {
            // Characters 11–12 of getDateTime() are read as the hour and shifted by 8 within the
            // day. An hour field of 02 plots at x = 10, and 20 plots at x = 4. A value shorter
            // than 13 characters throws here.
            xValue.add((Integer.parseInt(countBean.getDateTime().substring(11, 13)) + 8) % 24);
        }
        drawLineChart(xValue, mCountBeans);
        mSwipeRefresh.setRefreshing(false);
    }

    private void drawLineChart(ArrayList<Integer> xValue, List<CountBean> countBeans) {
        int size = countBeans.size();
        // Only the first row sets the y maximum. For example, a first total of 120 gives maxY =
        // 170.
        int maxY = countBeans.get(0).getTotalCount() + 50;
        // Y轴
        List<List<Integer>> yValue = new ArrayList<>();
        List<Integer> total = new ArrayList<>();
        List<Integer> online = new ArrayList<>();
        List<Integer> offline = new ArrayList<>();
        // The three series are index-aligned with xValue, one value per row.
        for (int i = 0; i < size; i++) {
            total.add(countBeans.get(i).getTotalCount());
            online.add(countBeans.get(i).getOnlineCount());
            offline.add(countBeans.get(i).getOfflineCount());
        }
        yValue.add(total);
        yValue.add(online);
        yValue.add(offline);
        // 三种颜色
        List<Integer> colors = new ArrayList<>();
        colors.add(Color.CYAN);
        colors.add(Color.RED);
        colors.add(Color.GRAY);
        // label
        List<String> labels = new ArrayList<>();
        labels.add(getString(R.string.total_dev));
        labels.add(getString(R.string.online_dev));
        labels.add(getString(R.string.offline_dev));
        // Series order, colors and labels all line up by index: total in cyan, online in red,
        // offline in gray.
        manager.showLineChart(xValue, yValue, labels, colors);
        // Passes maxY as the top, 0 as the bottom, and the number of rows.
        manager.setYAxis(maxY, 0, size);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_date:
                Calendar minDate = Calendar.getInstance();
                Calendar maxDate = Calendar.getInstance();
                // The picker opens on today's date.
                DatePickerDialog dpd1 = DatePickerDialog.newInstance(this, maxDate
                        .get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate
                        .get(Calendar.DAY_OF_MONTH));
                // No start date before 1 January 2018 can be chosen.
                minDate.set(Calendar.YEAR, 2018);
                minDate.set(Calendar.MONTH, Calendar.JANUARY);
                minDate.set(Calendar.DAY_OF_MONTH, 1);
                dpd1.setMinDate(minDate);
                // endMonth and endDay stay 0 until an end date is picked. Until then the start
                // picker can reach today; afterwards it can reach only the picked end day.
                if (endMonth == 0 || endDay == 0){
                    dpd1.setMaxDate(maxDate);
                }else {
                    maxDate.set(Calendar.YEAR, endYear);
                    // endMonth is stored 1-based, so it is reduced by one for Calendar. For
                    // example, an end date in March (endMonth 3) becomes Calendar.MONTH 2.
                    maxDate.set(Calendar.MONTH, endMonth -1);
                    maxDate.set(Calendar.DAY_OF_MONTH, endDay);
                    dpd1.setMaxDate(maxDate);
                }
                dpd1.a(true);
                dpd1.b(false);
                dpd1.setVersion(DatePickerDialog.Version.VERSION_2);
                dpd1.show(getFragmentManager(), "Datepickerdialog");
                break;
            case R.id.tv_end_date:
                Calendar startDay = Calendar.getInstance();
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(this, now
                        .get(Calendar.YEAR), now.get(Calendar.MONTH), now
                        .get(Calendar.DAY_OF_MONTH));
                // year is 0 until a start date is picked, but startDay is only used once month and
                // day are non-zero.
                startDay.set(Calendar.YEAR, year);
                startDay.set(Calendar.MONTH, month - 1);
                startDay.set(Calendar.DAY_OF_MONTH, day);
                // month and day stay 0 until a start date is picked, and until then the end picker
                // cannot go before today. Afterwards its minimum is the picked start day, and
                // month - 1 undoes the +1 from onDateSet.
                if (month == 0 && day == 0) {
                    dpd.setMinDate(now);
                } else {
                    dpd.setMinDate(startDay);
                }
                // The end picker never goes past today.
                dpd.setMaxDate(now);
                dpd.a(true);
                dpd.b(false);
                dpd.setVersion(DatePickerDialog.Version.VERSION_2);
                dpd.show(getFragmentManager(), "Datepickerdialog_end");
                // End picks get their own listener and do not reach the activity's onDateSet,
                // which handles start picks.
                dpd.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        selectDate = 2;
                        endYear = year;
                        // Calendar months are 0-based, so the value is raised by one. The string
                        // is parsed and formatted again with CommonConstant.DATE_FORMAT, so that
                        // the shown date follows that format.
                        endMonth = monthOfYear + 1;
                        endDay = dayOfMonth;
                        long timeStamp = TimeUtils.string2Millis(year + "-" + endMonth + "-" + endDay,
                                CommonConstant.DATE_FORMAT);
                        date = TimeUtils.millis2String(timeStamp, CommonConstant.DATE_FORMAT);
                        mTvEndDate.setText(date);

                        // 结束时间
                        String endDate = TimeUtil.endTime(date);
                        endTime = TimeUtil.date2UTC(TimeUtils.string2Date(endDate));
                        // The usage total runs from the current startTime to the new endTime,
                        // while the chart below covers only the picked end day.
                        getDevUsageCount(startTime, endTime);

                        String startDate = TimeUtil.startTime(date);
                        selStart = TimeUtil.date2UTC(TimeUtils.string2Date(startDate));
                        getDevTimeCount(selStart, endTime);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A picker restored by the fragment manager after recreation has lost its listener. This
        // reattaches the activity's onDateSet, which handles start-date picks, to the start picker
        // (the end picker has a tag of its own).
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // Handles start-date picks; the end picker uses its own listener.
        selectDate = 1;
        this.year = year;
        month = monthOfYear + 1;
        day = dayOfMonth;
        long timeStamp = TimeUtils.string2Millis(year + "-" + month + "-" + day,
                CommonConstant.DATE_FORMAT);
        date = TimeUtils.millis2String(timeStamp, CommonConstant.DATE_FORMAT);
        mTvStartDate.setText(date);

        String startDate = TimeUtil.startTime(date);
        startTime = TimeUtil.date2UTC(TimeUtils.string2Date(startDate));
        // The usage total runs from the new startTime to the current endTime, while the chart
        // covers only the picked start day, up to selEnd.
        getDevUsageCount(startTime, endTime);

        String endDate = TimeUtil.endTime(date);
        selEnd = TimeUtil.date2UTC(TimeUtils.string2Date(endDate));
        getDevTimeCount(startTime, selEnd);
    }
}
