/*
 * Hosts the device statistics screen: a two-tab segment control switches between DevOnlineFrag's
 * chart and DevRentFrag's usage list inside R.id.fl_data, and a toolbar date icon opens a date
 * picker. A picked day is turned into a formatted string and posted as a DateEvent on the
 * activity-scoped event bus, where DevOnlineFrag receives it and reloads its chart. The icon is
 * hidden while the second tab is shown, because that tab has its own start and end pickers.
 * onResume reattaches this fragment to a picker that was restored under the shared tag.
 */
package com.smart.brain.ui.frag.superadmin;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.TimeUtils;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.smart.brain.R;
import com.smart.brain.base.BaseMainFragment;
import com.smart.brain.config.CommonConstant;
import com.smart.brain.event.DateEvent;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

/**
 * 数据统计
 */

public class DataStatisticFrag extends BaseMainFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Tab pages in tab order: index 0 is the online chart and index 1 the usage list; the title
     * array passed to setTabData must follow the same order.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private AppCompatImageView mIvDate;
    /**
     * Null until the first click, then kept so later clicks reinitialise the same dialog instead
     * of building a new one.
     */
    private DatePickerDialog dpd;

    public static DataStatisticFrag newInstance() {

        Bundle args = new Bundle();
        DataStatisticFrag fragment = new DataStatisticFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_data_statis_super_admin, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        Toolbar toolbar = view.findViewById(R.id.tool_bar);
        initToolbarNav(toolbar);
        SegmentTabLayout tabLayout = view.findViewById(R.id.tl_data);
        mIvDate = view.findViewById(R.id.iv_date);

        mFragments.add(DevOnlineFrag.newInstance());
        mFragments.add(DevRentFrag.newInstance());

        tabLayout.setTabData(new String[]{getString(R.string.device_sum_online), getString(R.string.device_sum)} ,
                _mActivity, R.id.fl_data, mFragments);

        mIvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();

                // Both branches set the initial selection to today, so a reopened dialog does not
                // start on the previous pick.
                if (dpd == null) {
                    dpd = DatePickerDialog.newInstance(DataStatisticFrag.this,
                            endDate.get(Calendar.YEAR),
                            endDate.get(Calendar.MONTH),
                            endDate.get(Calendar.DAY_OF_MONTH));
                }else {
                    dpd.initialize(DataStatisticFrag.this,
                            endDate.get(Calendar.YEAR),
                            endDate.get(Calendar.MONTH),
                            endDate.get(Calendar.DAY_OF_MONTH));
                }

                // The earliest selectable day is a fixed start of year, and the latest is endDate,
                // which is still now, so future days cannot be picked.
                startDate.set(Calendar.YEAR, 2018);
                startDate.set(Calendar.MONTH, Calendar.JANUARY);
                startDate.set(Calendar.DAY_OF_MONTH, 1);

                dpd.a(true);
                dpd.b(false);
                dpd.setVersion(DatePickerDialog.Version.VERSION_2);
                dpd.setMinDate(startDate);
                dpd.setMaxDate(endDate);

                // This tag is the one onResume looks up. DevRentFrag's pickers have tags of their
                // own.
                dpd.show(_mActivity.getFragmentManager(), "Datepickerdialog");
            }
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Position 1 is DevRentFrag, the second entry of mFragments; its range comes from
                // its own pickers, so the shared date icon is hidden there and shown again for the
                // chart tab.
                if (position == 1){
                    mIvDate.setVisibility(View.GONE);
                }else {
                    mIvDate.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // A picker restored by the FragmentManager after the activity is recreated is a new
        // instance without the listener given in onClick. It is found by tag and pointed back at
        // this fragment so that a pick made afterwards still reaches onDateSet.
        DatePickerDialog dpd = (DatePickerDialog) _mActivity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        if(dpd != null) dpd.setOnDateSetListener(this);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1. The parts are joined without padding, e.g.
        // (year, 2, 5) gives year-3-5, and the parse and format round trip with
        // CommonConstant.DATE_FORMAT turns that into a string in that format.
        String picked = year + "-" + (monthOfYear + 1)+ "-" + dayOfMonth ;
        long millis = TimeUtils.string2Millis(picked, CommonConstant.DATE_FORMAT);
        String date = TimeUtils.millis2String(millis, CommonConstant.DATE_FORMAT);
        // The event goes on the bus scoped to this activity, so only subscribers registered with
        // the same activity, such as DevOnlineFrag.onDateEvent, receive it.
        EventBusActivityScope.getDefault(_mActivity).post(new DateEvent(date));
    }
}
