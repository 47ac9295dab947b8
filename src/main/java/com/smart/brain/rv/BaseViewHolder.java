/*
 * Adds chainable helpers on top of ViewHolder's cached view lookup.
 */
package com.smart.brain.rv;

import android.view.View;
import android.widget.TextView;

/**
 * 设置行内文字和点击事件
 */
public class BaseViewHolder extends ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        // The id must refer to a TextView; any other view type fails the cast here.
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
