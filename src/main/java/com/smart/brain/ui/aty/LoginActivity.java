/*
 * Logs in either a guide (tour group) or a travel agency account against the matching endpoint.
 * onCreate restores saved credentials and logs in automatically when a stored auto-login flag is
 * set; otherwise the login button calls onClick, which checks the input first. A successful reply
 * is saved to SharedPreferences and to the App singleton, after which the matching main screen
 * opens and this activity finishes.
 */
package com.smart.brain.ui.aty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.config.Constants;
import com.smart.brain.ui.aty.superadmin.MainSuperAdminAty;
import com.smart.brain.ui.aty.tour.MainActivity;

import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 登录：导游（旅行团）或旅行社（含超级管理员）
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatEditText etAccount;
    private AppCompatEditText etPwd;
    private RadioButton rbGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_login);
        etAccount = findViewById(R.id.et_account);
        etPwd = findViewById(R.id.et_pwd);
        rbGuide = findViewById(R.id.rb_guide);
        RadioButton rbAgency = findViewById(R.id.rb_agency);
        findViewById(R.id.btn_login).setOnClickListener(this);

        // The guide auto-login flag is checked before the agency one, so if both are set the guide
        // account is used.
        App app = App.getInstance();
        // 自动登录
        if (SPUtils.getInstance(App.SP_TOUR).getBoolean("isAutoTour")) {
            // Auto-login skips the empty-field check that onClick does and sends the stored values
            // as they are.
            fill(app.getTourAcc(), app.getTourPwd());
            login(true, app.getTourAcc(), app.getTourPwd());
        } else if (SPUtils.getInstance(App.SP_AGENCY).getBoolean("isAutoAdmin")) {
            rbAgency.setChecked(true);
            fill(app.getAgencyAcc(), app.getAgencyPwd());
            login(false, app.getAgencyAcc(), app.getAgencyPwd());
        } else {
            // Without auto-login only the last guide account is prefilled, and the password is
            // left empty.
            fill(app.getTourAcc(), "");
        }
    }

    private void fill(String account, String pwd) {
        etAccount.setText(account);
        etPwd.setText(pwd);
    }

    @Override
    public void onClick(View v) {
        // Input is trimmed, so an account made only of spaces counts as empty.
        String account = etAccount.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            ToastUtils.showShort(R.string.login_empty);
            return;
        }
        // The radio button picks the endpoint: the guide login if rb_guide is checked, the agency
        // login otherwise.
        login(rbGuide.isChecked(), account, pwd);
    }

    /**
     * 导游登录，或旅行社登录（超级管理员也由此登录）
     */
    private void login(final boolean guide, final String account, final String pwd) {
        showLoadingDialog();
        // Tagged with this activity, so cancelBySign(this) drops the reply.
        NoHttpUtils.getInstance().newRequest().usePost()
                .setUrl(guide ? Constants.TOUR_LOGIN : Constants.TRAVEL_AGENCY)
                .addParam("Account", account)
                .addParam("Password", pwd)
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject response) {
                        // The loading dialog is closed in both callbacks before any other branch.
                        closeLoadingDialog();
                        JSONObject data = response.optJSONObject("Data");
                        // Code 1 or a missing Data object counts as a failed login and keeps this
                        // screen open.
                        if (response.optInt("Code") == 1 || data == null) {
                            ToastUtils.showShort(R.string.login_failed);
                            return;
                        }
                        if (guide) {
                            guideLoggedIn(data, account, pwd);
                        } else {
                            agencyLoggedIn(data, account, pwd);
                        }
                        // Finishing after the next screen has started removes login from the back
                        // stack.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeLoadingDialog();
                        ToastUtils.showShort(R.string.generic_error);
                    }
                }).execute();
    }

    private void guideLoggedIn(JSONObject data, String account, String pwd) {
        // optString returns an empty string for a missing key, so these values are never null.
        String teamId = data.optString("TouristTeamID");
        String agencyId = data.optString("TravelGencyID");
        String name = data.optString("TouristTeamName");
        SPUtils sp = SPUtils.getInstance(App.SP_TOUR);
        sp.put("tourAcc", account);
        sp.put("tourPwd", pwd);
        sp.put("tourName", name);
        sp.put("teamId", teamId);
        sp.put("agencyId", agencyId);
        // The flag makes the next onCreate log this guide in automatically.
        sp.put("isAutoTour", true);
        App app = App.getInstance();
        app.setTourAcc(account);
        app.setTourPwd(pwd);
        app.setTourName(name);
        app.setTeamID(teamId);
        app.setAgencyID(agencyId);
        // 推送别名，退出登录时删除
        JPushInterface.setAlias(getApplicationContext(), 1, teamId);
        startActivity(new Intent(this, MainActivity.class));
    }

    private void agencyLoggedIn(JSONObject data, String account, String pwd) {
        String agencyId = data.optString("TravelGencyID");
        String name = data.optString("TravelGencyName");
        SPUtils sp = SPUtils.getInstance(App.SP_AGENCY);
        sp.put("agencyAcc", account);
        sp.put("agencyPwd", pwd);
        sp.put("agencyName", name);
        sp.put("tAgencyID", agencyId);
        // Stored as true only when IsSuperAdmin is 1; any other value or a missing key gives
        // false.
        sp.put("isSuperAdmin", data.optInt("IsSuperAdmin") == 1);
        sp.put("isAutoAdmin", true);
        App app = App.getInstance();
        app.setAgencyAcc(account);
        app.setAgencyPwd(pwd);
        app.setAgencyName(name);
        app.settAgencyID(agencyId);
        // Every agency login opens MainSuperAdminAty; the super admin flag is only stored here.
        startActivity(new Intent(this, MainSuperAdminAty.class));
    }
}
