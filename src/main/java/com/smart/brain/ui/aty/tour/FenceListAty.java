/*
 * Shows the electronic fence list for the current tourist team and opens a fence screen when a row
 * is tapped. On creation, and on every swipe-to-refresh, getFenceList posts the agency and team
 * IDs taken from App and passes the response's "Data" array to fenceList. fenceList parses that
 * array into FenceListEntity objects and replaces the contents of mFenceList, the one list that
 * both the activity and FenceAdapter read. initView must run before getFenceList because the
 * response callbacks use mSwipeRefresh and mAdapter.
 */
package com.smart.brain.ui.aty.tour;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.apkfuns.logutils.LogUtils;
import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.bean.FenceListEntity;
import com.smart.brain.rv.ItemTouchListener;
import com.smart.brain.rv.ListRecyclerView;
import com.smart.brain.ui.aty.gmap.FenceAty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电子围栏列表
 */
public class FenceListAty extends BaseActivity {


    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * The adapter holds this same list instance, so updates clear and refill it in place and then
     * call notifyDataSetChanged; assigning a new list here would leave the adapter showing the old
     * one.
     */
    private List<FenceListEntity> mFenceList;
    private FenceAdapter mAdapter;

    private ItemTouchListener mItemTouchListener = new ItemTouchListener() {
        @Override
        public void onItemClick(int position) {
            // The type is read from the launching intent at click time: 3 opens FenceActivity, and
            // any other value, including the default 0 when the extra is absent, opens FenceAty.
            int type = getIntent().getIntExtra("type", 0);
            Intent intent = new Intent();
            if (type == 3) {
                intent.setClass(FenceListAty.this, FenceActivity.class);
            } else {
                intent.setClass(FenceListAty.this, FenceAty.class);
            }
            // The position comes from getAdapterPosition in the row's click listener and is used
            // as an index into mFenceList, which the adapter displays.
            intent.putExtra("eId", mFenceList.get(position).getID());
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_fence_list);
        // The views and the adapter must exist before the request starts, because its callbacks
        // stop the spinner and notify the adapter.
        initView();
        getFenceList();
    }

    private void initView() {
        ListRecyclerView recyclerView = findViewById(R.id.rv_fence);
        View mEmptyView = findViewById(R.id.empty_view);

        mSwipeRefresh = findViewById(R.id.swipe_fence);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFenceList();
            }
        });

        // 初始化数据源
        mFenceList = new ArrayList<>();
        // FenceAdapter keeps a reference to mFenceList rather than a copy, which is why later
        // updates only mutate the list.
        mAdapter = new FenceAdapter(mFenceList, mItemTouchListener);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setEmptyView(mEmptyView);
    }

    private void getFenceList() {
        NoHttpUtils.getInstance().newRequest().usePost()
                .setUrl("http://api.example/WebAppService.asmx/GetTouristTeamElectronicFence")
                .addParam("TravelAgencyID", App.getInstance().getAgencyID())
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {

                    @Override
                    public void onNext(JSONObject jsonObject) {

                        // A Code of 1 only stops the refresh spinner and returns, so the rows
                        // already shown stay unchanged.
                        int code = jsonObject.optInt("Code");
                        if (code == 1) {
                            mSwipeRefresh.setRefreshing(false);
                            return;
                        }

                        JSONArray jsonArray = jsonObject.optJSONArray("Data");
                        fenceList(jsonArray);
                    }

                    @Override
                    public void onError(Throwable error) {
                        mSwipeRefresh.setRefreshing(false);
                        LogUtils.e(error.getMessage());
                    }
                })
                .execute();
    }

    private void fenceList(JSONArray jsonArray) {

        // The org.json array is turned back into text so fastjson can bind it; the anonymous
        // TypeReference keeps the generic element type, so each element becomes a FenceListEntity.
        List<FenceListEntity> fenceEntities = JSON.parseObject(jsonArray.toString(), new TypeReference<ArrayList<FenceListEntity>>() {
        });
        // An empty result still clears the old rows and notifies the adapter, so fences from an
        // earlier load do not stay on screen.
        if (fenceEntities.size() == 0) {
            mFenceList.clear();
            mSwipeRefresh.setRefreshing(false);
            mAdapter.notifyDataSetChanged();
            return;
        }

        // Clear and then addAll keeps the adapter's list reference and replaces its contents in
        // one pass before a single notify.
        mFenceList.clear();
        mFenceList.addAll(fenceEntities);
        mAdapter.notifyDataSetChanged();
        mSwipeRefresh.setRefreshing(false);
    }

    /**
     * Binds each FenceListEntity to a row showing its name and alarm mode; clicks are passed back
     * through the ItemTouchListener it was built with.
     */
    private class FenceAdapter extends RecyclerView.Adapter<SimpleViewHolder> {

        private List<FenceListEntity> mData;
        private ItemTouchListener mItemTouchListener;

        FenceAdapter(List<FenceListEntity> data, ItemTouchListener itemTouchListener) {
            mData = data;
            mItemTouchListener = itemTouchListener;
        }

        @Override
        public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_fence, parent, false);

            return new SimpleViewHolder(root);
        }

        @Override
        public void onBindViewHolder(final SimpleViewHolder holder, int position) {

            // 列表数据
            if (mData != null && mData.size() > 0) {

                FenceListEntity entity = mData.get(position);
                // 围栏名称
                String fenceName = entity.getName();
                // 围栏类型
                int fenceType = entity.getType();

                holder.mFenceName.setText(getString(R.string.fence_name) + fenceName);

                // Type 1 shows the enter-alarm text, 2 the exit-alarm text, and any other value,
                // such as 0 or 3, shows the text for both directions.
                switch (fenceType) {
                    case 1:
                        holder.mFenceType.setText(R.string.safezone_alarm_in);
                        break;
                    case 2:
                        holder.mFenceType.setText(R.string.safezone_alarm_out);
                        break;
                    default:
                        holder.mFenceType.setText(R.string.safezone_alarm_both);
                        break;
                }
            }

            if (mItemTouchListener != null) {
                // A new click listener is set on every bind, and getAdapterPosition is read at
                // click time, so the index matches the row's current position even after the list
                // has changed.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemTouchListener.onItemClick(holder.getAdapterPosition());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    private static class SimpleViewHolder extends RecyclerView.ViewHolder {

        final TextView mFenceName;
        final TextView mFenceType;

        SimpleViewHolder(View itemView) {
            super(itemView);

            mFenceName = (TextView) itemView.findViewById(R.id.fence_name);
            mFenceType = (TextView) itemView.findViewById(R.id.fence_type);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The shared list is emptied and the adapter reference dropped when the activity is
        // destroyed.
        mFenceList.clear();
        mAdapter = null;

    }

}
