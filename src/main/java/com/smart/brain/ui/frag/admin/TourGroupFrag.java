/*
 * Lists the agency's tourist teams with pull-to-refresh and a search box. getGuideList posts the
 * agency id, and guideList replaces the contents of tourList, the same list instance the adapter
 * received at construction, before notifying the adapter. Typing in the search field runs
 * filterData, which builds a filtered, sorted list and passes it to the adapter through
 * updateListView; it leaves tourList untouched unless the query is empty. The SectionIndexer
 * methods map between list positions and the upper-cased first character of each team name.
 */
package com.smart.brain.ui.frag.admin;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.apkfuns.logutils.LogUtils;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.adapter.GroupAdapter;
import com.smart.brain.base.BaseMainFragment;
import com.smart.brain.bean.GroupBean;
import com.smart.brain.rv.ListRecyclerView;
import com.smart.brain.utils.CharacterParser;
import com.smart.brain.utils.GuideComparator;
import com.smart.brain.widget.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 旅游团列表
 */
public class TourGroupFrag extends BaseMainFragment implements SectionIndexer {
    private TwinklingRefreshLayout mSwipeRefresh;
    /**
     * 输入的筛选的View
     */
    private ClearEditText mEtSearch;
    private GroupAdapter mAdapter;
    /**
     * The adapter was given this instance, and guideList relies on that by clearing and refilling
     * it in place before calling notifyDataSetChanged.
     */
    private List<GroupBean> tourList = new ArrayList<>();
    private CharacterParser characterParser;
    private GuideComparator guideComparator;

    public static TourGroupFrag newInstance() {

        Bundle args = new Bundle();

        TourGroupFrag fragment = new TourGroupFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_tour_group_admin, container, false);
        initView(view);
        intiEditView();
        getGuideList();
        return view;
    }

    private void initView(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        initToolbarNav(toolbar);
        AppCompatTextView mTvTitle = view.findViewById(R.id.tv_content);
        mTvTitle.setText(getString(R.string.tour_group));
        mEtSearch = view.findViewById(R.id.et_search);
        ListRecyclerView mRecyclerView = view.findViewById(R.id.swipe_list);
        View emptyView = view.findViewById(R.id.empty_view);
        mSwipeRefresh = view.findViewById(R.id.swipe_group);
        ProgressLayout header = new ProgressLayout(_mActivity);
        mSwipeRefresh.setHeaderView(header);
        mSwipeRefresh.setFloatRefresh(true);
        mSwipeRefresh.setHeaderHeight(50);
        mSwipeRefresh.setMaxHeadHeight(100);
        mSwipeRefresh.setTargetView(mRecyclerView);
        header.setColorSchemeResources(R.color.colorAccent);
        // The header starts spinning right away to cover the first load that onCreateView starts;
        // every response path of getGuideList calls finishRefreshing.
        mSwipeRefresh.startRefresh();
        mSwipeRefresh.setEnableLoadmore(false);
        mSwipeRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getGuideList();
            }
        });
        characterParser = CharacterParser.getInstance();
        guideComparator = new GuideComparator();

        Collections.sort(tourList, guideComparator);

        mAdapter = new GroupAdapter(_mActivity, tourList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setEmptyView(emptyView);
    }

    private void intiEditView() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every change; clearing the text restores the full list and
                // also hides the keyboard and drops focus.
                filterData(s.toString());
                if (TextUtils.isEmpty(s.toString())) {
                    hideSoftInput();
                    mEtSearch.clearFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * A team matches when characterParser.getSelling of its lower-cased name starts with the
     * lower-cased query, or when the name itself contains the query; with the query "ab", a name
     * containing "AB" anywhere matches. An empty query reuses tourList itself, so the sort below
     * reorders the backing list in place.
     */
    private void filterData(String filterStr) {
        List<GroupBean> dateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            dateList = tourList;
        } else {
            dateList.clear();
            for (GroupBean groupBean : tourList) {
                String query = filterStr.toLowerCase();
                String teamName = groupBean.getTouristTeamName().toLowerCase();
                if (characterParser.getSelling(teamName).startsWith(query) ||
                        teamName.contains(query)) {
                    dateList.add(groupBean);
                }
            }
        }
        Collections.sort(dateList, guideComparator);
        mAdapter.updateListView(dateList);
    }

    /**
     * 获取旅游团列表
     */
    private void getGuideList() {
        NoHttpUtils.getInstance().newRequest().usePost()
                .setUrl("http://service.example/WebAppService.asmx/GetTouristTeamList")
                .addParam("TravelAgencyID", App.getInstance().gettAgencyID())
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // A Code of 1 stops the refresh header and leaves the current list as it
                        // is; a failure does the same after logging.
                        int code = jsonObject.optInt("Code");
                        if (code == 1) {
                            mSwipeRefresh.finishRefreshing();
                            return;
                        }
                        JSONArray dataList = jsonObject.optJSONArray("Data");
                        guideList(dataList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefresh.finishRefreshing();
                        LogUtils.e(e.getMessage());
                    }
                }).execute();
    }

    private void guideList(JSONArray dataList) {
        List<GroupBean> groupBeans = JSON.parseObject(dataList.toString(), new TypeReference<ArrayList<GroupBean>>() {
        });
        // An empty result clears the list the adapter shows; otherwise the new rows replace the
        // old ones. Either way the header is stopped.
        if (groupBeans.size() == 0) {
            tourList.clear();
            mSwipeRefresh.finishRefreshing();
            mAdapter.notifyDataSetChanged();
            return;
        }
        tourList.clear();
        tourList.addAll(groupBeans);
        mAdapter.notifyDataSetChanged();
        mSwipeRefresh.finishRefreshing();
    }


    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * sectionIndex is compared as a character code: for 'B' (66), the first team whose upper-cased
     * name begins with B is returned, or -1 when none does.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        int count = tourList.size();
        for (int i = 0; i < count; i++) {
            String name = tourList.get(i).getTouristTeamName().toUpperCase();
            char firstChar = name.charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the character code of the upper-cased first character at that position, the same
     * value getPositionForSection searches for, so the two agree on the first row of each letter.
     */
    @Override
    public int getSectionForPosition(int position) {
        return tourList.get(position).getTouristTeamName().toUpperCase().charAt(0);
    }
}
