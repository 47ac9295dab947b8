/*
 * Drives a settings screen of nine rows, each routed through the single onClick switch keyed on
 * view id. The contact, mode, password and about rows set an Intent that is started after the
 * switch; the other rows show a D3AlertDialog whose buttons run the action. Power-off and logout
 * send POST requests built with NoHttpUtils using the agency and team IDs held by App, and report
 * the result by toast or by moving to the login screen. The language and map choices both end by
 * starting one of two map activities, and the cache row reads and clears storage through
 * CacheDataManager.
 */
package com.smart.brain.ui.frag.gmap;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.allen.library.SuperTextView;
import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.base.BaseFragment;
import com.smart.brain.d3dialog.D3AlertDialog;
import com.smart.brain.ui.aty.LoginActivity;
import com.smart.brain.ui.aty.gmap.MainAty;
import com.smart.brain.ui.aty.tour.AboutActivity;
import com.smart.brain.ui.aty.tour.ChangePwdAty;
import com.smart.brain.ui.aty.tour.ContactsAty;
import com.smart.brain.ui.aty.tour.MainActivity;
import com.smart.brain.ui.aty.tour.WorkModeAty;
import com.smart.brain.utils.CacheDataManager;

import org.json.JSONObject;

public class SettingsFrag extends BaseFragment implements View.OnClickListener {

    public static SettingsFrag newInstance() {
        return new SettingsFrag();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        TextView tvContent = view.findViewById(R.id.tv_content);
        // The inflated layout carries a shared title view, tv_content, which is filled with the
        // setting string here.
        tvContent.setText(getResources().getString(R.string.setting));
        initView(view);

        return view;
    }

