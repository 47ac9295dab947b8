/*
 * Hosts the admin tabs, the statistics page and the tour group page, and switches between them
 * with a bottom navigation bar. onActivityCreated either creates both children and loads them into
 * the tab container with the statistics page visible, or, when a statistics child already exists
 * after recreation, looks both up by class instead of adding duplicates. The navigation listener
 * uses the item index directly into mFragments, so the bar's item order must match DATA_STATISTIC
 * and TOUR_GROUP.
 */
package com.smart.brain.ui.frag.admin;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.brain.R;
import com.smart.brain.base.BaseMainFragment;
import com.wakehao.bar.BottomNavigationBar;
import com.wakehao.bar.BottomNavigationItemWithDot;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * admin的主界面
 */
public class MainAdminFrag extends BaseMainFragment{

    private final static int DATA_STATISTIC = 0;
    private final static int TOUR_GROUP = 1;

    /**
     * Slots follow the index constants; both are filled in onActivityCreated before any tab can be
     * selected.
     */
    private SupportFragment[] mFragments = new SupportFragment[2];

    public static MainAdminFrag newInstance() {

        Bundle args = new Bundle();

        MainAdminFrag fragment = new MainAdminFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_main_admin, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the statistics child is checked; finding it is taken to mean both children were
        // restored.
        SupportFragment fragment = findChildFragment(DataStatisticFrag.class);
        if (fragment == null) {
            mFragments[DATA_STATISTIC] = DataStatisticFrag.newInstance();
            mFragments[TOUR_GROUP] = TourGroupFrag.newInstance();
            loadMultipleRootFragment(R.id.fl_tab_container, DATA_STATISTIC,
                    mFragments[DATA_STATISTIC], mFragments[TOUR_GROUP]);
        } else {
            // 已有子Fragment时直接复用
            mFragments[DATA_STATISTIC] = fragment;
            mFragments[TOUR_GROUP] = findChildFragment(TourGroupFrag.class);
        }
    }

    private void initView(View view) {
        BottomNavigationBar mBottomNav = view.findViewById(R.id.bottomBar);
        mBottomNav.setOnNavigationItemSelectedListener(new BottomNavigationBar.OnNavigationItemSelectedListener() {
            @Override
            public void onNavigationItemSelectedAgain(@NonNull BottomNavigationItemWithDot item, int index) {

            }

            @Override
            public boolean onNavigationItemSelected(@NonNull BottomNavigationItemWithDot item, int index) {
                //Hide OR Show Fragment
                showHideFragment(mFragments[index]);
                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
