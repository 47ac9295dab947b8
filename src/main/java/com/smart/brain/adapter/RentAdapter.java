/*
 * Binds UsageBean rows into the super-admin usage list, showing each travel agency's name beside
 * its total count as plain text. Rows have no click handling. The list is held by reference and
 * swapped wholesale by updateListView. getPositionForSection scans that list by the uppercase
 * first letter of each agency name.
 */
package com.smart.brain.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.smart.brain.R;
import com.smart.brain.bean.UsageBean;
import com.smart.brain.rv.BaseViewHolder;

import java.util.List;

public class RentAdapter extends RecyclerView.Adapter implements SectionIndexer {
    private Context mContext;
    /**
     * Read directly by getItemCount, so it must not be null whenever the RecyclerView asks for a
     * count.
     */
    private List<UsageBean> mDatas;
    private LayoutInflater mInflater;
    /**
     * Matches text whose first character is an ASCII letter.
     */
    private static final String PATTERN_LETTER = "^[a-zA-Z].*+";

    public RentAdapter(Context mContext, List<UsageBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list and redraws all visible rows through notifyDataSetChanged.
     */
    public void updateListView(List<UsageBean> list) {
        this.mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(mInflater.inflate(R.layout.item_usage_super_admin, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder h = (BaseViewHolder) holder;

        // Nothing is bound when the list is empty or null.
        if (mDatas != null && mDatas.size() > 0) {
            UsageBean bean = mDatas.get(position);
            final String agency = bean.getTravelAgencyName();
            h.setText(R.id.tv_agency, agency);

            // The total count is shown as-is through String.valueOf, so a negative value keeps its
            // sign here.
            h.setText(R.id.tv_usage, String.valueOf(bean.getTotalCount()));
        }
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
        // Returns the first index whose uppercased agency name begins with the character coded by
        // sectionIndex, for example 67 ('C') matches "city travel"; -1 when none matches. Names
        // must be non-empty.
        for (int index = 0; index < getItemCount(); index++) {
            char firstChar = mDatas.get(index).getTravelAgencyName().toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Gives the uppercase first non-blank character, or "#" for anything that is not an ASCII
     * letter, such as a digit.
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
