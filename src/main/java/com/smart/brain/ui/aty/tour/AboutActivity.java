/*
 * Hosts AboutFrag in fl_container of aty_main.
 */
package com.smart.brain.ui.aty.tour;

import android.os.Bundle;

import com.smart.brain.R;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.ui.frag.AboutFrag;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_main);
        // AboutFrag is loaded only when findFragment finds none already present, so the root
        // fragment is added once.
        if (findFragment(AboutFrag.class) == null) {
            loadRootFragment(R.id.fl_container, AboutFrag.newInstance());
        }
    }
}
