/*
 * Replacement of TwinklingRefreshLayout (not served here): a layout holding its content (a list).
 * Pulling the content down while it is at its top brings the header down with it; let go past
 * the header's height, the header stays, spins and the listener's onRefresh is called, until
 * finishRefreshing() puts it away. startRefresh() starts a refresh from code. With float
 * refresh the header comes down over the content, which stays put.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    private final int touchSlop;
    private ProgressLayout header;
    private View target;
    private RefreshListenerAdapter listener;
    private boolean floatRefresh;
    /** the app always turns load-more off: no footer is drawn */
    private boolean enableLoadmore = true;
    private float headerHeight;
    private float maxHeadHeight;
    /** how far the header is down, in px */
    private float offset;
    private float downY;
    private boolean refreshing;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(60);
        maxHeadHeight = dp(120);
    }

    public void setHeaderView(ProgressLayout header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(headerHeight)));
        moveTo(offset);
    }

    public void setFloatRefresh(boolean floatRefresh) {
        this.floatRefresh = floatRefresh;
    }

    /** in dp */
    public void setHeaderHeight(float headerHeight) {
        this.headerHeight = dp(headerHeight);
        if (header != null) {
            header.getLayoutParams().height = Math.round(this.headerHeight);
            header.requestLayout();
            moveTo(offset);
        }
    }

    /** in dp: the furthest the header can be pulled down */
    public void setMaxHeadHeight(float maxHeadHeight) {
        this.maxHeadHeight = dp(maxHeadHeight);
    }

    /** the view whose scrolling to its top lets a pull begin */
    public void setTargetView(View target) {
        this.target = target;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /** Starts refreshing: the header comes down and spins, and the listener is told. */
    public void startRefresh() {
        refreshing = true;
        moveTo(headerHeight);
        if (header != null) {
            header.startSpinning();
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /** Ends the refresh: the header goes back up. */
    public void finishRefreshing() {
        refreshing = false;
        if (header != null) {
            header.stopSpinning();
        }
        moveTo(0);
    }

    private boolean canPull() {
        View v = target != null ? target : getChildAt(0);
        return !refreshing && v != null && !v.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return ev.getY() - downY > touchSlop && canPull();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (canPull()) {
                    // the header follows the finger at half its pace
                    moveTo(Math.max(0, Math.min((ev.getY() - downY) / 2, maxHeadHeight)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing) {
                    if (offset >= headerHeight) {
                        startRefresh();
                    } else {
                        moveTo(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void moveTo(float offset) {
        this.offset = offset;
        if (header == null) {
            return;
        }
        header.setTranslationY(Math.min(offset, headerHeight) - headerHeight);
        header.setPullFraction(offset / headerHeight);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) {
                child.setTranslationY(floatRefresh ? 0 : offset);
            }
        }
    }

    private float dp(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }
}
