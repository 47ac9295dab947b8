/*
 * Replacement of TwinklingRefreshLayout's ProgressLayout header (not served here): a round badge
 * with an arc in the colour scheme, growing as the header is pulled and spinning while the layout
 * refreshes.
 */
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ProgressLayout extends View {

    private final Paint disc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int[] colors = {Color.BLACK};
    private float fraction;
    private ValueAnimator spin;
    private float angle;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        disc.setColor(Color.WHITE);
        disc.setShadowLayer(dp(2), 0, dp(1), 0x40000000);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(dp(2.5f));
        arc.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColorSchemeResources(int... colorResIds) {
        colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        }
        invalidate();
    }

    /** How far the header is pulled, 1 at its full height. */
    public void setPullFraction(float fraction) {
        this.fraction = fraction;
        invalidate();
    }

    public void startSpinning() {
        if (spin != null) {
            return;
        }
        spin = ValueAnimator.ofFloat(0, 360);
        spin.setDuration(1000);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        spin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        spin.start();
    }

    public void stopSpinning() {
        if (spin != null) {
            spin.cancel();
            spin = null;
        }
        angle = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSpinning();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = dp(18);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, r, disc);
        float sweep = spin != null ? 270 : 300 * Math.min(fraction, 1);
        arc.setColor(colors[spin != null ? (int) (spin.getCurrentPlayTime() / 1000) % colors.length : 0]);
        float a = r * 0.55f;
        oval.set(cx - a, cy - a, cx + a, cy + a);
        canvas.drawArc(oval, angle - 90, sweep, false, arc);
    }

    private float dp(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }
}
