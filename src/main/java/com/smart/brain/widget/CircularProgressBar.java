/*
 * Draws a full background ring with a round-capped arc over it, sized to the view. progress runs
 * from 0 to 100 and can be set directly or animated through the "progress" property.
 */
package com.smart.brain.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.smart.brain.R;

/**
 * 圆环进度条
 */
public class CircularProgressBar extends View {

    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foreground = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp converted to pixels, shared by both rings.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        background.setStyle(Paint.Style.STROKE);
        background.setStrokeWidth(stroke);
        background.setColor(0x331E88E5);
        foreground.setStyle(Paint.Style.STROKE);
        foreground.setStrokeWidth(stroke);
        foreground.setStrokeCap(Paint.Cap.ROUND);
        // The arc takes the colorPrimary resource.
        foreground.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Only values above 100 are clamped.
        this.progress = Math.min(progress, 100);
        invalidate();
    }

    /** 以动画方式到达 progress（0-100） */
    public void setProgressWithAnimation(float progress) {
        // ObjectAnimator finds getProgress and setProgress by the name "progress", so renaming
        // them stops the animation. With one target value, it starts from getProgress.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", progress);
        animator.setDuration(1500);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so the ring is not clipped at the view's edges.
        float half = foreground.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(bounds, background);
        // The arc starts at 12 o'clock (-90°) and sweeps clockwise. Example: progress 25 sweeps
        // 90°.
        canvas.drawArc(bounds, -90, 360 * progress / 100, false, foreground);
    }
}
