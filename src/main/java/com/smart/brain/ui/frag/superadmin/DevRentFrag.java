/*
 * Lists device usage per travel agency between a start day and an end day, with a total count
 * above the list. Each range change sends two requests: one for the total shown in mTvCount and
 * one for the per-agency list held in mBeanList. A range change is the initial load of today, a
 * pull-to-refresh, or a pick in either date dialog. The start and end dialogs limit each other
 * through the stored year, month and day fields. A text watcher filters the list by agency name or
 * by characterParser.getSelling of it, and picking a date clears the search box, which resets the
 * filter.
 */
package com.smart.brain.ui.frag.superadmin;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.mellalor.nohttputils.NoHttpUtils;
import com.smart.brain.R;
import com.smart.brain.adapter.RentAdapter;
import com.smart.brain.base.BaseMainFragment;
import com.smart.brain.bean.UsageBean;
import com.smart.brain.config.CommonConstant;
import com.smart.brain.rv.ListRecyclerView;
import com.smart.brain.utils.AgencyNameComparator;
import com.smart.brain.utils.CharacterParser;
import com.smart.brain.utils.TimeUtil;
import com.smart.brain.widget.CircularProgressBar;
import com.smart.brain.widget.ClearEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Des:设备使用数量
 */
public class DevRentFrag extends BaseMainFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * The full result of the last list reply; the adapter is built with this list, and
     * filterAgency builds its filtered lists from it.
     */
    private List<UsageBean> mBeanList;
    private RentAdapter mAdapter;
    private ClearEditText mEtSearch;
    private AppCompatTextView mTvStartDate;
    private AppCompatTextView mTvEndDate;
    private CharacterParser characterParser;
    private AgencyNameComparator agencyNameComparator;
    /**
     * UTC range strings from TimeUtil.date2UTC. The start is changed only by the start picker and
     * the end only by the end picker, and both are sent with every request.
     */
    private String startTime;
    private String endTime;
    /**
     * The last start pick, with a one-based month; all three stay 0 until the first start pick,
     * which is how the end dialog tells whether a start exists.
     */
    private int month;
    private int day;
    private int year;
    /**
     * The last end pick, with a one-based month; all three stay 0 until the first end pick, which
     * the start dialog checks before capping its maximum.
     */
    private int endMonth;
    private int endDay;
    private int endYear;
    private AppCompatTextView mTvCount;
    private SwipeRefreshLayout mSwipeRefresh;

    public static DevRentFrag newInstance() {

        Bundle args = new Bundle();
        DevRentFrag fragment = new DevRentFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_dev_rent_super_admin, container, false);
        // initView must run first, because it looks up mEtSearch and the date labels that
        // intiEditView and initDate use.
        initView(view);
        intiEditView();
        initDate();
        return view;
    }

    private void initView(View view) {
        mEtSearch = view.findViewById(R.id.et_search);
        mTvStartDate = view.findViewById(R.id.tv_start_date);
        mTvEndDate = view.findViewById(R.id.tv_end_date);
        CircularProgressBar progressBar = view.findViewById(R.id.custom_progress);
        mTvCount = view.findViewById(R.id.tv_total_usage);
        ListRecyclerView recyclerView = view.findViewById(R.id.rv_usage);
        View emptyView = view.findViewById(R.id.empty_view);
        mSwipeRefresh = view.findViewById(R.id.swipe_usage);

        progressBar.setProgressWithAnimation(100);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent);

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both requests reuse the current range. The spinner is stopped only by
                // getAgencyList's callbacks, since getDevUsageCount never touches it.
                getDevUsageCount(startTime, endTime);
                getAgencyList(startTime, endTime);
                LogUtils.e(startTime);
                LogUtils.e(endTime);
            }
        });

        mTvStartDate.setOnClickListener(this);
        mTvEndDate.setOnClickListener(this);

        mBeanList = new ArrayList<>();
        characterParser = CharacterParser.getInstance();
        agencyNameComparator = new AgencyNameComparator();
        //排序
        Collections.sort(mBeanList, agencyNameComparator);
        // The adapter is built with mBeanList; agencyList later clears and refills that same list
        // before calling notifyDataSetChanged.
        mAdapter = new RentAdapter(_mActivity, mBeanList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setEmptyView(emptyView);

    }

    private void intiEditView() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke runs the filter again; an empty box restores the full list,
                // hides the keyboard and clears focus.
                filterAgency(s.toString());
                if (TextUtils.isEmpty(s.toString())) {
                    hideInput();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void hideInput() {
        hideSoftInput();
        mEtSearch.clearFocus();
    }

    /**
     * An empty filter uses mBeanList directly, so the sort below reorders the master list in
     * place. Otherwise a new list keeps the entries whose lower-cased name contains the
     * lower-cased filter or whose getSelling result starts with it; for example, the filter "AB"
     * keeps the name "xAbc" through contains.
     */
    private void filterAgency(String filterStr) {
        List<UsageBean> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = mBeanList;
        } else {
            filterDateList.clear();
            for(UsageBean sortModel : mBeanList){
                String agencyName = sortModel.getTravelAgencyName();
                filterStr = filterStr.toLowerCase();
                agencyName = agencyName.toLowerCase();
                String pingYin = characterParser.getSelling(agencyName);
                if(pingYin.startsWith(filterStr) || agencyName.contains(filterStr)){
                    filterDateList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDateList, agencyNameComparator);
        mAdapter.updateListView(filterDateList);
    }

    private void initDate() {
        // Both date labels start on today, and the first range runs from TimeUtil.startTime to
        // TimeUtil.endTime of that one day.
        String nowDateStr = TimeUtils.getNowString(CommonConstant.DATE_FORMAT);

        mTvStartDate.setText(nowDateStr);
        mTvEndDate.setText(nowDateStr);

        String start = TimeUtil.startTime(nowDateStr);
        String end = TimeUtil.endTime(nowDateStr);

        Date startDate = TimeUtils.string2Date(start);
        Date endDate = TimeUtils.string2Date(end);

        startTime = TimeUtil.date2UTC(startDate);
        endTime = TimeUtil.date2UTC(endDate);

        LogUtils.e(startTime);
        LogUtils.e(endTime);

        getDevUsageCount(startTime, endTime);
        getAgencyList(startTime, endTime);
    }

    /**
     * Code 1 leaves the previous total on screen. Any other Code writes optInt("Data"), which is 0
     * when Data is missing or is not a number.
     */
    private void getDevUsageCount(String startTime, String endTime) {
        NoHttpUtils.getInstance().newRequest()
                .setUrl("http://app.example/WebAppService.asmx/GetAllTravelAgencyDeviceUseAccount")
                .addParam("StartTime", startTime)
                .addParam("EndTime", endTime)
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject response) {
                        int code = response.optInt("Code");
                        int data = response.optInt("Data");
                        if (code == 1) {
                            return;
                        }
                        mTvCount.setText(String.valueOf(data));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(e.getMessage());
                    }
                })
                .execute();
    }

    private void getAgencyList(String startTime, String endTime){
        NoHttpUtils.getInstance().newRequest()
                .setUrl("http://app.example/WebAppService.asmx/GetAgencyDeviceUseAccountList")
                .addParam("StartTime", startTime)
                .addParam("EndTime", endTime)
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject response) {
                        int code = response.optInt("Code");
                        // Code 1 keeps the current list and only stops the spinner.
                        if (code == 1) {
                            mSwipeRefresh.setRefreshing(false);
                            return;
                        }
                        JSONArray data = response.optJSONArray("Data");
                        agencyList(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefresh.setRefreshing(false);
                        LogUtils.e(e.getMessage());
                    }
                })
                .execute();
    }

    private void agencyList(JSONArray data) {
        // The Data array is serialised again and parsed by fastjson into UsageBean entries; it is
        // not sorted here, whereas filterAgency's output always is.
        List<UsageBean> usages = JSON.parseObject(data.toString(), new TypeReference<ArrayList<UsageBean>>() {
        });
        // An empty result empties mBeanList, redraws and stops the spinner.
        if (usages.size() == 0) {
            mBeanList.clear();
            mSwipeRefresh.setRefreshing(false);
            mAdapter.notifyDataSetChanged();
            return;
        }
        mBeanList.clear();
        mBeanList.addAll(usages);
        mAdapter.notifyDataSetChanged();
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        // Both Calendars start at now; endDate also serves as today's bound, and each click builds
        // a new dialog with today selected.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        DatePickerDialog dpd;

        switch (v.getId()) {
            case R.id.tv_start_date:
                dpd = DatePickerDialog.newInstance(DevRentFrag.this,
                        endDate.get(Calendar.YEAR),
                        endDate.get(Calendar.MONTH),
                        endDate.get(Calendar.DAY_OF_MONTH));

                startDate.set(Calendar.YEAR, 2018);
                startDate.set(Calendar.MONTH, Calendar.JANUARY);
                startDate.set(Calendar.DAY_OF_MONTH, 1);

                dpd.setMinDate(startDate);

                // endMonth and endDay stay 0 until an end date is picked. After that the start
                // dialog cannot go past the end day; before it, the maximum is today.
                if (endMonth != 0 && endDay != 0){
                    // The earlier pick, its year included; endMonth - 1 converts back to
                    // Calendar's zero-based month.
                    endDate.set(Calendar.YEAR, endYear);
                    endDate.set(Calendar.MONTH, endMonth - 1);
                    endDate.set(Calendar.DAY_OF_MONTH, endDay);
                    dpd.setMaxDate(endDate);
                }else {
                    dpd.setMaxDate(endDate);
                }

                dpd.a(true);
                dpd.b(false);
                dpd.setVersion(DatePickerDialog.Version.VERSION_2);
                dpd.show(_mActivity.getFragmentManager(), "Datepickerdialog_rent");
                break;
            case R.id.tv_end_date:
                dpd = DatePickerDialog.newInstance(DevRentFrag.this,
                        endDate.get(Calendar.YEAR),
                        endDate.get(Calendar.MONTH),
                        endDate.get(Calendar.DAY_OF_MONTH));

                startDate.set(Calendar.YEAR, year);
                startDate.set(Calendar.MONTH, month - 1);
                startDate.set(Calendar.DAY_OF_MONTH, day);

                // With month and day both 0 no start has been picked, so the minimum is today, and
                // together with a maximum of today only today can be chosen. Otherwise month - 1
                // restores the zero-based month, e.g. a stored 3 sets MONTH to 2, and the minimum
                // becomes the start day.
                if (month == 0 && day == 0){
                    dpd.setMinDate(endDate);
                }else {
                    dpd.setMinDate(startDate);
                }

                dpd.setMaxDate(endDate);

                dpd.a(true);
                dpd.b(false);
                dpd.setVersion(DatePickerDialog.Version.VERSION_2);
                dpd.show(_mActivity.getFragmentManager(), "Datepickerdialog_rent_end");
                // The end pick is handled here and not in this fragment's onDateSet, because that
                // method writes the start fields.
                dpd.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        endYear = year;
                        // The month is stored one-based, e.g. monthOfYear 4 is stored as 5; the
                        // start dialog subtracts 1 again.
                        endMonth = monthOfYear + 1;
                        endDay = dayOfMonth;
                        String picked = year + "-" + (endMonth) + "-" + endDay;
                        long millis = TimeUtils.string2Millis(picked, CommonConstant.DATE_FORMAT);
                        String date = TimeUtils.millis2String(millis, CommonConstant.DATE_FORMAT);
                        mTvEndDate.setText(date);
                        // Only endTime changes, and startTime keeps its last value. The unpadded
                        // picked string is passed here, while the start path uses the reformatted
                        // date.
                        String end = TimeUtil.endTime(picked);
                        Date endDate = TimeUtils.string2Date(end);
                        endTime = TimeUtil.date2UTC(endDate);

                        // Clearing the box fires the text watcher, which resets the filter to the
                        // full list and hides the keyboard before the new replies arrive.
                        mEtSearch.setText("");
                        hideInput();

                        getDevUsageCount(startTime, endTime);
                        getAgencyList(startTime, endTime);
                    }
                });
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This reattaches the fragment itself as listener to its start picker, found by the tag
        // that neither its end picker nor the online chart's picker uses.
        DatePickerDialog dpd = (DatePickerDialog) _mActivity.getFragmentManager().findFragmentByTag("Datepickerdialog_rent");
        if(dpd != null) dpd.setOnDateSetListener(this);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int day) {
        // Handles only the start dialog. It stores the one-based start fields that the end dialog
        // reads for its minimum, shows the formatted date, and recomputes startTime while endTime
        // keeps its value.
        this.year = year;
        month = monthOfYear + 1;
        this.day = day;
        String picked = year + "-" + (month)+ "-" + this.day ;
        long millis = TimeUtils.string2Millis(picked, CommonConstant.DATE_FORMAT);
        String date = TimeUtils.millis2String(millis, CommonConstant.DATE_FORMAT);
        mTvStartDate.setText(date);
        String start = TimeUtil.startTime(date);
        Date startDate = TimeUtils.string2Date(start);
        startTime = TimeUtil.date2UTC(startDate);

        mEtSearch.setText("");
        hideInput();

        // Both requests are sent with the new start and the existing end.
        getDevUsageCount(startTime, endTime);
        getAgencyList(startTime, endTime);
    }
}
