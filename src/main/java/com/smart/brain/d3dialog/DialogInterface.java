/*
 * Generic click callbacks for dialogs and lists: each receives the bound object of type T and the
 * clicked View, and the item callback also gets its position.
 */
package com.smart.brain.d3dialog;

import android.view.View;

public interface DialogInterface {
    static interface OnSingleClickListener<T> {
        void clickSingleButton(T obj, View item);
    }

    static interface OnLeftAndRightClickListener<T>{
        void clickLeftButton(T obj, View item);
        void clickRightButton(T obj, View item);
    }

    static interface OnItemClickListener<T> {
        void onItemClick(T o, View view, int position);
    }
}
