package com.smart.brain;

import android.os.Bundle;

import com.smart.brain.base.BaseActivity;

import me.yokeyword.fragmentation.e;

/** Test host: shows one fragment alone, for a tab whose home isn't built yet. */
public class HostActivity extends BaseActivity {

    static e fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_main);
        loadRootFragment(R.id.fl_container, fragment);
    }
}
