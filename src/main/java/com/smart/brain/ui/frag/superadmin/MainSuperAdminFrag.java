/*
 * Hosts two tab pages in a child container and switches between them from a bottom navigation bar.
 * onActivityCreated fills mFragments, either by creating and loading both pages or by reusing the
 * ones already attached. The bar listener set up in initView then shows whichever array entry
 * matches the tapped position. That listener depends on the array having been filled first, and
 * the bar's item order has to follow the index constants.
 */
package com.smart.brain.ui.frag.superadmin;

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

public class MainSuperAdminFrag extends BaseMainFragment {

    private static final int DATA_STATISTIC = 0;                                 //数据统计
    private static final int SCENIC_SERVICES = 1;                               //景区服务

    /**
     * Indexed by DATA_STATISTIC and SCENIC_SERVICES. The bar position is used directly as the
     * index, so a third bar item would need a third slot here.
     */
    private SupportFragment[] mFragments = new SupportFragment[2];

    public static MainSuperAdminFrag newInstance() {

        Bundle args = new Bundle();

        MainSuperAdminFrag fragment = new MainSuperAdminFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_main_super_admin, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If DataStatisticFrag is already a child, the pages were attached earlier, for example
        // before a recreation. The existing instances are then looked up instead of adding a
        // second set.
        SupportFragment fragment = findChildFragment(DataStatisticFrag.class);
        if (fragment == null) {
            mFragments[DATA_STATISTIC] = DataStatisticFrag.newInstance();
            mFragments[SCENIC_SERVICES] = ScenicServiceFrag.newInstance();

            // Loads both pages into fl_tab_container and shows the one at DATA_STATISTIC, index 0.
            // The other page stays hidden until it is selected on the bar.
            loadMultipleRootFragment(
                    R.id.fl_tab_container, DATA_STATISTIC,
                    mFragments[DATA_STATISTIC],
                    mFragments[SCENIC_SERVICES]);
        } else {
            mFragments[DATA_STATISTIC] = fragment;
            mFragments[SCENIC_SERVICES] = findChildFragment(ScenicServiceFrag.class);
        }
    }

    private void initView(View view) {
        BottomNavigationBar bar = view.findViewById(R.id.bottomBar);
        bar.setOnNavigationItemSelectedListener(new BottomNavigationBar.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull BottomNavigationItemWithDot item, int position) {
                // Tapping position 1 shows mFragments[1], the scenic service page, and hides the
                // other one.
                showHideFragment(mFragments[position]);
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
