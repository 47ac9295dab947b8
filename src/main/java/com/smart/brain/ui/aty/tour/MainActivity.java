package com.smart.brain.ui.aty.tour;

import com.smart.brain.base.BaseActivity;

/**
 * 导游首页（高德地图）
 */
public class MainActivity extends BaseActivity {
}
