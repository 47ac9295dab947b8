/*
 * Reports a click on a list row by its position only.
 */
package com.smart.brain.rv;

/**
 * 列表行点击
 */
public interface ItemTouchListener {
    void onItemClick(int position);
}
