package com.smart.brain.ui.aty.tour;

import com.smart.brain.base.BaseActivity;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {
}
