/*
 * Application entry point that sets up the speech SDK, logging, crash reporting, push, the HTTP
 * client, the fragment stack and leak and block detection in onCreate, and keeps a static instance
 * for global access. It also caches agency and tour account fields: each getter falls back to its
 * SharedPreferences file (agency or tour) when the field is empty, while setters change only the
 * in-memory field. Activity lifecycle callbacks count started activities to log switches between
 * foreground and background.
 */
package com.smart.brain;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.a.a.a;
import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.github.moduth.blockcanary.BlockCanary;
import com.github.moduth.blockcanary.BlockCanaryContext;
import com.iflytek.cloud.SpeechUtility;
import com.mellalor.nohttputils.NoHttpUtils;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.bugly.crashreport.CrashReport;

import me.yokeyword.fragmentation.Fragmentation;
import me.yokeyword.fragmentation.helper.ExceptionHandler;

public class App extends MultiDexApplication {

    /**
     * Names of the preference files read through SPUtils; agency getters use SP_AGENCY, while
     * tour, team and agencyId getters use SP_TOUR.
     */
    public static final String SP_AGENCY = "agency";
    public static final String SP_TOUR = "tour";

    /**
     * Drives the debug switches for logging, crash reporting, push, the fragment stack and HTTP
     * logs; false turns them all off.
     */
    private boolean isDebug = false;//调试模式
    /**
     * Number of started but not yet stopped activities; 0 means no activity is visible.
     */
    public int count = 0;

    private RefWatcher mRefWatcher;

    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static App instance;

    private String agencyAcc;
    private String agencyPwd;
    private String agencyName;
    private String tAgencyID;
    private String tourAcc;
    private String tourPwd;
    private String tourName;
    private String teamID;
    private String agencyId;

    public String getAgencyAcc() {
        if (TextUtils.isEmpty(agencyAcc)) {
            // Preferences are read only while the field is null or empty, so a value given to the
            // setter wins over the stored one and is not written back to preferences.
            this.agencyAcc = SPUtils.getInstance(SP_AGENCY).getString("agencyAcc");
        }
        return agencyAcc;
    }

    public void setAgencyAcc(String agencyAcc) {
        this.agencyAcc = agencyAcc;
    }

    public String getAgencyPwd() {
        if (TextUtils.isEmpty(agencyPwd)) {
            this.agencyPwd = SPUtils.getInstance(SP_AGENCY).getString("agencyPwd");
        }
        return agencyPwd;
    }

    public void setAgencyPwd(String agencyPwd) {
        this.agencyPwd = agencyPwd;
    }

    public String gettAgencyID() {
        if (TextUtils.isEmpty(tAgencyID)) {
            this.tAgencyID = SPUtils.getInstance(SP_AGENCY).getString("tAgencyID");
        }
        return tAgencyID;
    }

    public void settAgencyID(String tAgencyID) {
        this.tAgencyID = tAgencyID;
    }

