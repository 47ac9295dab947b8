/*
 * Shows one tourist's name, sex and phone in read-only fields. onCreate reads codeMachine from the
 * intent, disables the fields, opens a loading dialog and requests the details for that code
 * within the current team from App. The response's Data array is parsed with fastjson into
 * VisitorsEntity objects and copied into the three views; Code 1 or an empty list leaves them
 * unchanged.
 */
package com.smart.brain.ui.aty.tour;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.apkfuns.logutils.LogUtils;
import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.bean.VisitorsEntity;
import com.smart.brain.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateVisitorAty extends BaseActivity {
    private ClearEditText et_user_name;
    private TextView tv_sex;
    private ClearEditText et_phone;
    private String codeMachine;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_user_info);
        codeMachine=getIntent().getStringExtra("codeMachine");
        initViews();
        showLoadingDialog();
        getVisitor();//获得游客信息
    }
    private void initViews(){
        ImageButton ibBak=findViewById(R.id.btn_back);
        ibBak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_user_name=findViewById(R.id.et_user_name);
        tv_sex=findViewById(R.id.tv_sex);
        et_phone=findViewById(R.id.et_phone);
        disableViews();
    }
    private void disableViews() {
        et_user_name.setEnabled(false);
        // Disabling the text fields and making them non-focusable in touch mode keeps them from
        // taking input, and tv_sex is made non-clickable, so the screen stays read-only.
        et_user_name.setFocusableInTouchMode(false);
        tv_sex.setClickable(false);
        et_phone.setEnabled(false);
        et_phone.setFocusableInTouchMode(false);
    }

    private void getVisitor(){
        NoHttpUtils.getInstance().newRequest().usePost()
                .setUrl("https://app.tourservice.example/WebAppService.asmx/GetTouristDetails")
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .addParam("CodeMachine", codeMachine)
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // The dialog is closed first, so it ends on every outcome, including Code
                        // 1 and an empty list.
                        closeLoadingDialog();
                        int code = jsonObject.optInt("Code");
                        if (code==1){
                            return;
                        }
                        JSONArray jsonData=jsonObject.optJSONArray("Data");
                        // The anonymous TypeReference keeps the generic ArrayList<VisitorsEntity>
                        // type, so fastjson builds VisitorsEntity objects rather than plain maps.
                        List<VisitorsEntity> visitors=JSON.parseObject(jsonData.toString(), new TypeReference<ArrayList<VisitorsEntity>>(){});
                        if (visitors.size()==0){
                            return;
                        }
                        // Each entry overwrites the three views, so with two entries the second
                        // one's name, sex and phone remain on screen.
                        for (VisitorsEntity visitor:visitors ) {
                            et_user_name.setText(visitor.getName());
                            tv_sex.setText(visitor.getSex());
                            et_phone.setText(visitor.getPhone());
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        closeLoadingDialog();
                        LogUtils.e(e.getMessage());
                    }
                })
                .execute();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
