/*
 * Marker shown over a highlighted chart point. refreshContent writes the entry's value into the
 * layout's ArrowTextView, and getOffset shifts the marker so it sits centred above the point.
 */
package com.smart.brain.echart;

import android.content.Context;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MPPointF;
import com.smart.brain.R;
import com.smart.brain.utils.StringUtils;

public class MPChartMarkerView extends MarkerView {
    private ArrowTextView tvContent;
    private MPPointF mOffset;

    public MPChartMarkerView(Context context, int layoutResource) {
        // 布局中需包含 id 为 tvContent 的 ArrowTextView
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    // 每次回调内容的时候调用该方法
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            // Candle entries show their high value, and all other entries show Y.
            tvContent.setText(StringUtils.double2String(ce.getHigh(), 0));
        } else {
            tvContent.setText(StringUtils.double2String(e.getY(), 0));
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        if (mOffset == null) {
            // 设置控件的偏移量
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }
        return mOffset;
    }
}
