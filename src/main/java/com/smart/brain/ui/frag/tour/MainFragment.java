/*
 * Hosts four tab pages in a child container and switches between them from a bottom navigation
 * bar. It also broadcasts MAP_ACTION whenever the locate tab is chosen. onActivityCreated either
 * creates and loads all four pages or looks up the ones already attached. The bar listener from
 * initView indexes mFragments with the tapped position, so the bar's items must follow the order
 * LOCATE, VISITORS, ROUTE_LIST, SETTINGS.
 */
package com.smart.brain.ui.frag.tour;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.brain.R;
import com.smart.brain.base.BaseFragment;
import com.wakehao.bar.BottomNavigationBar;
import com.wakehao.bar.BottomNavigationItemWithDot;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * <p>
 * 主界面
 */

public class MainFragment extends BaseFragment {

    private static final int LOCATE = 0;                    //定位
    private static final int VISITORS = 1;                  //游客管理
    private static final int ROUTE_LIST = 2;                //行程单

    private static final int SETTINGS = 3;                  //设置

    /**
     * One slot per tab constant, filled in onActivityCreated. The bar listener reads a slot by the
     * tapped position.
     */
    private SupportFragment[] mFragments = new SupportFragment[4];

    /**
     * Action of the broadcast sent through the host activity when the locate tab is selected.
     * Receivers registered for this action hear each time that tab is brought back into view.
     */
    public static final String MAP_ACTION = "com.smart.tour.MAP_REFRESH";

    public static MainFragment newInstance() {

        Bundle args = new Bundle();

        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If LocateFragment is already a child, the pages were attached earlier. All four are then
        // fetched with findChildFragment rather than created again.
        SupportFragment fragment = findChildFragment(LocateFragment.class);
        if (fragment == null) {
            mFragments[LOCATE] = LocateFragment.newInstance();
            mFragments[VISITORS] = VisitorsManageFrag.newInstance(3);
            mFragments[ROUTE_LIST] = RouteListFrag.newInstance();
            mFragments[SETTINGS] = SettingsFragment.newInstance();

            // Loads all four pages into fl_tab_container and shows LOCATE, index 0. The other
            // three stay hidden until they are selected on the bar.
            loadMultipleRootFragment(
                    R.id.fl_tab_container, LOCATE,
                    mFragments[LOCATE],
                    mFragments[VISITORS],
                    mFragments[ROUTE_LIST],
                    mFragments[SETTINGS]);
        } else {
            mFragments[LOCATE] = fragment;
            mFragments[VISITORS] = findChildFragment(VisitorsManageFrag.class);
            mFragments[ROUTE_LIST] = findChildFragment(RouteListFrag.class);
            mFragments[SETTINGS] = findChildFragment(SettingsFragment.class);
        }
    }

    private void initView(View view) {
        BottomNavigationBar bar = view.findViewById(R.id.bottomBar);
        bar.setOnNavigationItemSelectedListener(new BottomNavigationBar.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull BottomNavigationItemWithDot item, int position) {
                showHideFragment(mFragments[position]);
                // Selecting position 0 both shows the locate page and broadcasts MAP_ACTION. Other
                // positions only switch the visible page.
                if (position == LOCATE) {
                    Intent intent = new Intent(MAP_ACTION);
                    _mActivity.sendBroadcast(intent);
                }
                return true;
            }

            @Override
            public void onNavigationItemSelectedAgain(@NonNull BottomNavigationItemWithDot item, int position) {

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
