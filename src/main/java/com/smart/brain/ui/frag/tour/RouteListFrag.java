/*
 * Lists trips for the stored agency and team within a time span derived from the current time. The
 * user can delete one trip, clear all of them, or open SetRouteAty. getRouteList requests the list
 * when the view is created, on every onResume and on swipe refresh, and routeList refills the
 * shared list and toggles the clear button. delTrip and clearTrip each post a request, show a
 * loading dialog until the reply arrives, and change the list only when the returned Code is not
 * 1. initView must run before any request, because the callbacks use mSwipeRefresh, mAdapter and
 * tvTravel.
 */
package com.smart.brain.ui.frag.tour;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.smart.brain.App;
import com.smart.brain.R;
import com.smart.brain.adapter.TravelAdapter;
import com.smart.brain.base.BaseFragment;
import com.smart.brain.bean.TravelEntity;
import com.smart.brain.config.CommonConstant;
import com.smart.brain.d3dialog.D3AlertDialog;
import com.smart.brain.rv.ListRecyclerView;
import com.smart.brain.ui.aty.tour.SetRouteAty;
import com.smart.brain.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 我的行程
 */

public class RouteListFrag extends BaseFragment {

    private SwipeRefreshLayout mSwipeRefresh;
    private TravelAdapter mAdapter;
    /**
     * The right-hand title button, used as the clear-all control. routeList enables it and gives
     * it the accent colour after a non-empty fetch. It is greyed and disabled after an empty fetch
     * or a successful clear.
     */
    private AppCompatTextView tvTravel;

    /**
     * Created in initView and handed to TravelAdapter. Every later update clears and refills this
     * same object or removes from it, then notifies the adapter.
     */
    private List<TravelEntity> routeList;

