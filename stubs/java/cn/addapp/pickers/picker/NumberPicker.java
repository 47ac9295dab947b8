/*
 * Replacement of addapp pickers' NumberPicker (not served here): a dialog with a title, a wheel
 * of the numbers start..end by step (the framework's NumberPicker) between two lines, Cancel and
 * OK; OK tells the listener the picked index and number. The setters are known only by their mangled names; what each does is
 * judged from the app's calls: c() shows the dialog.
 */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;

public class NumberPicker {

    public interface OnNumberPickListener {

        void onNumberPicked(int index, Number item);
    }

    private final Activity activity;
    private int animationStyle;
    private boolean cycle;
    private String title;
    private int titleColor = Color.BLACK;
    private int cancelColor = Color.GRAY;
    private int submitColor = Color.BLACK;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private LineConfig lineConfig = new LineConfig();
    private int wheelWidth = 100;
    private int lineThickness = 1;
    private int start;
    private int end;
    private int step = 1;
    private OnNumberPickListener listener;

    public NumberPicker(Activity activity) {
        this.activity = activity;
    }

    /** window animation style of the dialog */
    public void a(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    /** whether the wheel goes round from the last number to the first */
    public void a(boolean cycle) {
        this.cycle = cycle;
    }

    /** title */
    public void a(String title) {
        this.title = title;
    }

    /** title colour */
    public void b(int color) {
        titleColor = color;
    }

    /** Cancel colour */
    public void c(int color) {
        cancelColor = color;
    }

    /** OK colour */
    public void d(int color) {
        submitColor = color;
    }

    /** colour of the numbers around the selected one */
    public void e(int color) {
        textColor = color;
    }

    /** colour of the selected number */
    public void g(int color) {
        selectedTextColor = color;
    }

    /** the lines around the selected number */
    public void a(LineConfig lineConfig) {
        this.lineConfig = lineConfig;
    }

    /** width of the wheel, in dp */
    public void f(int width) {
        wheelWidth = width;
    }

    /** thickness of the lines around the selected number, in dp */
    public void h(int thickness) {
        lineThickness = thickness;
    }

    /** the numbers offered: start, start + step, ... up to end */
    public void a(int start, int end, int step) {
        this.start = start;
        this.end = end;
        this.step = step;
    }

    public void a(OnNumberPickListener listener) {
        this.listener = listener;
    }

    /** Shows the dialog. */
    public void c() {
        final float density = activity.getResources().getDisplayMetrics().density;
        final Paint line = new Paint();
        line.setColor(lineConfig.getColor());
        final android.widget.NumberPicker wheel = new android.widget.NumberPicker(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // one line above and one below the middle row
                float middle = getHeight() / 2f;
                float half = 24 * density;
                float t = lineThickness * density;
                canvas.drawRect(0, middle - half - t, getWidth(), middle - half, line);
                canvas.drawRect(0, middle + half, getWidth(), middle + half + t, line);
            }
        };
        String[] labels = new String[(end - start) / step + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(start + i * step);
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(cycle);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setSelectionDividerHeight(0);
        wheel.setTextColor(textColor);
        for (int i = 0; i < wheel.getChildCount(); i++) {
            if (wheel.getChildAt(i) instanceof EditText) {
                ((EditText) wheel.getChildAt(i)).setTextColor(selectedTextColor);
            }
        }
        FrameLayout content = new FrameLayout(activity);
        content.addView(wheel, new FrameLayout.LayoutParams(Math.round(wheelWidth * density),
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setGravity(Gravity.CENTER);
        int pad = Math.round(16 * density);
        titleView.setPadding(pad, pad, pad, pad / 2);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCustomTitle(titleView)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        int index = wheel.getValue();
                        if (listener != null) {
                            listener.onNumberPicked(index, start + index * step);
                        }
                    }
                })
                .create();
        dialog.getWindow().setWindowAnimations(animationStyle);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
    }
}
