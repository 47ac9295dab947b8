/*
 * Hosts four tab fragments (locate, visitors, route list, settings) in one container and switches
 * between them from a bottom navigation bar. onCreateView wires the bar's listener.
 * onActivityCreated then fills mFragments, either by creating and loading all four tabs or, when
 * they already exist as children, by looking them up by class. The listener indexes mFragments by
 * the bar position, so the two must line up. Choosing the locate tab also sends the MAP_ACTION
 * broadcast.
 */
package com.smart.brain.ui.frag.gmap;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.brain.R;
import com.smart.brain.base.BaseFragment;
import com.smart.brain.ui.frag.tour.RouteListFrag;
import com.smart.brain.ui.frag.tour.VisitorsManageFrag;
import com.wakehao.bar.BottomNavigationBar;
import com.wakehao.bar.BottomNavigationItemWithDot;

import me.yokeyword.fragmentation.SupportFragment;

public class MainFrag extends BaseFragment {
    /**
     * These indices are both slots in mFragments and the positions the bar reports, so the bar's
     * item order must match them; for example, position 2 shows the route list tab.
     */
    private static final int LOCATE = 0;
    private static final int VISITORS = 1;
    private static final int ROUTE_LIST = 2;
    private static final int SETTINGS = 3;

    /**
     * Holds one instance per tab, indexed by the constants above; it stays empty until
     * onActivityCreated runs.
     */
    private SupportFragment[] mFragments = new SupportFragment[4];
    // Broadcast action that asks the map tab to refresh
    public static final String MAP_ACTION = "com.smart.tour.MAP_REFRESH";

    public static MainFrag newInstance() {

        Bundle args = new Bundle();

        MainFrag fragment = new MainFrag();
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

        // An existing LocateFrag child means the tabs were already added, for example after the
        // fragment is recreated, so they are looked up instead of loading a second set.
        SupportFragment fragment = findChildFragment(LocateFrag.class);
        if (fragment == null) {
            mFragments[LOCATE] = LocateFrag.newInstance();
            mFragments[VISITORS] = VisitorsManageFrag.newInstance(4);
            mFragments[ROUTE_LIST] = RouteListFrag.newInstance();
            mFragments[SETTINGS] = SettingsFrag.newInstance();

            // Adds all four fragments to fl_tab_container and shows only the LOCATE one; later tab
            // switches just show and hide these same instances.
            loadMultipleRootFragment(R.id.fl_tab_container, LOCATE,
                    mFragments[LOCATE],
                    mFragments[VISITORS],
                    mFragments[ROUTE_LIST],
                    mFragments[SETTINGS]);
        } else {
            mFragments[LOCATE] = fragment;
            mFragments[VISITORS] = findChildFragment(VisitorsManageFrag.class);
            mFragments[ROUTE_LIST] = findChildFragment(RouteListFrag.class);
            mFragments[SETTINGS] = findChildFragment(SettingsFrag.class);
        }
    }

    private void initView(View view) {

        BottomNavigationBar bottomNavigationBar = view.findViewById(R.id.bottomBar);
        bottomNavigationBar.setOnNavigationItemSelectedListener(new BottomNavigationBar.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull BottomNavigationItemWithDot item, int position) {
                showHideFragment(mFragments[position]);
                // Only the locate tab triggers the refresh broadcast, and it is sent each time
                // that tab is chosen.
                if (position == LOCATE) {
                    Intent intent = new Intent(MAP_ACTION);
                    _mActivity.sendBroadcast(intent);
                }
                return true;
            }


            // Choosing the tab that is already selected does nothing.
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
