/*
 * Replacement of wakehao BottomNavigationBar (not served here): one item of the bar, its icon
 * above its title, both in the accent colour while selected.
 */
package com.wakehao.bar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomNavigationItemWithDot extends LinearLayout {

    private final ImageView icon;
    private final TextView title;

    public BottomNavigationItemWithDot(Context context) {
        this(context, null);
    }

    public BottomNavigationItemWithDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(size, size));
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setSingleLine();
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void show(MenuItem item) {
        icon.setImageDrawable(item.getIcon());
        title.setText(item.getTitle());
    }

    void mark(boolean selected, int accent) {
        int color = selected ? accent : Color.GRAY;
        icon.setColorFilter(color);
        title.setTextColor(color);
        setSelected(selected);
    }
}
