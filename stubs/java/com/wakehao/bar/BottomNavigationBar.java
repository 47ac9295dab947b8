/*
 * Replacement of wakehao BottomNavigationBar (not served here): a bar of items read from the menu
 * resource given in the layout (app:menu, styleable BottomNavigationBar), each showing its title
 * and icon, the first one selected. Tapping an item tells the listener onNavigationItemSelected
 * (the item becomes the selected one when it returns true), tapping the selected one again
 * onNavigationItemSelectedAgain.
 */
package com.wakehao.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.view.menu.MenuBuilder;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;


public class BottomNavigationBar extends LinearLayout {

    public interface OnNavigationItemSelectedListener {

        boolean onNavigationItemSelected(@NonNull BottomNavigationItemWithDot item, int position);

        void onNavigationItemSelectedAgain(@NonNull BottomNavigationItemWithDot item, int position);
    }

    private final int accent;
    private OnNavigationItemSelectedListener listener;
    private int selected;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        accent = theme.getColor(0, Color.BLUE);
        theme.recycle();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomNavigationBar);
        int menuRes = a.getResourceId(R.styleable.BottomNavigationBar_menu, 0);
        a.recycle();
        if (menuRes != 0) {
            MenuBuilder menu = new MenuBuilder(context);
            new MenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                final int position = i;
                final BottomNavigationItemWithDot item = new BottomNavigationItemWithDot(context);
                item.show(menu.getItem(i));
                item.mark(i == selected, accent);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tap(item, position);
                    }
                });
                addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    private void tap(BottomNavigationItemWithDot item, int position) {
        if (position == selected) {
            if (listener != null) {
                listener.onNavigationItemSelectedAgain(item, position);
            }
            return;
        }
        if (listener == null || listener.onNavigationItemSelected(item, position)) {
            selected = position;
            for (int i = 0; i < getChildCount(); i++) {
                ((BottomNavigationItemWithDot) getChildAt(i)).mark(i == position, accent);
            }
        }
    }
}
