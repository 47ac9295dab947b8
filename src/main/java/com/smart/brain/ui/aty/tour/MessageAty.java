/*
 * Lists one day of alarm messages for the current tourist team. initDate requests today's range
 * when the screen is created, the date picker requests another day, and swipe-to-refresh repeats
 * the last range kept in startTime and endTime. Response rows become MessageEntity objects. When
 * the stored language is "en", fence and battery messages are passed on unchanged and all others
 * go through asynchronous translation; each result is added to transList and posted to MyHandler,
 * which rebuilds msgList sorted by createTime in descending order. Tapping a message opens a
 * locate screen for its member unless the content mentions RFID.
 */
package com.smart.brain.ui.aty.tour;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.bean.MessageEntity;
import com.smart.brain.config.CommonConstant;
import com.smart.brain.rv.CommonAdapter;
import com.smart.brain.rv.ListRecyclerView;
import com.smart.brain.rv.OnItemClickListener;
import com.smart.brain.rv.ViewHolder;
import com.smart.brain.translate.HttpCallBack;
import com.smart.brain.translate.RequestUtils;
import com.smart.brain.ui.aty.gmap.VisitorLocateAty;
import com.smart.brain.utils.PreferenceUtil;
import com.smart.brain.utils.TimeUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表
 */
public class MessageAty extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    private SwipeRefreshLayout mSwipeRefresh;
    private CommonAdapter mAdapter;
    private List<MessageEntity> msgList;
    private DatePickerDialog dpd;
    /**
     * These hold the UTC strings of the range last requested, so a refresh asks again for the same
     * day.
     */
    private String startTime, endTime;

    /**
     * transList collects the messages of one English load, both the passed-through entries and the
     * translation results, before MyHandler copies them into msgList.
     */
    private List<MessageEntity> transList = new ArrayList<>();
    /**
     * Created in initView from the main thread, so the handler runs its messages on the main
     * looper and can touch views.
     */
    private MyHandler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);

        initView();
        initDate();

        // The request was already started by initDate; the dialog is closed in both onNext and
        // onError.
        showLoadingDialog();
    }

    private void initView() {
        handler = new MyHandler(this);
        AppCompatImageButton backButton = findViewById(R.id.btn_back);
        // Flips the back button's visibility relative to the state the layout gives it.
        if (backButton.getVisibility() == View.GONE) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 中间标题显示
        AppCompatTextView contentView = findViewById(R.id.tv_content);
        contentView.setText(getResources().getString(R.string.msg_list));

        // 日期选择
        AppCompatImageView ivMsgCalendar = findViewById(R.id.iv_map_locate);
        ivMsgCalendar.setImageResource(R.mipmap.ic_sel_date);
        ivMsgCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both calendars start at the current time: calendar stays today and becomes the
                // initial and maximum date, and minDate is moved back to the fixed lower bound
                // below.
                Calendar minDate = Calendar.getInstance();
                Calendar calendar = Calendar.getInstance();
                // The dialog is created once and then re-initialized on later taps, so each time
                // it opens on today's date with this activity as its listener.
                if (dpd == null) {
                    dpd = DatePickerDialog.newInstance(MessageAty.this,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    dpd.initialize(MessageAty.this,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                }
                minDate.set(Calendar.YEAR, 2018);
                // Calendar months are zero-based, so 0 means January.
                minDate.set(Calendar.MONTH, 0);
                minDate.set(Calendar.DAY_OF_MONTH, 1);

                dpd.a(true);
                dpd.b(false);
                dpd.setVersion(DatePickerDialog.Version.VERSION_2);
                dpd.setMinDate(minDate);
                dpd.setMaxDate(calendar);
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        // controls
        ListRecyclerView recyclerView = findViewById(R.id.rv_msg_list);
        View emptyView = findViewById(R.id.empty_view);

        mSwipeRefresh = findViewById(R.id.swipe_refresh);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Uses the stored range, so a refresh reloads the day last picked, or today if no
                // day has been picked.
                getMsgList(startTime, endTime);
                LogUtils.e(startTime);
                LogUtils.e(endTime);
            }
        });

        msgList = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        mAdapter = new CommonAdapter<MessageEntity>(this, msgList, R.layout.item_msg) {
            @Override
            public void convert(ViewHolder holder, final MessageEntity entity) {
                AppCompatTextView tvMsg = holder.getView(R.id.tv_msg);
                AppCompatTextView tvMsgContent = holder.getView(R.id.tv_msg_content);
                AppCompatTextView tvMsgTime = holder.getView(R.id.tv_msg_time);

                String content = entity.getContent();
                // Messages containing any of the three marker substrings are shown in red, and all
                // others in dark gray.
                if (content.contains("呼救地址") || content.contains("ddress") || content.contains("RFID")) {

                    tvMsgContent.setTextColor(Color.RED);
                } else {

                    tvMsgContent.setTextColor(Color.DKGRAY);
                }

                // For type 7 the device code label is left blank.
                if (entity.getType() == 7) {
                    tvMsg.setText("");
                } else {
                    tvMsg.setText(entity.getCodeMachine());
                }
                // 消息内容
                String[] split = content.split(":");
                if (content.contains("已进电子围栏")) {
                    tvMsgContent.setText(split[0] + getString(R.string.fence_in));
                } else if (content.contains("已出电子围栏")) {
                    tvMsgContent.setText(split[0] + getString(R.string.fence_out));
                } else if (content.contains("20%")) {
                    tvMsgContent.setText(getString(R.string.power_low));
                } else {
                    tvMsgContent.setText(content);
                }
                // 日期
                tvMsgTime.setText(TimeUtil.utc2String(entity.getCreateTime()));
            }
        };
        recyclerView.setAdapter(mAdapter);
        recyclerView.setEmptyView(emptyView);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                goLocation(position);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });

    }

    private void goLocation(int position) {
        String content = msgList.get(position).getContent();

        // A type extra of 3 opens VisitorLocateActivity, and any other value opens
        // VisitorLocateAty.
        int mapType = getIntent().getIntExtra("type", 0);
        Intent intent = new Intent();
        // For RFID messages no class is set, so the component stays null and the check below skips
        // startActivity.
        if (!content.contains("RFID")) {
            if (mapType == 3) {
                intent.setClass(this, VisitorLocateActivity.class);
            } else {
                intent.setClass(this, VisitorLocateAty.class);
            }
        }
        intent.putExtra("id", msgList.get(position).getMemberID());
        if (intent.getComponent() != null) startActivity(intent); // RFID 消息没有位置，不跳转

    }

    private void initDate() {
        // The current time is formatted with DATE_FORMAT; TimeUtil derives the day's start and end
        // strings from it, and these are converted to UTC for the request.
        String currentTime = TimeUtils.getNowString(CommonConstant.DATE_FORMAT);

        String startTime = TimeUtil.startTime(currentTime);
        String endTime = TimeUtil.endTime(currentTime);

        String st = TimeUtil.date2UTC(TimeUtils.string2Date(startTime));
        String et = TimeUtil.date2UTC(TimeUtils.string2Date(endTime));
        // The fields are set here so that later refreshes reuse the same range.
        this.startTime = st;
        this.endTime = et;

        getMsgList(st, et);
    }


    private void getMsgList(String st, String et) {
        NoHttpUtils.getInstance().newRequest()
                .usePost()
                .setUrl("http://api.example/WebAppService.asmx/GetTouristTeamAlarm")
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .addParam("StartTime", st)
                .addParam("EndTime", et)
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // The loading dialog is closed on any response, including one with error
                        // Code 1.
                        closeLoadingDialog();

                        int code = jsonObject.optInt("Code");
                        // Code 1 only stops the spinner, and the previously shown messages stay.
                        if (code == 1) {
                            mSwipeRefresh.setRefreshing(false);
                            return;
                        }
                        JSONArray jsonArray = jsonObject.optJSONArray("Data");
                        msgList(jsonArray);
                    }

                    @Override
                    public void onError(Throwable error) {
                        closeLoadingDialog();
                        mSwipeRefresh.setRefreshing(false);
                        LogUtils.e(error.getMessage());
                    }
                }).execute();
    }

    private void msgList(JSONArray jsonArray) {

        List<MessageEntity> messageEntities = JSON.parseObject(jsonArray.toString(), new TypeReference<ArrayList<MessageEntity>>() {
        });
        // An empty result clears the list on both language paths, so the previous day's messages
        // do not remain.
        if (messageEntities.size() == 0) {
            msgList.clear();
            mSwipeRefresh.setRefreshing(false);
            mAdapter.notifyDataSetChanged();
            return;
        }

        // Only a stored value of exactly "en" takes the translation path; the default "" shows the
        // server text directly.
        String language = PreferenceUtil.getString("language", "");
        if ("en".equals(language)) {

            // transList is emptied before each English load, so entries from an earlier range are
            // not copied into the new list.
            if (transList.size() > 0) {
                transList.clear();
            }

            for (MessageEntity msgEntity : messageEntities) {
                int type = msgEntity.getType();
                int memId = msgEntity.getMemberID();
                String codeMachine = msgEntity.getCodeMachine();
                String content = msgEntity.getContent();
                String createTime = msgEntity.getCreateTime();

                // These three patterns are already localized by the adapter's string resources, so
                // they are copied without a translation request.
                if (content.contains("已进电子围栏") || content.contains("已出电子围栏") || content.contains("20%")) {

                    //不做处理
                    MessageEntity entity = new MessageEntity();
                    entity.setType(type);
                    entity.setMemberID(memId);
                    entity.setCodeMachine(codeMachine);
                    entity.setContent(content);
                    entity.setCreateTime(createTime);
                    transList.add(entity);
                    // A message is posted for every entry; each one makes the handler rebuild and
                    // re-sort the whole list, so the display grows as entries arrive.
                    handler.obtainMessage(0, transList).sendToTarget();
                } else {
                    transCont(type, memId, codeMachine, content, createTime);
                }

            }

        } else {
            // Without translation the parsed list is shown in server order, with no sort.
            msgList.clear();
            msgList.addAll(messageEntities);
            mAdapter.notifyDataSetChanged();
            mSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Translation is asynchronous, so entries can arrive in any order; the handler re-sorts them.
     * When onFailure is called the message is listed untranslated.
     */
    private void transCont(final int type, final int memId, final String codeMachine,
                           final String content, final String createTime) {

        // translate content system language to english

        RequestUtils requestUtils = new RequestUtils();
        try {
            // Each message gets its own translate request; the callback adds the result to
            // transList and posts to MyHandler, which updates msgList on the main thread.
            requestUtils.translate(content, new HttpCallBack() {
                @Override
                public void onSuccess(String contents) {
                    MessageEntity entity = new MessageEntity();
                    entity.setType(type);
                    entity.setMemberID(memId);
                    entity.setCodeMachine(codeMachine);
                    entity.setContent(contents);
                    entity.setCreateTime(createTime);
                    transList.add(entity);
                    handler.obtainMessage(0, transList).sendToTarget();
                }

                @Override
                public void onFailure(String errorMsg) {
                    LogUtils.e(errorMsg);
                    // On failure the original text goes through the same path as a success, so the
                    // message is still listed.
                    onSuccess(content); // 翻译失败时显示原文
                }
            });
        } catch (Exception e) {
            // If translate throws before any callback runs, that message is left out of transList
            // and only the stack trace is printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A picker restored by the fragment manager under the same tag is given this activity as
        // its date listener again, so picking a date still reaches onDateSet.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) dpd.setOnDateSetListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending list updates from translation callbacks are dropped, so none run after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        // The picker's month is zero-based, so 1 is added; month 0 becomes "1" in the
        // "year-month-day" string.
        String s = year + "-" + (month + 1) + "-" + day;
        String startTime = TimeUtil.startTime(s);
        String endTime = TimeUtil.endTime(s);

        String st = TimeUtil.date2UTC(TimeUtils.string2Date(startTime));
        String et = TimeUtil.date2UTC(TimeUtils.string2Date(endTime));
        this.startTime = st;
        this.endTime = et;

        // Picking a date stores its UTC range and loads that day's messages; a later refresh
        // reloads the same day.
        getMsgList(st, et);
    }

    /**
     * The handler holds the activity only through a WeakReference, so a pending message does not
     * keep a destroyed activity in memory.
     */
    private static class MyHandler extends Handler {
        WeakReference<MessageAty> mWeakReference;

        MyHandler(MessageAty aty) {
            mWeakReference = new WeakReference<>(aty);
        }

        @Override
        public void handleMessage(Message msg) {

            final MessageAty aty = mWeakReference.get();
            // If the activity has been garbage-collected, the message is ignored.
            if (mWeakReference == null || aty == null) return;

            if (msg.what == 0) {

                // The handler copies the activity's transList directly, the same list sent as
                // msg.obj, so msgList always reflects every entry collected so far.
                aty.msgList.clear();
                aty.msgList.addAll(aty.transList);

                Collections.sort(aty.msgList, new Comparator<MessageEntity>() {
                    @Override
                    public int compare(MessageEntity o1, MessageEntity o2) {
                        // createTime strings are compared in reverse, so the larger string sorts
                        // first.
                        return o2.getCreateTime().compareTo(o1.getCreateTime());
                    }
                });

                aty.mAdapter.notifyDataSetChanged();
                aty.mSwipeRefresh.setRefreshing(false);
            }
        }
    }
}
