/*
 * Replacement of FlycoTabLayout (not served here): the row of tabs that CommonTabLayout and
 * SegmentTabLayout share. One title a tab, the selected one marked by the subclass; a tap selects
 * and tells the OnTabSelectListener.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

abstract class TabStrip extends LinearLayout {

    /** the theme's accent colour, marking the selected tab */
    final int accent;
    private OnTabSelectListener listener;
    private int current;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        accent = a.getColor(0, Color.BLUE);
        a.recycle();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    int getCurrentTab() {
        return current;
    }

    /** Lays out one tab a title; the selection stays where it was while there are enough tabs. */
    void setTitles(CharSequence[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tap(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (current >= titles.length) {
            current = 0;
        }
        select(current);
    }

    private void tap(int position) {
        if (position == current) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
            return;
        }
        select(position);
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    void select(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            mark((TextView) getChildAt(i), i == position);
        }
        invalidate();
    }

    /** Shows a tab as selected or not. */
    abstract void mark(TextView tab, boolean selected);

    int dp(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
