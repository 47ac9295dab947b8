/*
 * Builds a message dialog with an optional title and one optional button. The Builder holds every
 * setting, and build() applies them in the private constructor. The button does not close the
 * dialog; its listener receives the dialog and can call dismiss. Colours are colour resource ids,
 * and 0 keeps the layout's colour.
 */
package com.smart.brain.d3dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.smart.brain.R;

/**
 * 提示对话框：标题、内容，单按钮模式
 */
public class NormalAlertDialog {

    private final Dialog dialog;

    /**
     * Every setting except the listener is copied into the views once, here.
     */
    private NormalAlertDialog(final Builder builder) {
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_normal_alert);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        TextView title = dialog.findViewById(R.id.dialog_title);
        // The title and the single button are GONE unless enabled on the builder, because both
        // flags default to false.
        title.setVisibility(builder.titleVisible ? View.VISIBLE : View.GONE);
        title.setText(builder.titleText);
        color(title, builder.titleTextColor);
        TextView content = dialog.findViewById(R.id.dialog_content);
        content.setText(builder.contentText);
        color(content, builder.contentTextColor);
        TextView single = dialog.findViewById(R.id.dialog_single);
        single.setVisibility(builder.singleMode ? View.VISIBLE : View.GONE);
        single.setText(builder.singleButtonText);
        color(single, builder.singleButtonTextColor);
        // Unlike D3AlertDialog there is no dismiss here, so without a listener the button does
        // nothing visible.
        single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.singleListener != null) {
                    // Passes this dialog so the listener can dismiss it or keep it open.
                    builder.singleListener.clickSingleButton(NormalAlertDialog.this, v);
                }
            }
        });
    }

    private void color(TextView view, int colorRes) {
        // Example: setTitleTextColor(0), or never calling it, leaves the title colour from the
        // layout; a non-zero id is resolved with ContextCompat.getColor against the view's
        // context.
        if (colorRes != 0) {
            view.setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private boolean titleVisible;
        private String titleText;
        private int titleTextColor;
        private String contentText;
        private int contentTextColor;
        private boolean singleMode;
        private String singleButtonText;
        private int singleButtonTextColor;
        /**
         * False unless set, so by default a touch outside does not close the dialog.
         */
        private boolean canceledOnTouchOutside;
        /**
         * Read at click time, so setting it after build() still takes effect.
         */
        private DialogInterface.OnSingleClickListener<NormalAlertDialog> singleListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitleVisible(boolean titleVisible) {
            this.titleVisible = titleVisible;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        /**
         * Expects a colour resource id, not an ARGB value, because color() resolves it as a
         * resource.
         */
        public Builder setTitleTextColor(int colorRes) {
            this.titleTextColor = colorRes;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setContentTextColor(int colorRes) {
            this.contentTextColor = colorRes;
            return this;
        }

        public Builder setSingleMode(boolean singleMode) {
            this.singleMode = singleMode;
            return this;
        }

        public Builder setSingleButtonText(String singleButtonText) {
            this.singleButtonText = singleButtonText;
            return this;
        }

        public Builder setSingleButtonTextColor(int colorRes) {
            this.singleButtonTextColor = colorRes;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setSingleListener(DialogInterface.OnSingleClickListener<NormalAlertDialog> singleListener) {
            this.singleListener = singleListener;
            return this;
        }

        public NormalAlertDialog build() {
            return new NormalAlertDialog(this);
        }
    }
}
