/*
 * Draws a speech-bubble background behind the TextView text: a rounded rectangle above a bottom
 * strip of arrowHeight, with a downward triangle centred horizontally whose tip touches the bottom
 * edge. Sizes and colour come from XML attributes through init or from the setters, and each
 * setter invalidates the view so it redraws.
 */
package com.smart.brain.echart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.smart.brain.R;

public class ArrowTextView extends AppCompatTextView {

    /**
     * This constructor skips init, so every size and the colour start at zero, and onDraw falls
     * back to red and the dp defaults.
     */
    public ArrowTextView(Context context) {
        super(context);
    }

    private float arrowWidth;
    private float arrowHeight;
    private float radius;
    private int color;

    public void setArrowWidth(float arrowWidth) {
        this.arrowWidth = arrowWidth;
        invalidate();
    }

    public void setArrowHeight(float arrowHeigth) {
        this.arrowHeight = arrowHeigth;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setBgColor(int color) {
        this.color = color;
        invalidate();
    }


    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArrowTextView);
        radius = a.getDimension(R.styleable.ArrowTextView_radius, 0);
        arrowWidth = a.getDimension(R.styleable.ArrowTextView_arrowWidth, 0);
        arrowHeight = a.getDimension(R.styleable.ArrowTextView_arrowHeight, 0);
        color = a.getColor(R.styleable.ArrowTextView_bgColor, Color.RED);
        a.recycle();
    }

    public ArrowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ArrowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint();
        // A colour of 0, whether never set or passed to setBgColor, is drawn as red.
        p.setColor(color == 0 ? Color.RED : color);
        p.setAntiAlias(true);
        // The defaults are written back into the fields, so each is computed once; setting a size
        // to 0 later brings its default back on the next draw.
        if (radius == 0) {
            // The defaults are 5, 20 and 15 dp, scaled with the screen's density.
            radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        }
        if (arrowWidth == 0) {
            arrowWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        }
        if (arrowHeight == 0) {
            arrowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        }
        int mWidth = this.getWidth();
        Float mArrowTop = this.getHeight() - arrowHeight;     //箭头顶部（圆角矩形底部）的纵坐标
        RectF rf = new RectF(0, 0, this.getWidth(), mArrowTop);
        canvas.drawRoundRect(rf, radius, radius, p);
        Path mPath = new Path();
        mPath.setFillType(Path.FillType.EVEN_ODD);
        // mWidth / 2 is integer division: a 201 px wide view with a 40 px arrow puts the tip at x
        // 100 and the base from 80 to 120.
        Float lX = mWidth / 2 - arrowWidth / 2;
        Float rX = mWidth / 2 + arrowWidth / 2;
        mPath.moveTo(mWidth / 2, mArrowTop + arrowHeight);
        // The base is raised one pixel into the rectangle so the two shapes overlap and no gap
        // shows between them.
        mPath.lineTo(lX, mArrowTop - 1);
        mPath.lineTo(rX, mArrowTop - 1);
        mPath.lineTo(mWidth / 2, mArrowTop + arrowHeight);
        mPath.close();
        canvas.drawPath(mPath, p);
        super.onDraw(canvas);
    }
}
