/*
 * Shows the tour team's three work modes (emergency, normal, custom) as toggle buttons and keeps
 * them in step with the server through four POST requests keyed by the team ID from App. On start
 * it fetches the current mode, checks the matching toggle, then fetches the custom location
 * interval and shows it in minutes only when the mode is custom. Tapping a toggle checks it,
 * rebinds the save button and sends the new mode; choosing custom also sends the 180-second
 * minimum first. The fields mode, modeIndex and timePos carry each request's context into its
 * callback, and a response Code of 1 is treated as failure.
 */
package com.smart.brain.ui.aty.tour;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.SnackbarUtils;
import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.utils.StringUtils;

import org.json.JSONObject;

/**
 * 旅游团工作模式
 */
public class WorkModeAty extends BaseActivity implements View.OnClickListener {

    /**
     * Root content view that every Snackbar in this activity is attached to.
     */
    private View snackBarRootView;
    private ToggleButton tgl_emergency, tgl_normal, tgl_custom;
    /**
     * Work mode last read from the server (0 emergency, 1 normal, 2 custom); only getTourModes
     * writes it, so tapping a toggle does not change it, and getGpsInterval reads it to decide
     * whether to show the interval.
     */
    private int mode;
    /**
     * Mode most recently sent by setWorkMode, read by its callback to pick the success message.
     */
    private int modeIndex;
    private EditText txt_intervel;
    private Button btn_save;
    /**
     * pos given to the latest setGpsInterval call; its callback reads it to tell the automatic
     * minimum save (2) from a save of the typed value.
     */
    private int timePos;
    /**
     * 自定义模式最小时间间隔,秒
     */
    private final int MIN_INTERVAL = 180;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workmode);
        // Views must be bound before getTourModes, since its callback writes to the toggles, the
        // save button and the interval field.
        initViews();
        // The loading dialog is closed when a response or an error arrives.
        showLoadingDialog();
        // Starts the load chain: only the mode response calls getGpsInterval, so the interval is
        // fetched after the mode is known.
        getTourModes();
    }

    private void initViews() {
        snackBarRootView = findViewById(android.R.id.content);
        tgl_emergency = findViewById(R.id.tgl_emergency);
        tgl_normal = findViewById(R.id.tgl_normal);
        tgl_custom = findViewById(R.id.tgl_custom);
        txt_intervel = findViewById(R.id.txt_intervel);
        btn_save = findViewById(R.id.btn_save);
        txt_intervel.clearFocus();
        txt_intervel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text enables save; deleting the text leaves the button state as
                // it was.
                if (s.length() > 0) {
                    btn_save.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // All three toggles share this activity's onClick, which tells them apart by view id.
        tgl_emergency.setOnClickListener(this);
        tgl_normal.setOnClickListener(this);
        tgl_custom.setOnClickListener(this);
    }

    /**
     * 获取旅游团工作模式
     */
    private void getTourModes() {
        NoHttpUtils.getInstance().newRequest()
                .usePost()
                .setUrl("http://api.tourteam.example/WebAppService.asmx/GetTouristTeamWorkMode")
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {

                    @Override
                    public void onNext(JSONObject json) {
                        closeLoadingDialog();
                        // Code 1 marks failure: the toggles keep their layout state and the
                        // interval is not fetched.
                        if (json.optInt("Code") == 1) {
                            return;
                        }
                        JSONObject jsonObject = json.optJSONObject("Data");
                        // WorkingMode is expected as 0, 1 or 2; an absent key gives 0 from optInt,
                        // which selects emergency.
                        mode = jsonObject.optInt("WorkingMode");
                        setToggleButton(mode);
                        // Must follow the assignment of mode, since the interval callback reads
                        // mode to decide what to show.
                        getGpsInterval();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeLoadingDialog();
                        LogUtils.e(e.getMessage());
                    }
                }).execute();
    }

    /**
     * 获取自定义模式定位间隔时间
     */
    private void getGpsInterval() {
        // Reads the saved custom interval, which the server gives in seconds and the field shows
        // in minutes.
        NoHttpUtils.getInstance().newRequest()
                .usePost()
                .setUrl("http://api.tourteam.example/WebAppService.asmx/GetTouristTeamCustomModelTime")
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {

                    @Override
                    public void onNext(JSONObject json) {
                        closeLoadingDialog();
                        if (json.optInt("Code") == 1) {
                            return;
                        }
                        // 自定义模式设置的时间间隔(秒)
                        int second = json.optInt("Data");
                        // Only in custom mode is the interval shown; for modes 0 and 1 the field
                        // is cleared.
                        if (mode == 2) {
                            // Integer division drops the remainder, e.g. 300 s gives 5 and 330 s
                            // also gives 5 minutes.
                            int min = second / 60;
                            // Anything under 60 s, including a missing Data that optInt reads as
                            // 0, shows 3, the minute form of MIN_INTERVAL.
                            if (min == 0) {
                                txt_intervel.setText("3");
                            } else {
                                txt_intervel.setText(String.valueOf(min));
                            }
                        } else {
                            txt_intervel.setText("");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeLoadingDialog();
                        LogUtils.e(e.getMessage());
                    }
                }).execute();
    }

    /**
     * 设置时间间隔
     *
     * @param pos 2:使用最小时间间隔  其他:使用输入的时间间隔(分钟)
     */
    private void setGpsInterval(final int pos) {
        timePos = pos;
        int localInterval;
        // pos 2 skips the field and sends the 180-second minimum; this is the path taken when the
        // custom toggle is chosen.
        if (timePos == 2) {
            localInterval = MIN_INTERVAL;
        } else {
            // For any other pos the field is read as whole minutes.
            String intervel = StringUtils.getETString(txt_intervel);
            if (TextUtils.isEmpty(intervel)) {
                // Save is disabled while the field is empty; typing an interval enables it again.
                btn_save.setEnabled(false);
            } else {
                btn_save.setEnabled(true);
            }
            LogUtils.e(intervel);
            // An empty field only warns and sends no request.
            if (TextUtils.isEmpty(intervel)) {
                SnackbarUtils.with(snackBarRootView)
                        .setMessage(getMsg(R.string.input_interval))
                        .showWarning();
                return;
            }
            localInterval = Integer.parseInt(intervel);
            // Minutes become seconds before the check and the request, e.g. input 5 gives 300 and
            // is sent, while 2 gives 120, which is under 180 and is rejected with a warning.
            localInterval *= 60;
            if (localInterval < MIN_INTERVAL) {
                SnackbarUtils.with(snackBarRootView)
                        .setMessage(getMsg(R.string.should_gt_3))
                        .showWarning();
                return;
            }
        }
        // LocationInterval is sent in seconds.
        NoHttpUtils.getInstance().newRequest()
                .usePost()
                .setUrl("http://api.tourteam.example/WebAppService.asmx/SetTouristTeamCustomModel")
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .addParam("LocationInterval", localInterval)
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {

                    @Override
                    public void onNext(JSONObject json) {
                        closeLoadingDialog();
                        // A Code of 1 ends this callback with no message to the user.
                        if (json.optInt("Code") == 1) {
                            return;
                        }
                        // After the automatic minimum save the field shows 3, the 180 seconds in
                        // minutes; a typed save only gets a success message.
                        if (timePos == 2) {
                            txt_intervel.setText("3");
                        } else {
                            SnackbarUtils.with(snackBarRootView)
                                    .setMessage(getMsg(R.string.custom_save_success))
                                    .showSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeLoadingDialog();
                        LogUtils.e(e.getMessage());
                        SnackbarUtils.with(snackBarRootView)
                                .setMessage(getMsg(R.string.set_failed))
                                .showError();
                    }
                }).execute();
    }

    /**
     * 根据旅游团工作模式设置按钮
     *
     * @param mode 0:紧急模式  1:正常模式  2:自定义模式
     */
    private void setToggleButton(int mode) {
        // Checks exactly the toggle for mode and unchecks the other two, so the three act as one
        // choice; any other mode value changes nothing.
        if (mode == 0) {
            tgl_emergency.setChecked(true);
            tgl_normal.setChecked(false);
            tgl_custom.setChecked(false);
            // Emergency and normal clear the interval field and bind save to a warning only, so no
            // interval can be saved in these modes.
            txt_intervel.setText("");
            btn_save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SnackbarUtils.with(snackBarRootView)
                            .setMessage(getMsg(R.string.work_mode_tips))
                            .showWarning();
                }
            });
        } else if (mode == 1) {
            tgl_emergency.setChecked(false);
            tgl_normal.setChecked(true);
            tgl_custom.setChecked(false);
            txt_intervel.setText("");
            btn_save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SnackbarUtils.with(snackBarRootView)
                            .setMessage(getMsg(R.string.work_mode_tips))
                            .showWarning();
                }
            });
        } else if (mode == 2) {
            tgl_emergency.setChecked(false);
            tgl_normal.setChecked(false);
            tgl_custom.setChecked(true);
            // setOnClickListener replaces the earlier listener, so save follows the mode set last;
            // custom keeps the field text and binds save to setGpsInterval(0), which validates and
            // sends the typed minutes.
            btn_save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setGpsInterval(0);
                }
            });
        }
    }

    /**
     * 设置旅游团工作模式
     *
     * @param value 0:紧急模式  1:正常模式  2:自定义模式
     */
    private void setWorkMode(int value) {
        modeIndex = value;
        // A value outside 0 to 2 is sent with an empty name.
        String workModeName = "";
        if (modeIndex == 0) {
            workModeName = "emergency";
        } else if (modeIndex == 1) {
            workModeName = "normal";
        } else if (modeIndex == 2) {
            workModeName = "custom";
        }
        NoHttpUtils.getInstance().newRequest()
                .usePost()
                .setUrl("http://api.tourteam.example/WebAppService.asmx/SetTouristTeamWorkModel")
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .addParam("Value", value)
                .addParam("WorkModeName", workModeName)
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {

                    @Override
                    public void onNext(JSONObject json) {
                        closeLoadingDialog();
                        // Here Code 1 is reported to the user as a failed setting.
                        if (json.optInt("Code") == 1) {
                            SnackbarUtils.with(snackBarRootView)
                                    .setMessage(getMsg(R.string.set_failed))
                                    .showError();
                            return;
                        }
                        // Custom gets its own message, custom_msg, instead of the generic success
                        // text.
                        if (modeIndex == 2) {
                            SnackbarUtils.with(snackBarRootView)
                                    .setMessage(getMsg(R.string.custom_msg))
                                    .showSuccess();
                        } else {
                            SnackbarUtils.with(snackBarRootView)
                                    .setMessage(getMsg(R.string.set_success))
                                    .showSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeLoadingDialog();
                        LogUtils.e(e.getMessage());
                        SnackbarUtils.with(snackBarRootView)
                                .setMessage(getMsg(R.string.set_failed))
                                .showError();
                    }
                }).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // A tap flips a toggle before this listener runs, so isChecked already shows its new
        // state.
        switch (view.getId()) {
            case R.id.tgl_emergency:
                if (tgl_emergency.isChecked()) {
                    // The loading dialog is closed by whichever response or error arrives first.
                    showLoadingDialog(getString(R.string.setting_dialog));
                    setToggleButton(0);
                    setWorkMode(0);
                } else {
                    // Tapping the already checked toggle unchecks it; setToggleButton checks it
                    // again so one mode stays selected, and no request is sent.
                    setToggleButton(0);
                }
                break;
            case R.id.tgl_normal:
                if (tgl_normal.isChecked()) {
                    showLoadingDialog(getString(R.string.setting_dialog));
                    setToggleButton(1);
                    setWorkMode(1);
                } else {
                    setToggleButton(1);
                }
                break;
            case R.id.tgl_custom:
                if (tgl_custom.isChecked()) {
                    showLoadingDialog(getString(R.string.setting_dialog));
                    // The minimum interval is sent before the mode itself, and setToggleButton
                    // then binds save to the typed-interval path.
                    setGpsInterval(2);
                    setToggleButton(2);
                    setWorkMode(2);
                } else {
                    setToggleButton(2);
                }
                break;
            default:
                // Only the three toggles register this listener, so no other id is expected here.
                throw new AssertionError(getString(R.string.invalid_param));
        }
    }
}
