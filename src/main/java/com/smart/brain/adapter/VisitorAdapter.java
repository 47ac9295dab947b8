/*
 * Binds TourEntity visitor rows into a list showing the device code, an online or offline icon and
 * the last online time. From each row the user can open the visitor edit screen, replay the track,
 * locate the visitor or request deletion. mapType, fixed at construction, picks between two
 * families of track and locate screens: value 3 uses the tour package activities and any other
 * value uses the gmap ones. getSectionForPosition and getPositionForSection both key on the
 * uppercase first character of the device code, so a letter index can map rows and letters both
 * ways.
 */
package com.smart.brain.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.smart.brain.R;
import com.smart.brain.bean.TourEntity;
import com.smart.brain.ui.aty.gmap.PathReplayAty;
import com.smart.brain.ui.aty.gmap.VisitorLocateAty;
import com.smart.brain.ui.aty.tour.PathReplayActivity;
import com.smart.brain.ui.aty.tour.UpdateVisitorAty;
import com.smart.brain.ui.aty.tour.VisitorLocateActivity;
import com.smart.brain.utils.TimeUtil;

import java.util.List;

public class VisitorAdapter extends RecyclerView.Adapter<VisitorAdapter.VH> implements SectionIndexer {
    private Context mContext;
    /**
     * Held by reference and read directly by getItemCount and the section methods, so it must be
     * non-null whenever they run.
     */
    private List<TourEntity> mDatas;
    private LayoutInflater mInflater;

    /**
     * May stay null, in which case delete clicks are ignored.
     */
    private onSwipeListener mOnSwipeListener;
    /**
     * Matches text whose first character is an ASCII letter.
     */
    private static final String PATTERN_LETTER = "^[a-zA-Z].*+";
    /**
     * Chooses the target activities for the track and locate clicks; only the value 3 is singled
     * out.
     */
    private int mapType;

    public VisitorAdapter(Context mContext, List<TourEntity> mDatas, int mapType) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mapType = mapType;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list and rebinds every visible row through notifyDataSetChanged.
     */
    public void updateListView(List<TourEntity> list) {
        this.mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public VisitorAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(mInflater.inflate(R.layout.item_visitor, parent, false));
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // An empty or null list binds nothing.
        if (mDatas != null && mDatas.size() > 0) {
            TourEntity bean = mDatas.get(position);
            // These are final so the click listeners below can capture this row's device code and
            // ids.
            final String codeMachine = bean.getCodeMachine();
            final int id = bean.getMemberID();
            final int tId = bean.getTerminalID();
            int isOnline = bean.getIsOnline();   // 0 : 离线   1 : 在线
            String onlineTime = null;
            // The time is converted only when present; otherwise onlineTime stays null and the
            // placeholder string is shown below.
            if (!TextUtils.isEmpty(bean.getOnlineTime())) {
                onlineTime = TimeUtil.utc2String(bean.getOnlineTime());
            }

            // Only 0 shows the offline icon; 1 or any other value shows the online icon.
            if (isOnline == 0) {
                holder.ivStatus.setImageResource(R.mipmap.ic_offline_tour);
            } else {
                holder.ivStatus.setImageResource(R.mipmap.ic_online_tour);
            }

            holder.tvTsn.setText(codeMachine);
            if (TextUtils.isEmpty(onlineTime)) {
                holder.tvTime.setText(R.string.no_usage_online_time);
            } else {
                holder.tvTime.setText(onlineTime);
            }
            // One Intent per bind is shared by the three listeners; each click retargets it with
            // setClass before starting it, and extras set by an earlier click stay on it.
            final Intent intent = new Intent();
            holder.tvTsn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.setClass(mContext, UpdateVisitorAty.class);
                    intent.putExtra("codeMachine", codeMachine);
                    mContext.startActivity(intent);
                }
            });
            holder.tvTrack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A mapType of 3 opens PathReplayActivity; any other value opens
                    // PathReplayAty. Both get the member id, terminal id and device code.
                    if (mapType == 3){
                        intent.setClass(mContext, PathReplayActivity.class);
                    }else {
                        intent.setClass(mContext, PathReplayAty.class);
                    }
                    intent.putExtra("id", id);
                    intent.putExtra("tId", tId);
                    intent.putExtra("codeMachine", codeMachine);
                    mContext.startActivity(intent);
                }
            });
            holder.ivLocate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same mapType rule applies: 3 opens VisitorLocateActivity, otherwise
                    // VisitorLocateAty. Both get the member id and device code.
                    if (mapType == 3){
                        intent.setClass(mContext, VisitorLocateActivity.class);
                    }else {
                        intent.setClass(mContext, VisitorLocateAty.class);
                    }
                    intent.putExtra("id", id);
                    intent.putExtra("codeMachine", codeMachine);
                    mContext.startActivity(intent);
                }
            });

            //删除点击事件
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSwipeListener != null) {
                        // Reports the holder's position at click time, which is -1 (NO_POSITION)
                        // if the holder is no longer bound to an item.
                        mOnSwipeListener.onDel(holder.getAdapterPosition());
                    }
                }
            });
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
        // Returns the first row whose uppercased device code starts with the character coded by
        // sectionIndex, e.g. 65 ('A') matches "a1029"; -1 when none matches. This is the inverse
        // of getSectionForPosition. Codes must be non-empty.
        for (int index = 0; index < getItemCount(); index++) {
            char firstChar = mDatas.get(index).getCodeMachine().toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Gives the uppercase first non-blank character, or "#" when it is not an ASCII letter; "t88"
     * gives "T".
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

    /**
     * 返回该位置首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // For a code of "b12" this returns 66, and getPositionForSection(66) finds the first row
        // starting with 'B'.
        return mDatas.get(position).getCodeMachine().toUpperCase().charAt(0);
    }

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void setOnDelListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }

    /**
     * Callbacks carry the adapter position at click time.
     */
    public interface onSwipeListener {
        void onTop(int pos);

        void onDel(int pos);
    }


    /**
     * Caches the row's six views once per inflated layout, so binding only sets content and
     * listeners.
     */
    class VH extends RecyclerView.ViewHolder {
        private AppCompatTextView tvTsn, tvTrack, tvTime;
        private AppCompatImageView ivLocate, ivStatus;
        private AppCompatButton btnDelete;

        public VH(View itemView) {
            super(itemView);
            tvTsn = itemView.findViewById(R.id.tv_tsn);
            tvTrack = itemView.findViewById(R.id.tv_track);
            ivLocate = itemView.findViewById(R.id.iv_locate);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            ivStatus = itemView.findViewById(R.id.iv_status);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
