/*
 * Draws one dot per ViewPager page, with the selected page opaque. setViewPager records the
 * current page and registers a listener that updates it and redraws. onDraw sizes and centres the
 * row from the view's width and height.
 */
package com.smart.brain.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 引导页圆点指示器：一页一个点，当前页实心
 */
public class CircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int current;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Syncs with the page already showing, because the listener only reports later changes.
        current = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a pager with an adapter is attached.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // The radius is a quarter of the height, so dots fill half the height, and dot centres sit
        // four radii apart.
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        // x is the first centre, chosen so the row is centred. Example: width 200, height 20 and 3
        // pages give radius 5, gap 20, x=80, and centres at 80, 100 and 120.
        float x = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            // The selected dot is opaque white; the others are half-transparent white.
            paint.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