    public static RouteListFrag newInstance() {
        return new RouteListFrag();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_list, container, false);
        initView(view);
        // First fetch of the list. onResume fetches again, so the list is also requested each time
        // the fragment comes back to the front.
        getRouteList();
        return view;
    }

    private void initView(View view) {
        TextView tvTitle = view.findViewById(R.id.tv_content);
        tvTitle.setText(getString(R.string.travel_list));
        AppCompatImageView ivLocate = view.findViewById(R.id.iv_map_locate);
        tvTravel = view.findViewById(R.id.tv_right);
        ivLocate.setVisibility(View.GONE);
        tvTravel.setVisibility(View.VISIBLE);
        tvTravel.setText(R.string.clear);
        tvTravel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no trips loaded the button does nothing, so neither the dialog nor the
                // clear request is started.
                if (routeList.size() == 0) {
                    return;
                }

                new D3AlertDialog.Builder(_mActivity)
                        .setTitleText(getString(R.string.clear_travel_title))
                        .setContentText(getString(R.string.clear_travel_content))
                        .setRightButtonText(getString(R.string.ok))
                        .setTopIcon(R.mipmap.ic_del_travel_dialog)
                        .setOnclickListener(new D3AlertDialog.DialogOnClickListener() {
                            @Override
                            public void clickRightButton(View view) {
                                clearTrip();
                            }

                            @Override
                            public void clickLeftButton(View view) {

                            }
                        })
                        .build()
                        .show();
            }
        });

        AppCompatImageView ivRelease = view.findViewById(R.id.iv_release);
        ivRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_mActivity, SetRouteAty.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });

        ListRecyclerView rvList = view.findViewById(R.id.rv_route_list);
        View emptyView = view.findViewById(R.id.empty_view);

        // Pulling down refetches the list. Every branch of getRouteList stops the indicator, and
        // so do the error handlers of the delete and clear requests.
        mSwipeRefresh = view.findViewById(R.id.swipe_refresh);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getRouteList();
            }
        });

        // The list must exist before the adapter is built and before the click handlers read its
        // size.
        routeList = new ArrayList<>();
        mAdapter = new TravelAdapter(_mActivity, routeList);
        rvList.setHasFixedSize(true);
        rvList.setAdapter(mAdapter);

        rvList.setEmptyView(emptyView);

        // A swipe-delete on a row asks for confirmation first. Only the right-hand dialog button
        // calls delTrip with the row position.
        mAdapter.setOnDelListener(new TravelAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {

                new D3AlertDialog.Builder(_mActivity)
                        .setTitleText(getString(R.string.del_travel_title))
                        .setContentText(getString(R.string.del_travel_content))
                        .setRightButtonText(getString(R.string.ok))
                        .setTopIcon(R.mipmap.ic_del_travel_dialog)
                        .setOnclickListener(new D3AlertDialog.DialogOnClickListener() {
                            @Override
                            public void clickRightButton(View view) {
                                delTrip(pos);
                            }

                            @Override
                            public void clickLeftButton(View view) {

                            }
                        })
                        .build()
                        .show();

            }
        });

    }

    /**
     * Clears every trip of the current agency and team on the server. A Code of 1 counts as
     * failure. Any other value empties the local list and disables the clear button without
     * fetching again.
     */
    private void clearTrip() {
        showLoadingDialog(getString(R.string.clearing));
        NoHttpUtils.getInstance()
                .newRequest()
                .setUrl("http://service.example/WebAppService.asmx/ClearTouristTeamAllTrip")
                .addParam("TravelGencyID", App.getInstance().getAgencyID())
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject object) {
                        closeLoadingDialog();
                        int code = object.optInt("Code");
                        // Toasts from both branches appear in the centre of the screen.
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        if (code == 1) {
                            ToastUtils.showLong(getString(R.string.clear_failed));
                        } else {
                            tvTravel.setEnabled(false);
                            tvTravel.setTextColor(ContextCompat.getColor(_mActivity, R.color.gray));
                            routeList.clear();
                            mAdapter.notifyDataSetChanged();
                            ToastUtils.showLong(getString(R.string.clear_success));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeLoadingDialog();
                        mSwipeRefresh.setRefreshing(false);
                        LogUtils.e(e.getMessage());
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showLong(getString(R.string.clear_failed));
                    }
                })
                .execute();

    }

    /**
     * Deletes the trip at pos. The TripID is read from routeList when the request is built. On
     * success, the same pos is removed locally and passed to notifyItemRemoved, so only that row
     * is taken out of the view.
     */
    private void delTrip(final int pos) {
        showLoadingDialog(getString(R.string.deleting));

        NoHttpUtils.getInstance()
                .newRequest()
                .setUrl("http://service.example/WebAppService.asmx/DeleteTrip")
                .addParam("TravelGencyID", App.getInstance().getAgencyID())
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .addParam("TripID", routeList.get(pos).getID())
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject object) {
                        closeLoadingDialog();
                        int code = object.optInt("Code");
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        if (code == 1) {
                            ToastUtils.showLong(getString(R.string.del_failed));
                        } else {
                            routeList.remove(pos);
                            mAdapter.notifyItemRemoved(pos);
                            ToastUtils.showLong(getString(R.string.del_success));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeLoadingDialog();
                        mSwipeRefresh.setRefreshing(false);
                        LogUtils.e(e.getMessage());
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showLong(getString(R.string.del_failed));
                    }
                })
                .execute();
    }

    private void getRouteList() {
        // The current time, formatted with CommonConstant.DATE_FORMAT, is turned into start and
        // end strings by TimeUtil. Each is parsed back to a Date and converted to a UTC string,
        // and these become the start and end request parameters.
        String s = TimeUtils.getNowString(CommonConstant.DATE_FORMAT);
        String startTime = TimeUtil.startTime(s);
        String endTime = TimeUtil.endTime(s);

        String start = TimeUtil.date2UTC(TimeUtils.string2Date(startTime));
        String end = TimeUtil.date2UTC(TimeUtils.string2Date(endTime));

        NoHttpUtils.getInstance()
                .newRequest()
                .setUrl("http://service.example/WebAppService.asmx/GetTripToTimeSpan")
                .addParam("TravelGencyID", App.getInstance().getAgencyID())
                .addParam("TouristTeamID", App.getInstance().getTeamID())
                .addParam("start", start)
                .addParam("end", end)
                .setTag(this)
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject object) {
                        int code = object.optInt("Code");
                        // A Code of 1 leaves the list as it is and only stops the indicator. Other
                        // values, including a missing Code that optInt reads as 0, pass the Data
                        // array to routeList.
                        if (code == 1) {
                            mSwipeRefresh.setRefreshing(false);
                        } else {
                            routeList(object.optJSONArray("Data"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefresh.setRefreshing(false);
                        LogUtils.e(e.getMessage());
                    }
                })
                .execute();
    }

    private void routeList(JSONArray data) {
        // fastjson parses the array's text into a list of TravelEntity objects.
        List<TravelEntity> mList = JSON.parseObject(data.toString(), new TypeReference<ArrayList<TravelEntity>>() {
        });

        // An empty result clears the list and greys and disables the clear button. A disabled view
        // receives no clicks, so the confirmation dialog cannot be opened.
        if (mList.size() == 0) {
            routeList.clear();
            mSwipeRefresh.setRefreshing(false);
            mAdapter.notifyDataSetChanged();
            tvTravel.setEnabled(false);
            tvTravel.setTextColor(ContextCompat.getColor(_mActivity, R.color.gray));
            return;
        }

        // A non-empty result re-enables the clear button with the accent colour. It then replaces
        // the list contents, notifies the adapter and stops the indicator.
        tvTravel.setEnabled(true);
        tvTravel.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorAccent));
        routeList.clear();
        routeList.addAll(mList);
        mAdapter.notifyDataSetChanged();
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on each resume, so the list reflects changes made while the fragment was
        // hidden, such as after returning from SetRouteAty.
        getRouteList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
