/*
 * Lets a tourist-team user change the team account password. Three password fields are checked as
 * the user types or moves focus: the old password must equal the password held by the App
 * singleton, each entry needs at least six characters, and the confirmation must equal the new
 * password. After most of these checks, updateSaveButton recomputes whether saving is allowed.
 * Saving posts the new password with the agency, team and account IDs. On success, the App's
 * stored password is replaced and a dialog sends the user back to the login screen.
 */
package com.smart.brain.ui.aty.tour;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.SnackbarUtils;
import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.d3dialog.DialogInterface;
import com.smart.brain.d3dialog.NormalAlertDialog;
import com.smart.brain.ui.aty.LoginActivity;
import com.smart.brain.utils.StringUtils;

import org.json.JSONObject;

public class ChangePwdAty extends BaseActivity {

    private AppCompatButton btn_save;
    private AppCompatEditText txt_old_pwd;
    private AppCompatEditText txt_new_pwd;
    private AppCompatEditText txt_confirm_newpwd;
    private TextInputLayout til_old;
    private TextInputLayout til_new;
    private TextInputLayout til_confirm;
    /**
     * Content root of the activity, used as the anchor for every snackbar shown here.
     */
    private View snackBarRootView;
    /**
     * Latest confirmation text, written by the confirmation TextWatcher and read by the
     * confirmation focus listener to decide whether a mismatch check applies.
     */
    private String confPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initView();
    }

    private void initView() {
        snackBarRootView = findViewById(android.R.id.content);
        til_old = findViewById(R.id.til_old);
        til_new = findViewById(R.id.til_new);
        til_confirm = findViewById(R.id.til_confirm);
        txt_old_pwd = findViewById(R.id.txt_old_pwd);
        txt_new_pwd = findViewById(R.id.txt_new_pwd);
        txt_confirm_newpwd = findViewById(R.id.txt_confirm_newpwd);
        btn_save = findViewById(R.id.btn_save);

        txt_old_pwd.requestFocus();
        txt_old_pwd.setSelection(txt_old_pwd.getText().toString().trim().length());
        txt_old_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Raw length, not trimmed: "abc12" (5) shows the error and "abc123" (6) clears it.
                // Only length is checked here; whether the old password is correct is checked when
                // the new-password field gains focus.
                if (s.length() < 6) {
                    String errorMsg = getString(R.string.pwd_not_six);
                    til_old.setErrorEnabled(true);
                    til_old.setError(errorMsg);
                    // Keeps the cursor in the old-password field while it is still too short.
                    txt_old_pwd.requestFocus();
                } else {
                    til_old.setErrorEnabled(false);
                }
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txt_new_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String oldPwd = StringUtils.getETString(txt_old_pwd);
                    // The stored tour password in App is the reference; a mismatch marks the old
                    // field even though focus has moved on.
                    if (!App.getInstance().getTourPwd().equals(oldPwd)) {
                        String errorMsg = getString(R.string.old_pwd_incorrect);
                        til_old.setErrorEnabled(true);
                        til_old.setError(errorMsg);
                    } else {
                        til_old.setErrorEnabled(false);
                    }
                    updateSaveButton();
                }
            }
        });

        txt_confirm_newpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String newPwd = StringUtils.getETString(txt_new_pwd);
                    // This local confPwd is the value compared below, while the guard reads the
                    // field of the same name through ChangePwdAty.this.
                    String confPwd = StringUtils.getETString(txt_confirm_newpwd);
                    // Only a confirmation of six or more characters is compared, so a partly typed
                    // entry shows no mismatch error.
                    if (!TextUtils.isEmpty(ChangePwdAty.this.confPwd) && ChangePwdAty.this.confPwd.length() >= 6) {
                        if (!confPwd.equals(newPwd)) {
                            String errorMsg = getString(R.string.info_inconformity);
                            til_confirm.setErrorEnabled(true);
                            til_confirm.setError(errorMsg);
                            txt_confirm_newpwd.requestFocus();
                        } else {
                            til_confirm.setErrorEnabled(false);
                        }
                    } else {
                        til_confirm.setErrorEnabled(false);
                    }
                } else {
                    // On leaving the field, the error is cleared only for an empty or short
                    // confirmation; a mismatch error on a full-length entry stays visible.
                    if (TextUtils.isEmpty(ChangePwdAty.this.confPwd) || ChangePwdAty.this.confPwd.length() < 6) {
                        til_confirm.setErrorEnabled(false);
                    }
                }
            }
        });

        txt_confirm_newpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saved to the field so the focus listener can see what was last typed.
                confPwd = s.toString();
                String newPwd = StringUtils.getETString(txt_new_pwd);
                String confirmPwd = StringUtils.getETString(txt_confirm_newpwd);
                // Below six characters the error state is left as it was. For example, after
                // "abcdef" against a new password of "abcdeg" shows the error, deleting back to
                // five characters keeps that error shown.
                if (s.length() >= 6) {
                    if (!confirmPwd.equals(newPwd)) {
                        String errorMsg = getString(R.string.info_inconformity);
                        til_confirm.setErrorEnabled(true);
                        til_confirm.setError(errorMsg);
                        // Holds focus in the confirmation field until it matches.
                        txt_confirm_newpwd.requestFocus();
                    } else {
                        til_confirm.setErrorEnabled(false);
                    }
                }
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePwd();
            }
        });
    }

    /**
     * Save is enabled only when the old password equals the stored one, all three trimmed lengths
     * are at least six, and the confirmation equals the new password. For example, with the old
     * password correct, "secret1"/"secret1" enables the button and "secret1"/"secret2" disables
     * it. The background drawable is swapped with the enabled state so the button's look follows
     * it. Callers are the old and confirmation TextWatchers and the new-password focus listener.
     */
    private void updateSaveButton() {
        int oldLen = txt_old_pwd.getText().toString().trim().length();
        int newLen = txt_new_pwd.getText().toString().trim().length();
        int confirmLen = txt_confirm_newpwd.getText().toString().trim().length();

        String oldPwd = StringUtils.getETString(txt_old_pwd);
        String newPwd = StringUtils.getETString(txt_new_pwd);
        String confpwd = StringUtils.getETString(txt_confirm_newpwd);
        // A wrong old password disables saving whatever the other fields hold.
        if (!App.getInstance().getTourPwd().equals(oldPwd)) {
            btn_save.setEnabled(false);
            btn_save.setBackgroundResource(R.drawable.btn_unabled);
        } else {
            if (oldLen >= 6 && newLen >= 6 && confirmLen >= 6 && confpwd.equals(newPwd)) {
                btn_save.setEnabled(true);
                btn_save.setBackgroundResource(R.drawable.btn_enabled);
            } else {
                btn_save.setEnabled(false);
                btn_save.setBackgroundResource(R.drawable.btn_unabled);
            }
        }
    }

    /**
     * Holds the submitted password so the response callback can store it after the request
     * returns.
     */
    String newPwd;

    private void changePwd() {
        newPwd = StringUtils.getETString(txt_new_pwd);
        NoHttpUtils.getInstance().newRequest().usePost()
                .setUrl("https://app.example/WebAppService.asmx/UpdateTouristTeamAccount")
                .addParam("TravelAgencyID", App.getInstance().getAgencyID())
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .addParam("Account", App.getInstance().getTourAcc())
                .addParam("Password", newPwd)
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject response) {
                        int code = response.optInt("Code");
                        // Only Code 1 counts as failure; any other value, including a missing Code
                        // (optInt gives 0), is treated as success.
                        if (code == 1) {
                            SnackbarUtils.with(snackBarRootView).setMessage(getMsg(R.string.update_failed)).showError();
                            return;
                        }
                        // Updated before the dialog, so any later comparison on this screen uses
                        // the new password.
                        App.getInstance().setTourPwd(newPwd);
                        NormalAlertDialog dialog = new NormalAlertDialog.Builder(ChangePwdAty.this).setTitleVisible(true).setTitleText(getString(R.string.tips))
                                .setTitleTextColor(R.color.dia_title_color).setContentText(getString(R.string.pwd_succ))
                                .setContentTextColor(R.color.dia_content_color).setSingleMode(true).setSingleButtonText(getString(R.string.ok))
                                .setSingleButtonTextColor(R.color.white).setCanceledOnTouchOutside(true).setSingleListener(new DialogInterface.OnSingleClickListener<NormalAlertDialog>() {
                                    @Override
                                    public void clickSingleButton(NormalAlertDialog dialog, View view) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(ChangePwdAty.this, LoginActivity.class);
                                        // CLEAR_TOP removes activities above an existing
                                        // LoginActivity in the task instead of stacking a second
                                        // copy.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                }).build();
                        dialog.show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse errors are logged and shown with the same failure
                        // message as a Code 1 reply.
                        LogUtils.e(e.getMessage());
                        SnackbarUtils.with(snackBarRootView).setMessage(getMsg(R.string.update_failed)).showError();
                    }
                })
                .execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
