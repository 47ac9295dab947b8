/*
 * A vertical, horizontally centred pair of TextViews built in code: a 16 sp title above a 12 sp
 * subline, each with its own setter.
 */
package com.smart.brain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题加一行副标题
 */
public class SuperTextView extends LinearLayout {

    private final TextView tvTitle;
    private final TextView tvSubline;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        tvTitle = new TextView(context);
        // setTextSize without a unit is in sp, so both sizes scale with the user's font setting.
        tvTitle.setTextSize(16);
        tvSubline = new TextView(context);
        tvSubline.setTextSize(12);
        addView(tvTitle);
        addView(tvSubline);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTvSubline(String subline) {
        tvSubline.setText(subline);
    }
}
