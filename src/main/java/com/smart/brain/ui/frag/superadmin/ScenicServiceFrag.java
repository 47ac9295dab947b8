/*
 * Shows a searchable list of agencies fetched from a web service for the agency ID held by App.
 * onCreateView builds the views, attaches the search watcher and starts the first request, and
 * pull-to-refresh repeats that request. getScenicList posts the request, and scenicList refills
 * agencyList in place and notifies the adapter. While the user types, filterData hands the adapter
 * either that list or a filtered copy. The SectionIndexer methods map between list positions and
 * the upper-cased first character of each name.
 */
package com.smart.brain.ui.frag.superadmin;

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
import com.smart.brain.adapter.AgencyAdapter;
import com.smart.brain.base.BaseMainFragment;
import com.smart.brain.bean.AgencyBean;
import com.smart.brain.rv.ListRecyclerView;
import com.smart.brain.utils.AgencyComparator;
import com.smart.brain.utils.CharacterParser;
import com.smart.brain.widget.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 景区服务
 */

public class ScenicServiceFrag extends BaseMainFragment implements SectionIndexer {

    private ClearEditText mEtSearch;
    private CharacterParser characterParser;
    private AgencyComparator agencyComparator;
    private AgencyAdapter mAdapter;
    private TwinklingRefreshLayout mSwipeRefresh;

    /**
     * Cleared and refilled in place, never reassigned. The same object passed to AgencyAdapter
     * therefore holds each new result before notifyDataSetChanged is called.
     */
    private List<AgencyBean> agencyList = new ArrayList<>();

    public static ScenicServiceFrag newInstance() {
        return new ScenicServiceFrag();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_scenic_service_super_admin, container, false);
        initView(view);
        intiEditView();
        getScenicList();
        return view;
    }

    private void initView(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        initToolbarNav(toolbar);

        AppCompatTextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(getString(R.string.scenic_service));

        mEtSearch = view.findViewById(R.id.et_search);

        final ListRecyclerView rvList = view.findViewById(R.id.swipe_list);
        View emptyView = view.findViewById(R.id.empty_view);

        mSwipeRefresh = view.findViewById(R.id.swipe_refresh);
        ProgressLayout header = new ProgressLayout(_mActivity);
        mSwipeRefresh.setHeaderView(header);
        mSwipeRefresh.setFloatRefresh(true);
        mSwipeRefresh.setHeaderHeight(50);
        mSwipeRefresh.setMaxHeadHeight(100);
        mSwipeRefresh.setTargetView(rvList);
        header.setColorSchemeResources(R.color.colorAccent);
        // Shows the refresh header at once, because getScenicList is started from onCreateView.
        // Each handled response path of that request ends with finishRefreshing.
        mSwipeRefresh.startRefresh();
        mSwipeRefresh.setEnableLoadmore(false);
        mSwipeRefresh.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getScenicList();
            }
        });

        characterParser = CharacterParser.getInstance();

        agencyComparator = new AgencyComparator();
        // The list is still empty at this point. Fetched data is sorted only later, inside
        // filterData.
        Collections.sort(agencyList, agencyComparator);
        mAdapter = new AgencyAdapter(_mActivity, agencyList);
        rvList.setHasFixedSize(true);
        rvList.setAdapter(mAdapter);

        rvList.setEmptyView(emptyView);
    }

    private void intiEditView() {
        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit re-filters the list. When the field becomes empty, the keyboard is
                // also hidden and focus is dropped while the full list is shown again.
                filterData(s.toString());
                if (TextUtils.isEmpty(s.toString())) {
                    hideSoftInput();
                    mEtSearch.clearFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

    }

    private void filterData(String filterStr) {
        List<AgencyBean> filterDateList = new ArrayList<>();

        // An empty query passes agencyList itself rather than a copy. The sort below then reorders
        // the backing list in place, and updateListView receives the full set.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = agencyList;
        } else {
            filterDateList.clear();
            for (AgencyBean bean : agencyList) {
                // A bean matches when the string that characterParser.getSelling returns for its
                // lower-cased name starts with the lower-cased query, or when the name contains
                // the query. For example, the query "ab" matches "Cab Tours" through contains.
                String query = filterStr.toLowerCase();
                String taName = bean.getTravelGencyName().toLowerCase();
                String selling = characterParser.getSelling(taName);
                if (selling.startsWith(query) || taName.contains(query)) {
                    filterDateList.add(bean);
                }
            }
        }

        Collections.sort(filterDateList, agencyComparator);
        mAdapter.updateListView(filterDateList);
    }

    private void getScenicList() {
        NoHttpUtils.getInstance()
                .newRequest()
                .setUrl("http://service.example/WebAppService.asmx/GetAllTravelAgencyDetail")
                .addParam("TravelAgencyID", App.getInstance().gettAgencyID())
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject object) {
                        // A Code of 1 only stops the refresh header and leaves the list unchanged.
                        // Any other value, including a missing Code that optInt reads as 0, passes
                        // the Data array on to scenicList.
                        int code = object.optInt("Code");
                        if (code == 1) {
                            mSwipeRefresh.finishRefreshing();
                        } else {
                            JSONArray jAgencyList = object.optJSONArray("Data");
                            scenicList(jAgencyList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefresh.finishRefreshing();
                        LogUtils.e(e.getMessage());
                    }
                })
                .execute();
    }

    private void scenicList(JSONArray data) {
        // fastjson turns the array's text into a list of AgencyBean objects.
        List<AgencyBean> agencies = JSON.parseObject(data.toString(), new TypeReference<ArrayList<AgencyBean>>() {
        });

        // Both branches clear agencyList, notify the adapter and finish the refresh. The empty
        // case only skips the addAll.
        if (agencies.size() == 0) {
            agencyList.clear();
            mSwipeRefresh.finishRefreshing();
            mAdapter.notifyDataSetChanged();
            return;
        }

        agencyList.clear();
        agencyList.addAll(agencies);
        mAdapter.notifyDataSetChanged();
        mSwipeRefresh.finishRefreshing();
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans linearly for the first agency whose upper-cased name starts with the character
        // whose code equals sectionIndex. For sectionIndex 65, a name starting with "a" or "A"
        // matches. Returns -1 when no name matches.
        int size = agencyList.size();
        for (int i = 0; i < size; i++) {
            String sortStr = agencyList.get(i).getTravelGencyName().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the code of the upper-cased first character, for example 66 for "beach tours".
        // getPositionForSection accepts that code back as a section index.
        return agencyList.get(position).getTravelGencyName().toUpperCase().charAt(0);
    }
}
