/*
 * Sets the home screen's layout and puts a MainFragment into its container as the root fragment,
 * only when one is not already found.
 */
package com.smart.brain.ui.aty.tour;

import android.os.Bundle;

import com.smart.brain.R;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.ui.frag.tour.MainFragment;

/**
 * 导游首页（高德地图）
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_main);
        // If a MainFragment already exists, for example one restored when the activity is
        // recreated, it is reused so that a second copy is not added.
        if (findFragment(MainFragment.class) == null) {
            loadRootFragment(R.id.fl_container, MainFragment.newInstance());
        }
    }
}
