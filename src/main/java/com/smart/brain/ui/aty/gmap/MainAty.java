package com.smart.brain.ui.aty.gmap;

import com.smart.brain.base.BaseActivity;

/**
 * 导游首页（谷歌地图）
 */
public class MainAty extends BaseActivity {
}
