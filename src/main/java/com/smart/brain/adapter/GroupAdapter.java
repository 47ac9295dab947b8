/*
 * Binds GroupBean rows into the tour-group admin list layout, showing the team name, the guide's
 * name and phone, the account with a masked password and three device counts. A phone icon opens a
 * confirmation dialog whose right button dials the guide. The list is held by reference and
 * replaced wholesale by updateListView. getPositionForSection walks the same list by the uppercase
 * first letter of each team name.
 */
package com.smart.brain.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.blankj.utilcode.util.PhoneUtils;
import com.smart.brain.R;
import com.smart.brain.bean.GroupBean;
import com.smart.brain.d3dialog.D3AlertDialog;
import com.smart.brain.rv.BaseViewHolder;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter implements SectionIndexer {
    private Context mContext;
    /**
     * Held by reference and read directly by getItemCount, so it must be non-null whenever the
     * RecyclerView asks for a count.
     */
    private List<GroupBean> mDatas;
    private LayoutInflater mInflater;
    /**
     * Matches text beginning with an ASCII letter; getAlpha applies it to a single uppercased
     * character.
     */
    private static final String PATTERN_LETTER = "^[a-zA-Z].*+";

    public GroupAdapter(Context mContext, List<GroupBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list and rebinds every visible row through notifyDataSetChanged.
     */
    public void updateListView(List<GroupBean> list) {
        this.mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(mInflater.inflate(R.layout.item_tour_group_admin, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder h = (BaseViewHolder) holder;

        // An empty or null list binds nothing.
        if (mDatas != null && mDatas.size() > 0) {
            GroupBean bean = mDatas.get(position);
            // Final locals let the dialog listener capture this row's phone number, which stays
            // fixed even if the holder is rebound later.
            final String teamName = bean.getTouristTeamName();
            final String phone = bean.getGuidPhone();
            String guidName = bean.getGuidName();
            String acc = bean.getUserAccount();

            // Each label is the resource text followed by the count; a count of -4 is shown as 4.
            String total = devCount(mContext.getString(R.string.total), bean.getTotalCount());
            String on = devCount(mContext.getString(R.string.on), bean.getOnlineCount());
            String off = devCount(mContext.getString(R.string.off), bean.getOfflineCount());

            h.setText(R.id.tv_agency, teamName);
            h.setText(R.id.tv_phone, guidName + ": " + phone);
            h.setText(R.id.tv_acc, mContext.getString(R.string.account) + acc);
            // Six asterisks always stand in for the password.
            h.setText(R.id.tv_pwd, mContext.getString(R.string.password) + "******");

            h.setText(R.id.total, total);
            h.setText(R.id.online, on);
            h.setText(R.id.offline, off);

            // Set on every bind, so a recycled row's old listener is replaced by one for the
            // current group.
            h.setOnClickListener(R.id.iv_phone, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new D3AlertDialog.Builder(mContext)
                            .setTitleText(mContext.getString(R.string.call_phone))
                            .setContentText(mContext.getString(R.string.call_num) + " " + phone + " ?")
                            .setRightButtonText(mContext.getString(R.string.ok))
                            .setTopIcon(R.mipmap.ic_call_dialog)
                            .setOnclickListener(new D3AlertDialog.DialogOnClickListener() {
                                @Override
                                public void clickRightButton(View v) {
                                    // Dials only after the right dialog button is pressed.
                                    PhoneUtils.call(phone);
                                }

                                @Override
                                public void clickLeftButton(View v) {
                                }
                            })
                            .build()
                            .show();
                }
            });
        }
    }

    /**
     * Appends the absolute value of count to tip, so 0 gives tip followed by "0" and -2 gives tip
     * followed by "2".
     */
    private String devCount(String tip, int count) {
        if (count < 0) {
            tip += Math.abs(count);
        } else {
            tip += count;
        }
        return tip;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * 定位到第一个等于section的字符
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the index of the first team whose uppercased name starts with the character
        // coded by sectionIndex, e.g. 71 ('G') matches "green group"; -1 if none. Team names must
        // be non-empty.
        for (int index = 0; index < getItemCount(); index++) {
            char firstChar = mDatas.get(index).getTouristTeamName().toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Returns the uppercase first non-blank character, or "#" when it is not an ASCII letter; "
     * alpha" gives "A".
     */
    private String getAlpha(String str) {
        String trimStr = str.trim();
        String subStr = trimStr.substring(0, 1);
        String alpha = subStr.toUpperCase();
        if (alpha.matches(PATTERN_LETTER)) {
            return alpha;
        } else {
            return "#";
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
}