    public String getAgencyName() {
        if (TextUtils.isEmpty(agencyName)) {
            this.agencyName = SPUtils.getInstance(SP_AGENCY).getString("agencyName");
        }
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public String getTourAcc() {
        if (TextUtils.isEmpty(tourAcc)) {
            this.tourAcc = SPUtils.getInstance(SP_TOUR).getString("tourAcc");
        }
        return tourAcc;
    }

    public void setTourAcc(String tourAcc) {
        this.tourAcc = tourAcc;
    }

    public String getTourPwd() {
        if (TextUtils.isEmpty(tourPwd)) {
            this.tourPwd = SPUtils.getInstance(SP_TOUR).getString("tourPwd");
        }
        return tourPwd;
    }

    public void setTourPwd(String tourPwd) {
        this.tourPwd = tourPwd;
    }

    public String getTourName() {
        if (TextUtils.isEmpty(tourName)) {
            this.tourName = SPUtils.getInstance(SP_TOUR).getString("tourName");
        }
        return tourName;
    }

    public void setTourName(String tourName) {
        this.tourName = tourName;
    }

    public String getTeamID() {
        if (TextUtils.isEmpty(teamID)) {
            // The stored key is teamId, which differs in case from the field name.
            this.teamID = SPUtils.getInstance(SP_TOUR).getString("teamId");
        }
        return teamID;
    }

    public void setTeamID(String teamID) {
        this.teamID = teamID;
    }

    public String getAgencyID() {
        if (TextUtils.isEmpty(this.agencyId)) {
            // Unlike the other agency values, agencyId is read from the tour file, not SP_AGENCY.
            this.agencyId = SPUtils.getInstance(SP_TOUR).getString("agencyId");
        }
        return agencyId;
    }

    public void setAgencyID(String agencyId) {
        this.agencyId = agencyId;
    }

    @Override
    public void onCreate() {
        // 初始化讯飞语音
        SpeechUtility.createUtility(App.this, new StringBuffer().append("appid=").append(getString(R.string.app_id)).append(",")
                .append("engine_mode=msc")
                .toString());
        // The speech utility is created before super.onCreate, from a settings string built from
        // the app_id resource plus engine_mode=msc.
        super.onCreate();
        lifecycleCallbacks();
        // Assigned before the init calls below, so code they trigger can already reach
        // getInstance.
        instance = this;
        Utils.init(this);

        initLog();
        initCrash();
        initHttp();
        initStack();

        // initLeakCanary returns early in LeakCanary's analyzer process, leaving mRefWatcher null
        // there.
        initLeakCanary();
        BlockCanary.install(this, new AppBlockCanaryContext()).start();

    }

    /**
     * Uses BlockCanaryContext's default settings unchanged.
     */
    private class AppBlockCanaryContext extends BlockCanaryContext {

    }

    /**
     * App Lifecycle
     */
    private void lifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                LogUtils.d(activity + "onActivityStopped");
                // Decremented on stop and incremented on start, so count reaches 0 only when the
                // last started activity stops; e.g. A started (1), B started (2), A stopped (1), B
                // stopped (0) logs the switch to background.
                count--;
                if (count == 0) {
                    LogUtils.d(">>>>> 切到后台 lifecycle");
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtils.d(activity + "onActivityStarted");
                // Checked before the increment, so only the first activity started while count is
                // 0 logs the switch to foreground.
                if (count == 0) {
                    LogUtils.d(">>>>> 切到前台 lifecycle");
                }
                count++;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtils.d(activity + "onActivitySaveInstanceState");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.d(activity + "onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtils.d(activity + "onActivityPaused");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtils.d(activity + "onActivityDestroyed");
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtils.d(activity + "onActivityCreated");
            }
        });
    }

    private static final String TAG = "BrainRx";

    /**
     * 初始化 崩溃日志 Bugly
     */
    private void initCrash() {
        setStrictMode();

        a.a(this, 3, TAG, isDebug);

        //腾讯的 bugly crash
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", isDebug);

        //极光推送
        JPushInterface.setDebugMode(isDebug);
        // JPush debug mode follows isDebug and is set before init.
        JPushInterface.init(this);
        JPushInterface.getRegistrationID(getApplicationContext());
    }

    @TargetApi(9)
    protected void setStrictMode() {
        // 线程策略全部放行，VM 策略检测全部问题并记录日志
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .permitAll()
                .build());
        // The thread policy permits everything, so disk and network work on the main thread is not
        // flagged, while the VM policy detects every VM check and only logs violations.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }

    /**
     * 栈初始化 fragmentation
     */
    private void initStack() {
        Fragmentation.builder()
                .stackViewMode(Fragmentation.BUBBLE) // 栈视图显示模式
                .debug(isDebug) // 是否在控制台打印日志
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        // The crash reporter is initialized again before posting the fragment
                        // exception, with the same app id and debug flag as initCrash.
                        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", isDebug);
                        CrashReport.postCatchedException(e);
                    }
                })
                .install(); // 初始化
    }

    /**
     * 日志初始化 LogUtils
     */
    private void initLog() {
        LogUtils.getLogConfig()
                .configAllowLog(isDebug)        //日志开关
                .configTagPrefix("Tour")    //全局标签
                .configShowBorders(isDebug)     //显示水平分割线
                .configMethodOffset(2)           //水平分割行显示的方法个数
                .configFormatTag("%d{HH:mm:ss:SSS} %t %c{-5}");     //日志布局
    }

    /**
     * 网络服务初始化
     */
    private void initHttp() {
        // Client-wide defaults: caching on, HTTP logging tied to isDebug, three retries and four
        // threads; the final init call applies them.
        NoHttpUtils.init(getApplicationContext())
                .setCookieLogEnabled(false)//设置不打印cookie
                .setCacheEnabled(true)//是否开启默认缓存
                .setLogEnabled(isDebug)//设置http打印log
                .setLoggerTag("BrainRx")//设置默认log标识
                .setTimeout(-2)//设置默认超时时间
                .setRetryCount(3)//设置失败重试次数
                .setMaxThreads(4)//设置线程数
                .setErrorText(getString(R.string.generic_error))//默认错误提示语
                .init();//应用配置
    }

    /**
     * 内存泄漏检测
     */
    private void initLeakCanary() {
        // LeakCanary runs its heap analysis in a separate process; returning here keeps the
        // watcher from being installed in that process.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        mRefWatcher = LeakCanary.install(this);
    }

    public static RefWatcher getRefWatcher(Context context) {
        // Any context works because its application context is cast to App; the result is null
        // before onCreate or in the analyzer process.
        App application = (App) context.getApplicationContext();
        return application.mRefWatcher;
    }

    public static App getInstance() {
        return instance;
    }
}
