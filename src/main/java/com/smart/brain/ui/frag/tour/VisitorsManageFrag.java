/*
 * Shows the members of the current tour team, fetched from a web service by the team ID held in
 * App, with pull-to-refresh, a search box, swipe-to-delete, a dismiss-whole-team action and an add
 * button that opens CaptureActivity. mVisitor is the list VisitorAdapter was built with; every
 * network callback refills, clears or trims it in place and then notifies the adapter. Searching
 * builds filterDateList and hands it to the adapter through updateListView; the delete dialog
 * indexes into filterDateList once it holds items, otherwise into mVisitor. The list is reloaded
 * by getTourList on view creation, on resume, on pull-down, after a filtered delete and after a
 * successful capture result.
 */
package com.smart.brain.ui.frag.tour;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.adapter.VisitorAdapter;
import com.smart.brain.base.BaseFragment;
import com.smart.brain.bean.TourEntity;
import com.smart.brain.d3dialog.D3AlertDialog;
import com.smart.brain.rv.ListRecyclerView;
import com.smart.brain.ui.aty.tour.CaptureActivity;
import com.smart.brain.utils.CharacterParser;
import com.smart.brain.utils.DensityUtils;
import com.smart.brain.utils.PinyinComparator;
import com.smart.brain.widget.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As a SectionIndexer, a section is the char code of the lowercased first character of a member's
 * code string, looked up in mVisitor.
 */
public class VisitorsManageFrag extends BaseFragment implements SectionIndexer {

    private ListRecyclerView mRvVisitor;
    private TwinklingRefreshLayout mSwipeRefresh;
    /**
     * Only filled, cleared or trimmed in place and never reassigned, because the adapter holds
     * this same list object.
     */
    private List<TourEntity> mVisitor = new ArrayList<>();
    private AppCompatImageView ivSmooth;
    /**
     * Static, so every instance shares it and the most recent newInstance call sets it; initView
     * passes it to the adapter.
     */
    private static int mapType;
    /**
     * Request code that onActivityResult matches to recognise the return from CaptureActivity.
     */
    private static final int REQUEST_VISITOR = 0x50;
    private VisitorAdapter mAdapter;
    private ClearEditText et_search;
    private TextView tv_cancel;
    private AppCompatTextView tvDissolve;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;

    private PinyinComparator pinyinComparator;
    /**
     * Null until the search text first changes; after that it is either a fresh filtered list or,
     * for empty search text, the very same object as mVisitor.
     */
    private List<TourEntity> filterDateList;

    public static VisitorsManageFrag newInstance(int mapType) {
        VisitorsManageFrag.mapType = mapType;
        return new VisitorsManageFrag();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before setOnDelListener below, because it is what creates mAdapter.
        View view = inflater.inflate(R.layout.fragment_visitors_manage, container, false);
        initView(view);
        intiEditView();
        getTourList();
        mAdapter.setOnDelListener(new VisitorAdapter.onSwipeListener() {
            @Override
            public void onDel(final int pos) {
                new D3AlertDialog.Builder(_mActivity)
                        .setTitleText(getString(R.string.del_visitor_title))
                        .setContentText(getString(R.string.del_visitor_content))
                        .setRightButtonText(getString(R.string.ok))
                        .setTopIcon(R.mipmap.ic_del_visitor_dialog)
                        .setOnclickListener(new D3AlertDialog.DialogOnClickListener() {
                            @Override
                            public void clickRightButton(View view) {
                                // Example: a search matching 2 of 5 members leaves a 2-item
                                // filterDateList, so pos counts rows in that list and the filtered
                                // delete is used; after the search is cleared filterDateList is
                                // mVisitor itself, so both branches index the same list.
                                if (filterDateList != null && filterDateList.size() > 0) {
                                    delFilterVisitor(pos);
                                } else {
                                    if (mVisitor.size() > 0) {
                                        delVisitor(pos);
                                    }
                                }
                            }

                            @Override
                            public void clickLeftButton(View view) {

                            }
                        }).build().show();
            }

            // Swipe-to-top is accepted but does nothing here.
            @Override
            public void onTop(int pos) {
            }
        });
        return view;
    }

