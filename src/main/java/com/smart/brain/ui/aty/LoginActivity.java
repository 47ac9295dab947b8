package com.smart.brain.ui.aty;

import com.smart.brain.base.BaseActivity;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
}
