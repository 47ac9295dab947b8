/*
 * Shows and edits three SOS contacts, as name and phone pairs, for the current tourist team. On
 * create and on pull-to-refresh, initData fetches the list and contacts fills the six fields from
 * it. The action-bar button toggles isEditing: entering edit mode unlocks the fields, and leaving
 * it locks them and sends the names, then the phones, each as one comma-joined string in a
 * separate request. Outside edit mode the fields are disabled and cannot take touch focus.
 */
package com.smart.brain.ui.aty.tour;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.SnackbarUtils;
import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.bean.ContactEntity;
import com.smart.brain.utils.StringUtils;
import com.smart.brain.widget.ClearEditText;
import com.smart.brain.widget.MyActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsAty extends BaseActivity {

    private MyActionBar myActionbar;

    /**
     * Slot i pairs txt_name i with txt_phone i, in the same order as the server list and the
     * comma-joined strings sent back.
     */
    private ClearEditText txt_name1, txt_name2, txt_name3, txt_phone1, txt_phone2, txt_phone3;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * True while the fields are editable and the action reads "done"; flipped on each action-bar
     * click.
     */
    private boolean isEditing;
    private View snackBarRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initViews();
        initData();
        showLoadingDialog();
    }

    private void initViews() {
        snackBarRootView = findViewById(android.R.id.content);
        myActionbar = findViewById(R.id.myActionbar);
        isEditing = false;
        // The listener uses the text fields assigned below; that works because a click can only
        // arrive after initViews has finished.
        myActionbar.setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEditing = !isEditing;
                setViewsEnabled(isEditing);
                txt_name1.requestFocus();
                // The cursor goes to the end of the trimmed first name; in the leaving branch,
                // focus is cleared again just after.
                txt_name1.setSelection(txt_name1.getText().toString().trim().length());
                if (isEditing) {
                    myActionbar.setAction(MyActionBar.ActionBarType.TEXT, R.string.done);
                } else {
                    myActionbar.setAction(MyActionBar.ActionBarType.TEXT, R.string.edit);
                    // Names are sent before the phones are checked, so a rejected phone number
                    // does not stop the names from being saved, and the screen is already back in
                    // view mode.
                    saveContacts();
                    savePhones();
                    txt_name1.clearFocus();
                    txt_name2.clearFocus();
                    txt_name3.clearFocus();
                    txt_phone1.clearFocus();
                    txt_phone2.clearFocus();
                    txt_phone3.clearFocus();
                }
            }
        });
        txt_name1 = findViewById(R.id.txt_name1);
        txt_name2 = findViewById(R.id.txt_name2);
        txt_name3 = findViewById(R.id.txt_name3);
        txt_phone1 = findViewById(R.id.txt_phone1);
        txt_phone2 = findViewById(R.id.txt_phone2);
        txt_phone3 = findViewById(R.id.txt_phone3);
        mSwipeRefresh = findViewById(R.id.swipe_refresh);
        /*set colors*/
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reuses the initial load; the spinner is stopped on every callback path,
                // through contacts() on success.
                initData();
            }
        });

        setViewsEnabled(false);
    }

    private void initData() {
        NoHttpUtils.getInstance().newRequest().usePost()
                .setUrl("http://app.example/WebAppService.asmx/GetTouristTeamSOSName")
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject response) {
                        closeLoadingDialog();
                        int code = response.optInt("Code");
                        // A Code 1 reply only stops the spinner and leaves the fields as they
                        // were.
                        if (code == 1) {
                            mSwipeRefresh.setRefreshing(false);
                            return;
                        }
                        JSONArray contacts = response.optJSONArray("Data");
                        contacts(contacts);
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeLoadingDialog();
                        mSwipeRefresh.setRefreshing(false);
                        LogUtils.e(e.getMessage());
                    }
                })
                .execute();
    }

    /**
     * Parses the Data array with fastjson into ContactEntity objects and fills the slots by index.
     * This needs at least three entries; any beyond the third are ignored.
     */
    private void contacts(JSONArray contacts) {
        List<ContactEntity> list = JSON.parseObject(contacts.toString(), new TypeReference<ArrayList<ContactEntity>>() {
        });
        txt_name1.setText(list.get(0).getContact());
        txt_phone1.setText(list.get(0).getPhone());
        txt_name2.setText(list.get(1).getContact());
        txt_phone2.setText(list.get(1).getPhone());
        txt_name3.setText(list.get(2).getContact());
        txt_phone3.setText(list.get(2).getPhone());
        mSwipeRefresh.setRefreshing(false);
    }

    /**
     * Enabled state and touch focusability change together, so locked fields can neither be edited
     * nor focused by touch.
     */
    private void setViewsEnabled(boolean isEditing) {
        if (isEditing) {
            txt_name1.setEnabled(true);
            txt_name1.setFocusableInTouchMode(true);
            txt_name2.setEnabled(true);
            txt_name2.setFocusableInTouchMode(true);
            txt_name3.setEnabled(true);
            txt_name3.setFocusableInTouchMode(true);
            txt_phone1.setEnabled(true);
            txt_phone1.setFocusableInTouchMode(true);
            txt_phone2.setEnabled(true);
            txt_phone2.setFocusableInTouchMode(true);
            txt_phone3.setEnabled(true);
            txt_phone3.setFocusableInTouchMode(true);
        } else {
            txt_name1.setEnabled(false);
            txt_name1.setFocusableInTouchMode(false);
            txt_name2.setEnabled(false);
            txt_name2.setFocusableInTouchMode(false);
            txt_name3.setEnabled(false);
            txt_name3.setFocusableInTouchMode(false);
            txt_phone1.setEnabled(false);
            txt_phone1.setFocusableInTouchMode(false);
            txt_phone2.setEnabled(false);
            txt_phone2.setFocusableInTouchMode(false);
            txt_phone3.setEnabled(false);
            txt_phone3.setFocusableInTouchMode(false);
        }
    }

    /**
     * Joins the three names with commas and drops the trailing comma; "Ann", "", "Bob" becomes
     * "Ann,,Bob". Empty names keep their slot so positions stay aligned with the phones. With
     * three names the builder is never empty before the delete.
     */
    private void saveContacts() {
        final String name1 = StringUtils.getETString(txt_name1);
        final String name2 = StringUtils.getETString(txt_name2);
        final String name3 = StringUtils.getETString(txt_name3);
        String[] names = {name1, name2, name3};
        StringBuilder contactNames = new StringBuilder();
        for (String name : names) {
            contactNames.append(name);
            contactNames.append(",");
        }
        contactNames.deleteCharAt(contactNames.length() - 1);
        LogUtils.e(contactNames.toString());
        NoHttpUtils.getInstance().newRequest().usePost()
                .setUrl("http://app.example/WebAppService.asmx/SetTouristTeamSOSName")
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .addParam("SOSContactName", contactNames.toString())
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject response) {
                        int code = response.optInt("Code");
                        // Success is silent here; the success message comes only from the phone
                        // request.
                        if (code == 1) {
                            SnackbarUtils.with(snackBarRootView).setMessage(getMsg(R.string.update_failed)).showError();
                            return;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(e.getMessage());
                        SnackbarUtils.with(snackBarRootView).setMessage(getMsg(R.string.update_failed)).showError();
                    }
                })
                .execute();
    }

    private void savePhones() {
        /*拿到电话号码保存*/
        final String num1 = StringUtils.getETString(txt_phone1);
        final String num2 = StringUtils.getETString(txt_phone2);
        final String num3 = StringUtils.getETString(txt_phone3);

        String[] numbers = {num1, num2, num3};
        for (String number : numbers) {
            int length = number.length();
            // An empty number is accepted as a cleared slot, 1 to 10 characters are rejected, and
            // 11 or more pass. For example, "1234567" (7) shows the warning, and no phone request
            // is sent at all, not even for the other valid numbers.
            if (length > 0 && length < 11) {
                SnackbarUtils.with(snackBarRootView).setMessage(getMsg(R.string.input_right_phone)).showWarning();
                return;
            }
        }

        // Joined the same way as the names, so "13800000000", "", "" becomes "13800000000,,".
        StringBuilder phones = new StringBuilder();
        for (String number : numbers) {
            phones.append(number);
            phones.append(",");
        }
        phones.deleteCharAt(phones.length() - 1);
        NoHttpUtils.getInstance().newRequest().usePost()
                .setUrl("http://app.example/WebAppService.asmx/SetTouristTeamSOSPhone")
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .addParam("SOSContactPhone", phones.toString())
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject response) {
                        int code = response.optInt("Code");
                        if (code == 1) {
                            SnackbarUtils.with(snackBarRootView).setMessage(getMsg(R.string.update_failed)).showError();
                            return;
                        }
                        // This is the only success message for a save, shown once the phone
                        // request has been accepted.
                        SnackbarUtils.with(snackBarRootView).setMessage(getMsg(R.string.update_success)).showSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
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
