/*
 * Replacement of FlycoTabLayout's SegmentTabLayout (not served here): a row of segments in a
 * rounded frame, the selected one filled with the accent colour. Given fragments and a container,
 * it adds them all there and shows the selected tab's fragment, hiding the others.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

public class SegmentTabLayout extends TabStrip {

    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The frame, stroke and colours here are fixed, drawn from the theme's accent colour,
        // whereas the library reads them from its own tl_ XML attributes, which this stub ignores.
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(dp(4));
        frame.setStroke(dp(1), accent);
        setBackground(frame);
        setPadding(dp(1), dp(1), dp(1), dp(1));
    }

    public void setTabData(String[] titles, FragmentActivity fa, int containerViewId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fa.getSupportFragmentManager();
        this.fragments = fragments;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            ft.add(containerViewId, fragment).hide(fragment);
        }
        ft.commit();
        setTitles(titles);
    }

    @Override
    void select(int position) {
        super.select(position);
        if (fragments != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                if (i == position) {
                    ft.show(fragments.get(i));
                } else {
                    ft.hide(fragments.get(i));
                }
            }
            ft.commit();
        }
    }

    @Override
    void mark(TextView tab, boolean selected) {
        tab.setTextColor(selected ? Color.WHITE : accent);
        tab.setBackgroundColor(selected ? accent : Color.TRANSPARENT);
    }
}
