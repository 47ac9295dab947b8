/*
 * Hosts the main agency screen inside a navigation drawer. On Lollipop and later it lays content
 * under transparent status and navigation bars. It loads either the super-admin or the admin root
 * fragment, chosen by the "isSuperAdmin" flag in the "agency" preferences. Drawer items open the
 * about screen, a language dialog, a cache dialog or a logout dialog, each 250 ms after the drawer
 * starts closing. Fragments open the drawer through onOpenDrawer. Pressing back with the drawer
 * closed sends the user to the home screen instead of closing this screen.
 */
package com.smart.brain.ui.aty.superadmin;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.smart.brain.R;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.base.BaseMainFragment;
import com.smart.brain.d3dialog.D3AlertDialog;
import com.smart.brain.ui.aty.LoginActivity;
import com.smart.brain.ui.aty.tour.AboutActivity;
import com.smart.brain.ui.frag.admin.MainAdminFrag;
import com.smart.brain.ui.frag.superadmin.MainSuperAdminFrag;
import com.smart.brain.utils.CacheDataManager;

public class MainSuperAdminAty extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        BaseMainFragment.OnFragmentOpenDrawerListener {
    private DrawerLayout mDrawer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, which comes later in this method.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // 透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Set transparent statusBar/navigationBar color(透明状态、导航栏)
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.aty_main_admin);
        // Both fragment types are checked, so a screen restored after recreation, which already
        // has one of them, does not get a second root fragment.
        if (findFragment(MainSuperAdminFrag.class) == null && findFragment(MainAdminFrag.class) == null) {
            loadRootFragment(R.id.fl_container, SPUtils.getInstance("agency").getBoolean("isSuperAdmin")
                    ? MainSuperAdminFrag.newInstance() : MainAdminFrag.newInstance());
        }
        initView();
    }

    private void initView() {
        mDrawer = findViewById(R.id.drawer_layout);
        // The toggle is only used to sync its state once; it is not kept or registered as a drawer
        // listener.
        new ActionBarDrawerToggle(
                this, mDrawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close).syncState();
        NavigationView mNavigation = findViewById(R.id.nav_view);
        mNavigation.setNavigationItemSelectedListener(this);
        // A null tint list keeps each menu icon's own colors.
        mNavigation.setItemIconTintList(null);
        mNavigation.setItemBackgroundResource(R.color.white);
        mNavigation.setItemTextAppearance(R.style.tab_appearance);
        mNavigation.inflateMenu(R.menu.aty_super_main_drawer);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
        mDrawer.closeDrawer(GravityCompat.START);
        // The 250 ms delay lets the drawer close before a dialog or another screen appears.
        mDrawer.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (item.getItemId()) {
                    case R.id.nav_about:
                        startActivity(new Intent(MainSuperAdminAty.this, AboutActivity.class));
                        break;
                    case R.id.nav_language:
                        new D3AlertDialog.Builder(MainSuperAdminAty.this)
                                .setTitleText(getString(R.string.switch_language))
                                .setRightButtonText("中文")
                                .setLeftButtonText("English")
                                .setTopIcon(R.mipmap.ic_language_dialog)
                                .setCanceledOnTouchOutside(true)
                                .setOnclickListener(new D3AlertDialog.DialogOnClickListener() {
                                    @Override
                                    public void clickLeftButton(View view) {
                                        // "en" or "zh" is passed to switchLanguage, and goMain
                                        // then reloads this screen.
                                        switchLanguage("en");
                                        // This starts a fresh copy of this screen in its place
                                        // so its text loads in the chosen language.
                                        goMain();
                                    }

                                    @Override
                                    public void clickRightButton(View view) {
                                        switchLanguage("zh");
                                        goMain();
                                    }
                                })
                                .build()
                                .show();
                        break;
                    case R.id.nav_cache:
                        // Reading the cache size can throw; the exception is only printed, and no
                        // dialog appears.
                        try {
                            String totalCacheSize = CacheDataManager.getTotalCacheSize(MainSuperAdminAty.this);
                            String message = getString(R.string.cache_size) + totalCacheSize + ", " + getString(R.string.clean_cache);
                            new D3AlertDialog.Builder(MainSuperAdminAty.this)
                                    .setTitleText(getString(R.string.cache))
                                    .setContentText(message)
                                    .setRightButtonText(getString(R.string.ok))
                                    .setTopIcon(R.mipmap.ic_clean_cache_dialog)
                                    .setOnclickListener(new D3AlertDialog.DialogOnClickListener() {
                                        // Only the right button text is set, so the left handler
                                        // has nothing to do.
                                        @Override
                                        public void clickLeftButton(View view) {

                                        }

                                        @Override
                                        public void clickRightButton(View view) {
                                            // Clears the cache, then confirms with a centred
                                            // toast.
                                            CacheDataManager.clearAllCache(MainSuperAdminAty.this);
                                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                            ToastUtils.showLong(getString(R.string.clean_cache_success));
                                        }
                                    })
                                    .build()
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.nav_logout:
                        new D3AlertDialog.Builder(MainSuperAdminAty.this)
                                .setTitleText(getString(R.string.logout))
                                .setContentText(getString(R.string.exit_message))
                                .setRightButtonText(getString(R.string.ok))
                                .setTopIcon(R.mipmap.ic_log_out_dialog)
                                .setOnclickListener(new D3AlertDialog.DialogOnClickListener() {
                                    @Override
                                    public void clickLeftButton(View view) {

                                    }

                                    @Override
                                    public void clickRightButton(View view) {
                                        logout();
                                    }
                                })
                                .build()
                                .show();
                        break;
                }
            }
        }, 250);
        return true;
    }

    /**
     * Starts a new instance of this screen and finishes the current one, so only one copy stays on
     * the back stack.
     */
    private void goMain() {
        startActivity(new Intent(this, MainSuperAdminAty.class));
        finish();
    }

    private void logout() {
        // isAutoAdmin is set to false in the "agency" preferences before the login screen opens,
        // which takes this screen's place.
        SPUtils.getInstance("agency")
                .put("isAutoAdmin", false);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onOpenDrawer() {
        if (!mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onBackPressedSupport() {
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !mDrawer.isDrawerOpen(GravityCompat.START)) {
            // 返回键时回到桌面（抽屉打开时先关抽屉）
            Intent home = new Intent(Intent.ACTION_MAIN);
            // The home intent is started as a new task, so this screen stays in the background
            // rather than finishing.
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        // Other keys, and back while the drawer is open, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
