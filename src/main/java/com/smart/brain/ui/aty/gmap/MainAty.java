/*
 * Hosts MainFrag, the Google-map guide home, in fl_container of aty_main.
 */
package com.smart.brain.ui.aty.gmap;

import android.os.Bundle;

import com.smart.brain.R;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.ui.frag.gmap.MainFrag;

/**
 * 导游首页（谷歌地图）
 */
public class MainAty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_main);
        // MainFrag is loaded only when findFragment finds none already present, so the root
        // fragment is added once.
        if (findFragment(MainFrag.class) == null) {
            loadRootFragment(R.id.fl_container, MainFrag.newInstance());
        }
    }
}
