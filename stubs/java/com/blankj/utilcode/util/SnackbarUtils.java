/*
 * Replacement of blankj utilcode 1.x (not served here), with the members this app calls: a
 * Snackbar of the design library, coloured by kind.
 */
package com.blankj.utilcode.util;

import android.support.design.widget.Snackbar;
import android.view.View;

public final class SnackbarUtils {

    private static final int COLOR_SUCCESS = 0xFF4CAF50;
    private static final int COLOR_WARNING = 0xFFFFC107;
    private static final int COLOR_ERROR = 0xFFF44336;

    private final View view;
    private CharSequence message = "";

    private SnackbarUtils(View view) {
        this.view = view;
    }

    public static SnackbarUtils with(View view) {
        return new SnackbarUtils(view);
    }

    public SnackbarUtils setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public void showSuccess() {
        show(COLOR_SUCCESS);
    }

    public void showWarning() {
        show(COLOR_WARNING);
    }

    public void showError() {
        show(COLOR_ERROR);
    }

    private void show(int color) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundColor(color);
        snackbar.show();
    }
}
