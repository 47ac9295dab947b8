/*
 * Lets a user type itinerary text and publish it, either to one member or to the whole tourist
 * team. Intent extras pick the target: type 1 posts to the member endpoint with memberID and with
 * the tsn extra as subject. Any other type, including the default 0 when the extra is missing,
 * posts to the team endpoint with agency and team IDs from App and a fixed subject. A text watcher
 * keeps the save button enabled only while the trimmed text is non-empty. A success response
 * finishes the activity, while Code 1 or a network error shows a toast and leaves the screen open.
 */
package com.smart.brain.ui.aty.tour;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.utils.StringUtils;
import com.smart.brain.widget.ClearEditText;

import org.json.JSONObject;

public class SetRouteAty extends BaseActivity {

    private Button btn_save;
    private ClearEditText et_content;
    /**
     * tsn is sent as Subject only in the member branch; memberID is sent as MemberID there and is
     * unused otherwise.
     */
    private String tsn;
    private String memberID;
    private int type;//1：个人 其他：团
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_set_route);
        initView();
    }

    private void initView() {
        et_content=findViewById(R.id.et_content);
        btn_save= findViewById(R.id.btn_save);
        tsn=getIntent().getStringExtra("tsn");
        memberID=getIntent().getStringExtra("memberID");
        // getIntExtra defaults to 0, so a missing type extra sends the team request.
        type=getIntent().getIntExtra("type",0);
        // textWatcher is a field initializer, so it already exists here; on each change it reads
        // et_content and btn_save, both assigned above.
        et_content.addTextChangedListener(textWatcher);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRoute();
            }
        });
    }
    //设置按钮的状态
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The whole field is trimmed and checked, so text of only spaces leaves the button
            // disabled with the unabled background.
            if (et_content.getText().toString().trim().length()>0) {
                btn_save.setEnabled(true);
                btn_save.setBackgroundResource(R.drawable.btn_enabled);
            } else {
                btn_save.setEnabled(false);
                btn_save.setBackgroundResource(R.drawable.btn_unabled);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void setRoute(){//行程安排
        // Every callback below closes this dialog, whichever request is sent.
        showLoadingDialog(getString(R.string.releasing));
        // The content is read when save is clicked, so it is the text at that moment that gets
        // sent.
        String content= StringUtils.getETString(et_content);
        // Toasts shown after this call appear at the centre of the screen.
        ToastUtils.setGravity(Gravity.CENTER,0,0);//设置Toast显示位置

        if (type==1){
            NoHttpUtils.getInstance().newRequest()
                    .usePost()
                    .setUrl("https://app.tourservice.example/WebAppService.asmx/CreatTripToMember")//发布行程给会员
                    .addParam("TouristTeamID", App.getInstance().getTeamID())//旅行团ID
                    .addParam("MemberID",memberID)//会员ID
                    .addParam("Subject",tsn)//主题
                    .addParam("Content",content) //行程内容
                    .setTag(SetRouteAty.this)
                    .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                        @Override
                        public void onNext(JSONObject jsonObject) {
                            closeLoadingDialog();
                            int code = jsonObject.optInt("Code");
                            // Only Code 1 is treated as failure; any other code counts as success.
                            if (code == 1) {//发布失败
                                ToastUtils.showShort(R.string.no_data_failed);
                                return;
                            }
                            // On success the activity finishes and a long success toast is shown.
                            finish();
                            ToastUtils.showLong(getString(R.string.release_success));
                        }

                        @Override
                        public void onError(Throwable e) {
                            closeLoadingDialog();
                            LogUtils.e(e.getMessage());
                            ToastUtils.showShort(R.string.no_data_failed);
                        }
                    })
                    .execute();
        }else {
            NoHttpUtils.getInstance().newRequest().usePost()
                    .setUrl("https://app.tourservice.example/WebAppService.asmx/CreateTouristTeamTrip")//发布行程给旅行团
                    .addParam("TravelGencyID",App.getInstance().getAgencyID())//旅行社ID
                    .addParam("TouristTeamID",App.getInstance().getTeamID())//旅行团ID
                    .addParam("Subject","团行程")
                    .addParam("Content",content) //行程内容
                    .setTag(SetRouteAty.this)
                    .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                        @Override
                        public void onNext(JSONObject jsonObject) {
                            closeLoadingDialog();
                            int code = jsonObject.optInt("Code");
                            if (code == 1) {//发布失败
                                ToastUtils.showShort(getString(R.string.release_failed));
                                return;
                            }
                            finish();
                            ToastUtils.showLong(getString(R.string.release_success));
                        }

                        @Override
                        public void onError(Throwable e) {
                            closeLoadingDialog();
                            LogUtils.e(e.getMessage());
                            ToastUtils.showShort(getString(R.string.release_failed));
                        }
                    })
                    .execute();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