    /**
     * Every row uses this fragment as its click listener, so a new row needs both a listener here
     * and a case in onClick; a view id with no case falls to default and does nothing.
     */
    private void initView(View view) {
        SuperTextView stvContact = view.findViewById(R.id.stv_contact);
        SuperTextView stvMode = view.findViewById(R.id.stv_mode);
        SuperTextView stvPwd = view.findViewById(R.id.stv_pwd);
        SuperTextView stvOff = view.findViewById(R.id.stv_off);
        SuperTextView stvCache = view.findViewById(R.id.stv_cache);
        SuperTextView stvLanguage = view.findViewById(R.id.stv_language);
        SuperTextView stvMaps = view.findViewById(R.id.stv_maps);
        SuperTextView stvAbout = view.findViewById(R.id.stv_about);
        SuperTextView stvLogout = view.findViewById(R.id.stv_logout);
        stvContact.setOnClickListener(this);
        stvMode.setOnClickListener(this);
        stvPwd.setOnClickListener(this);
        stvOff.setOnClickListener(this);
        stvCache.setOnClickListener(this);
        stvLanguage.setOnClickListener(this);
        stvMaps.setOnClickListener(this);
        stvAbout.setOnClickListener(this);
        stvLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Stays null for rows that open a dialog, so the check after the switch starts an activity
        // only for the four navigation rows.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.stv_contact:
                intent = new Intent(_mActivity, ContactsAty.class);
                break;
            case R.id.stv_mode:
                intent = new Intent(_mActivity, WorkModeAty.class);
                break;
            case R.id.stv_pwd:
                intent = new Intent(_mActivity, ChangePwdAty.class);
                break;
            case R.id.stv_off:
                // Only the right button acts, by calling powerOffDevices; the left callback is
                // empty.
                new D3AlertDialog.Builder(_mActivity)
                        .setTitleText(getString(R.string.dev_off))
                        .setContentText(getString(R.string.dev_sd_cont))
                        .setRightButtonText(getString(R.string.ok))
                        .setTopIcon(R.mipmap.ic_power_off_dialog)
                        .setOnclickListener(new D3AlertDialog.DialogOnClickListener() {
                            @Override
                            public void clickLeftButton(View view) {

                            }

                            @Override
                            public void clickRightButton(View view) {
                                powerOffDevices();
                            }
                        })
                        .build().show();
                break;
            case R.id.stv_cache:
                // If reading the cache size or building the dialog throws, the stack trace is
                // printed and no dialog is shown.
                try {
                    String totalCacheSize = CacheDataManager.getTotalCacheSize(_mActivity);
                    // The message joins the cache_size text, the size string exactly as
                    // CacheDataManager returns it, a comma and space, and the clean_cache prompt.
                    String cacheStr = getString(R.string.cache_size) + totalCacheSize + ", " + getString(R.string.clean_cache);
                    new D3AlertDialog.Builder(_mActivity)
                            .setTitleText(getString(R.string.cache))
                            .setContentText(cacheStr)
                            .setRightButtonText(getString(R.string.ok))
                            .setTopIcon(R.mipmap.ic_clean_cache_dialog)
                            .setOnclickListener(new D3AlertDialog.DialogOnClickListener() {
                                @Override
                                public void clickLeftButton(View view) {

                                }

                                @Override
                                public void clickRightButton(View view) {
                                    // Clearing happens only after the user confirms with the right
                                    // button; the centred toast then reports success without
                                    // checking what was removed.
                                    CacheDataManager.clearAllCache(_mActivity);
                                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                    ToastUtils.showLong(getString(R.string.clean_cache_success));
                                }
                            })
                            .build().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.stv_language:
                // Tapping outside dismisses this dialog with no change. Each button switches
                // language with its own code, en on the left and zh on the right, and then starts
                // MainAty through goGoogleMap, whichever map was in use before.
                new D3AlertDialog.Builder(_mActivity)
                        .setTitleText(getString(R.string.switch_language))
                        .setRightButtonText("中文")
                        .setLeftButtonText("English")
                        .setTopIcon(R.mipmap.ic_language_dialog)
                        .setCanceledOnTouchOutside(true)
                        .setOnclickListener(new D3AlertDialog.DialogOnClickListener() {
                            @Override
                            public void clickLeftButton(View view) {
                                switchLanguage("en");
                                goGoogleMap();
                            }

                            @Override
                            public void clickRightButton(View view) {
                                switchLanguage("zh");
                                goGoogleMap();
                            }
                        })
                        .build().show();
                break;
            case R.id.stv_maps:
                // The left button starts MainAty from the gmap package and the right button starts
                // MainActivity from the tour package; tapping outside dismisses the dialog with no
                // change.
                new D3AlertDialog.Builder(_mActivity)
                        .setTitleText(getString(R.string.switch_maps))
                        .setRightButtonText("高德地图")
                        .setLeftButtonText("Google Maps")
                        .setTopIcon(R.mipmap.ic_maps_dialog)
                        .setCanceledOnTouchOutside(true)
                        .setOnclickListener(new D3AlertDialog.DialogOnClickListener() {
                            @Override
                            public void clickLeftButton(View view) {
                                goGoogleMap();
                            }

                            @Override
                            public void clickRightButton(View view) {
                                goAMap();
                            }
                        })
                        .build().show();
                break;
            case R.id.stv_about:
                intent = new Intent(_mActivity, AboutActivity.class);
                break;
            case R.id.stv_logout:
                // Logout runs only from the right button; the request and its follow-up steps live
                // in logout().
                new D3AlertDialog.Builder(_mActivity)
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
                        .build().show();
                break;
            default:

                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Shared by the map and language dialogs, so after a language switch the user always lands on
     * MainAty.
     */
    private void goGoogleMap() {
        Intent intent = new Intent(_mActivity, MainAty.class);
        startActivity(intent);
    }

    private void goAMap() {
        // Refers by full name to the tour package's MainActivity, the same class as the import.
        Intent intent = new Intent(_mActivity, com.smart.brain.ui.aty.tour.MainActivity.class);
        startActivity(intent);
    }

    private void powerOffDevices() {
        // Posts the agency and team IDs from App as TravelGencyID and TouristTeamID; the reply is
        // read as a JSONObject in onNext, and failures go to onError.
        NoHttpUtils.getInstance().newRequest()
                .usePost().setUrl("http://app.example/WebAppService.asmx/SetTerminalONAndOFF")
                .addParam("TravelGencyID", App.getInstance().getAgencyID())
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject object) {
                        // optInt yields 0 when Code is absent or not a number, so only a Code of
                        // exactly 1 shows set_failed; a Code of 0 or 2, or a missing field, all
                        // show set_success.
                        int code = object.optInt("Code");
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        if (code == 1) {
                            ToastUtils.showLong(getString(R.string.set_failed));
                        } else {
                            ToastUtils.showLong(getString(R.string.set_success));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, so the user sees no toast.
                        LogUtils.e(e.getMessage());
                    }

                })
                .execute();
    }

    private void logout() {
        // Posts the team ID to the logout service; any parsed reply, whatever its content, leads
        // into the local sign-out steps in onNext.
        NoHttpUtils.getInstance().newRequest()
                .usePost().setUrl("http://app.example/WebAppService.asmx/TouristTeamLogout")
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        //退出后清除别名
                        JPushInterface.deleteAlias(_mActivity.getApplicationContext(), 1);
                        // Resets the isAutoTour flag in the tour preferences store to false so it
                        // is off for the next session.
                        SPUtils.getInstance("tour").put("isAutoTour", false);
                        // Opens the login screen; the current activity is not finished here.
                        Intent intent = new Intent(_mActivity, LoginActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse errors are only logged, so none of the sign-out steps
                        // run.
                        LogUtils.e(e.getMessage());
                    }

                })
                .execute();
    }
}