    private void initView(View view) {
        ((TextView) view.findViewById(R.id.tv_content)).setText(R.string.visitor_manager);
        AppCompatImageView ivLocate = view.findViewById(R.id.iv_map_locate);
        tvDissolve = view.findViewById(R.id.tv_right);
        ivSmooth = view.findViewById(R.id.iv_smooth);
        ivLocate.setVisibility(View.GONE);
        tvDissolve.setVisibility(View.VISIBLE);
        tvDissolve.setText(R.string.dissolve);
        tvDissolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no members there is nothing to dismiss, so no dialog is shown.
                if (mVisitor.size() == 0) {
                    return;
                }
                new D3AlertDialog.Builder(getActivity())
                        .setTitleText(getString(R.string.dismiss_team_title))
                        .setContentText(getString(R.string.dismiss_team_content))
                        .setRightButtonText(getString(R.string.ok))
                        .setTopIcon(R.mipmap.ic_dismiss_dialog)
                        .setOnclickListener(new D3AlertDialog.DialogOnClickListener() {
                            @Override
                            public void clickRightButton(View view) {
                                clearTours();
                            }

                            @Override
                            public void clickLeftButton(View view) {
                            }
                        }).build().show();
            }
        });
        AppCompatImageView ivAdd = view.findViewById(R.id.iv_add);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mActivity, CaptureActivity.class);
                // The result comes back through onActivityResult under REQUEST_VISITOR.
                startActivityForResult(intent, REQUEST_VISITOR);
            }
        });
        et_search = view.findViewById(R.id.et_search);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        mRvVisitor = view.findViewById(R.id.list);
        View emptyView = view.findViewById(R.id.empty_view);
        mSwipeRefresh = view.findViewById(R.id.swipe_refresh);
        ProgressLayout header = new ProgressLayout(getActivity());
        mSwipeRefresh.setHeaderView(header);
        mSwipeRefresh.setFloatRefresh(true);
        mSwipeRefresh.setHeaderHeight(50);
        mSwipeRefresh.setMaxHeadHeight(100);
        mSwipeRefresh.setTargetView(mRvVisitor);
        header.setColorSchemeResources(R.color.colorAccent);
        // Load-more is off, so only the pull-down gesture triggers getTourList.
        mSwipeRefresh.setEnableLoadmore(false);
        mSwipeRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getTourList();
            }
        });

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        // Sorts whatever mVisitor already holds when the view is rebuilt; lists loaded later by
        // tourList are not sorted here, only when filterData runs.
        Collections.sort(mVisitor, pinyinComparator);

        mAdapter = new VisitorAdapter(_mActivity, mVisitor, mapType);
        mRvVisitor.setHasFixedSize(true);
        mRvVisitor.setAdapter(mAdapter);
        mRvVisitor.setEmptyView(emptyView);

        mRvVisitor.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The back-to-top button appears once the estimated scroll distance exceeds the
                // pixel height returned by DensityUtils.getHeightInPx, and hides again below it.
                if (getDistance() > DensityUtils.getHeightInPx(_mActivity)) {
                    ivSmooth.setVisibility(View.VISIBLE);
                } else {
                    ivSmooth.setVisibility(View.GONE);
                }
            }
        });
        ivSmooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 滚动到顶部
                mRvVisitor.scrollToPosition(0);
            }
        });
    }

    /**
     * 获取列表已滚动的距离
     *
     * @return 像素距离
     */
    private int getDistance() {
        // Requires the list to use a LinearLayoutManager, since the cast and
        // findFirstVisibleItemPosition depend on it.
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRvVisitor.getLayoutManager();
        View view = mRvVisitor.getChildAt(0);
        if (view == null) {
            return 0; // 列表为空
        }
        int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        // Treats every row as tall as the first visible child. Example: rows of 100 px, first
        // visible position 5, its decorated bottom at 40 px, gives 100 * 6 - 40 = 560 px scrolled.
        return view.getHeight() * (firstItemPosition + 1) - mLayoutManager.getDecoratedBottom(view);
    }

    /**
     * search监听
     */
    private void intiEditView() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke highlights the cancel label, refilters the list and registers a
                // new cancel listener that replaces the previous one.
                tv_cancel.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorAccent));
                filterData(s.toString());
                setCancelListener();
                // Emptying the box, by typing or by cancel, also hides the keyboard and grays the
                // cancel label again.
                if (TextUtils.isEmpty(s.toString())) {
                    hideSoftInput();
                    et_search.clearFocus();
                    tv_cancel.setTextColor(ContextCompat.getColor(_mActivity, R.color.gray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * cancel 监听
     */
    private void setCancelListener() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged again, which calls filterData with "" and
                // restores the full list in the adapter.
                et_search.setText("");
                et_search.clearFocus();
                tv_cancel.setTextColor(ContextCompat.getColor(_mActivity, R.color.gray));
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新列表
     */
    private void filterData(String filterStr) {
        filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty query aliases mVisitor instead of copying it, so the sort below reorders
            // mVisitor itself and later removals through filterDateList also remove from mVisitor.
            filterDateList = mVisitor;
        } else {
            filterDateList.clear();
            for (TourEntity sortModel : mVisitor) {
                String name = filterStr.toLowerCase();
                String codeMachine = sortModel.getCodeMachine().toLowerCase();
                // A member matches when the pinyin spelling of its lowercased code starts with the
                // lowercased query, or the code contains the query; e.g. "zh" matches a code whose
                // spelling begins with "zh" even if the code has no "zh" in it.
                if (characterParser.getSelling(codeMachine).startsWith(name) || codeMachine.contains(name)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter now shows this list rather than necessarily mVisitor, which is why deletions
        // must choose the matching list.
        mAdapter.updateListView(filterDateList);
    }


    /**
     * 清空团队
     */
    private void clearTours() {
        // The loading dialog is closed on both the success and the error path.
        showLoadingDialog(getString(R.string.dismissing));
        NoHttpUtils.getInstance().newRequest()
                .setUrl("http://app.example/WebAppService.asmx/DeleteAllTourist")
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .setTag(this).execute(JSONObject.class, new ResponseCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject jsonObject) {
                closeLoadingDialog();
                int code = jsonObject.optInt("Code");
                // The gravity is set before every toast so that messages appear centered.
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                // A Code of 1 is handled as failure; any other value, including a missing Code
                // read as 0 by optInt, counts as success.
                if (code == 1) {
                    ToastUtils.showLong(getString(R.string.dissolve_failed));
                    return;
                }
                // Without members the dismiss label is disabled and grayed until tourList loads a
                // non-empty list again.
                setDissolveEnabled(false, R.color.gray);
                // 清空数据
                mVisitor.clear();
                mAdapter.notifyDataSetChanged();
                ToastUtils.showLong(getString(R.string.dissolve_success));
            }

            @Override
            public void onError(Throwable e) {
                closeLoadingDialog();
                LogUtils.e(e.getMessage());
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showLong(getString(R.string.dissolve_failed));
            }
        }).execute();
    }


    /**
     * 设置tvDissolve的状态
     */
    private void setDissolveEnabled(boolean enabled, int colorId) {
        // Enabled state and color are always changed together so the label looks disabled when it
        // is.
        tvDissolve.setEnabled(enabled);
        tvDissolve.setTextColor(ContextCompat.getColor(_mActivity, colorId));
    }

    /**
     * 获取团队信息
     */
    private void getTourList() {
        // Unlike the other requests this shows no loading dialog; the refresh header is stopped on
        // every path, in this method or in tourList.
        NoHttpUtils.getInstance().newRequest().setUrl("http://app.example/WebAppService.asmx/GetAllTourist")
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .setTag(this).execute(JSONObject.class, new ResponseCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject jsonObject) {
                int code = jsonObject.optInt("Code");
                // On a Code of 1 the current list is left unchanged.
                if (code == 1) {
                    mSwipeRefresh.finishRefreshing();
                    return;
                }
                JSONArray data = jsonObject.optJSONArray("Data");
                // 团队列表
                tourList(data);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefresh.finishRefreshing();
                LogUtils.e(e.getMessage());
            }
        }).execute();
    }

    /**
     * 团队列表
     */
    private void tourList(JSONArray data) {
        // fastjson turns the Data array into TourEntity objects; the list is then copied into
        // mVisitor instead of replacing it so the adapter's reference stays valid.
        List<TourEntity> list = JSON.parseObject(data.toString(), new TypeReference<ArrayList<TourEntity>>() {
        });
        // An empty team clears the list and disables the dismiss label; a non-empty one enables it
        // with the accent color.
        if (list.size() == 0) {
            mVisitor.clear();
            mSwipeRefresh.finishRefreshing();
            mAdapter.notifyDataSetChanged();
            setDissolveEnabled(false, R.color.gray);
            return;
        }
        setDissolveEnabled(true, R.color.colorAccent);
        mVisitor.clear();
        mVisitor.addAll(list);
        mSwipeRefresh.finishRefreshing();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 过滤删除
     */
    private void delFilterVisitor(final int position) {
        // The MemberID is read from filterDateList when the request is built, so position must
        // match the list the adapter showed when the swipe happened.
        showLoadingDialog(getString(R.string.deleting));
        NoHttpUtils.getInstance().newRequest()
                .setUrl("http://app.example/WebAppService.asmx/DeleteOneTourist")
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .addParam("MemberID", filterDateList.get(position).getMemberID())
                .setTag(this).execute(JSONObject.class, new ResponseCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject jsonObject) {
                closeLoadingDialog();
                int code = jsonObject.optInt("Code");
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                if (code == 1) {
                    ToastUtils.showLong(getString(R.string.del_failed));
                    return;
                }
                // 刷新adapter
                filterDateList.remove(position);
                mAdapter.notifyItemRemoved(position);
                ToastUtils.showLong(getString(R.string.del_success));
                // Clearing the search triggers filterData(""), which switches the adapter back to
                // the full list; getTourList then reloads the team from the server, since mVisitor
                // may not reflect the removal.
                et_search.setText("");
                et_search.clearFocus();
                getTourList();
            }

            @Override
            public void onError(Throwable e) {
                closeLoadingDialog();
                LogUtils.e(e.getMessage());
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showLong(getString(R.string.del_failed));
            }
        }).execute();
    }

    /**
     * 删除团队成员
     */
    private void delVisitor(final int position) {
        // Same request as the filtered delete, but the member comes from mVisitor and the server
        // list is not refetched afterwards.
        showLoadingDialog(getString(R.string.deleting));
        NoHttpUtils.getInstance().newRequest()
                .setUrl("http://app.example/WebAppService.asmx/DeleteOneTourist")
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .addParam("MemberID", mVisitor.get(position).getMemberID())
                .setTag(this).execute(JSONObject.class, new ResponseCallback<JSONObject>() {
            @Override
            public void onNext(JSONObject jsonObject) {
                closeLoadingDialog();
                int code = jsonObject.optInt("Code");
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                if (code == 1) {
                    ToastUtils.showLong(getString(R.string.del_failed));
                    return;
                }
                // 刷新adapter
                mVisitor.remove(position);
                mAdapter.notifyItemRemoved(position);
                // When the last member is removed, both the dismiss and cancel labels are grayed.
                if (mVisitor.size() == 0) {
                    ToastUtils.showLong(getString(R.string.del_success));
                    _mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setDissolveEnabled(false, R.color.gray);
                            tv_cancel.setTextColor(ContextCompat.getColor(_mActivity, R.color.gray));
                        }
                    });
                } else {
                    ToastUtils.showLong(getString(R.string.del_success));
                }
            }

            @Override
            public void onError(Throwable e) {
                closeLoadingDialog();
                LogUtils.e(e.getMessage());
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showLong(getString(R.string.del_failed));
            }
        }).execute();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so on first display the list is requested both here and from
        // onCreateView.
        getTourList();
    }

    @Override
    public boolean onBackPressedSupport() {
        super.onBackPressedSupport();
        // The hosting activity receives RESULT_OK with "tour" set to "TOUR_LOCATE" whenever back
        // is pressed here.
        Intent intent = new Intent();
        intent.putExtra("tour", "TOUR_LOCATE");
        _mActivity.setResult(Activity.RESULT_OK, intent);
        // Returns false after the superclass has already handled the back press.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return with a non-empty "result" extra triggers a reload; the value
        // itself is not used.
        if (requestCode == REQUEST_VISITOR && resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("result");
            if (!TextUtils.isEmpty(result)) {
                getTourList();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 根据位置获取分类首字母的char值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Example: a code of "Abc" gives section 'a', i.e. 97; the position always indexes
        // mVisitor, not the filtered list.
        return mVisitor.get(position).getCodeMachine().toLowerCase().charAt(0);
    }

    /**
     * 根据首字母的char值获取其第一次出现的位置
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan returning the first index whose code starts with the section character, or
        // -1 when none does.
        for (int i = 0, nSize = mVisitor.size(); i < nSize; i++) {
            if (mVisitor.get(i).getCodeMachine().toLowerCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
