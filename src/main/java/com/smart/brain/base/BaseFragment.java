/*
 * Base fragment that reapplies the stored interface language when created and lays the host
 * activity's window out under the status bar. It keeps one loading dialog in a field that each
 * show replaces. On destroy it cancels NoHttp requests whose sign is this fragment before the
 * superclass teardown, then passes the fragment to App's RefWatcher.
 */
package com.smart.brain.base;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.mellalor.nohttputils.NoHttpUtils;
import com.smart.brain.App;
import com.smart.brain.utils.DialogUtils;
import com.smart.brain.utils.PreferenceUtil;

import java.util.Locale;

import me.yokeyword.fragmentation.SupportFragment;

public class BaseFragment extends SupportFragment {

    /**
     * Last dialog created by showLoadingDialog; closing does not set it back to null.
     */
    private Dialog loadingDialog;
    /**
     * Each call first closes an earlier dialog that was not closed, so one closeLoadingDialog
     * leaves none on screen.
     */
    public void showLoadingDialog(String msg){
        closeLoadingDialog();
        loadingDialog= DialogUtils.loadingDialog(_mActivity,msg);
    }
    public void showLoadingDialog(){
        closeLoadingDialog();
        loadingDialog= DialogUtils.loadingDialog(_mActivity);
    }
    public void closeLoadingDialog(){
        DialogUtils.closeDialog(loadingDialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike BaseActivity there is no device-language fallback, so an empty stored value shows
        // Locale.US and stores "" again.
        switchLanguage(PreferenceUtil.getString("language",""));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The flags are set on the activity's decor view, so they affect the whole window, not
            // just this fragment.
            _mActivity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
    /**
     * 切换语言
     */
    protected void switchLanguage(String language){
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();


        // Only "zh" selects Simplified Chinese; any other value, empty included, gives Locale.US,
        // and the argument is then stored unchanged.
        if("zh".equals(language)){
            configuration.locale= Locale.SIMPLIFIED_CHINESE;
        }else{
            configuration.locale=Locale.US;
        }
        resources.updateConfiguration(configuration,metrics);

        PreferenceUtil.commitString("language",language);//更新数据存储的语言类型
    }

    @Override
    public void onDestroy() {

        LogUtils.e("_mActivity");
        // Cancels requests whose sign is this fragment, and does so before super.onDestroy runs.
        NoHttpUtils.getInstance().cancelBySign(this);
        LogUtils.e("BaseFragment");
        super.onDestroy();
        App.getRefWatcher(_mActivity).watch(this);
    }
}
