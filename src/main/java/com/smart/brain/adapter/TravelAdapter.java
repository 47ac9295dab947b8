/*
 * Binds TravelEntity rows into the route list, showing the subject, the content and the creation
 * time converted by TimeUtil.utc2String. Each row has a delete button. The button does not change
 * the list itself; it reports the row's current adapter position to the onSwipeListener registered
 * through setOnDelListener, and that listener decides what removal means.
 */
package com.smart.brain.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.brain.R;
import com.smart.brain.bean.TravelEntity;
import com.smart.brain.utils.TimeUtil;

import java.util.List;

public class TravelAdapter extends RecyclerView.Adapter<TravelAdapter.VH> {
    private Context mContext;
    private List<TravelEntity> mDatas;
    private LayoutInflater mInflater;

    /**
     * May stay null, in which case delete clicks are ignored.
     */
    private onSwipeListener mOnSwipeListener;


    public TravelAdapter(Context mContext, List<TravelEntity> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public TravelAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(mInflater.inflate(R.layout.item_route_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // An empty or null list binds nothing.
        if (mDatas != null && mDatas.size() > 0) {
            TravelEntity bean = mDatas.get(position);
            String subject = bean.getSubject();
            // The one subject literal tested here is swapped for the R.string.itinerary resource;
            // any other subject is shown as stored.
            if ("团行程".equals(subject)) {
                holder.tvSub.setText(mContext.getString(R.string.itinerary));
            } else {
                holder.tvSub.setText(subject);
            }
            holder.tvCont.setText(bean.getContent());
            String bgTime = TimeUtil.utc2String(bean.getCreateTime());
            holder.tvTime.setText(bgTime);
            //删除点击事件
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSwipeListener != null) {
                        // Reads the holder's position at click time rather than the bound
                        // position, so it stays right after earlier rows are inserted or removed.
                        // RecyclerView returns NO_POSITION (-1) when the holder is no longer bound
                        // to an item.
                        mOnSwipeListener.onDel(holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null here, unlike in onBindViewHolder, which tolerates null.
        return mDatas.size();
    }

    public void setOnDelListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }

    /**
     * Callback for delete clicks; pos is the adapter position at click time.
     */
    public interface onSwipeListener {
        void onDel(int pos);
    }


    /**
     * Looks up its four views once per inflated row, so binding only sets text and listeners.
     */
    class VH extends RecyclerView.ViewHolder {
        private AppCompatTextView tvSub, tvCont, tvTime;
        private AppCompatButton btnDelete;

        VH(View itemView) {
            super(itemView);
            tvSub = itemView.findViewById(R.id.tv_route_sub);
            tvCont = itemView.findViewById(R.id.tv_route_content);
            tvTime = itemView.findViewById(R.id.tv_route_time);
            btnDelete = itemView.findViewById(R.id.btnDelete);
        }
    }
}
