/*
 * Builds a two-button confirmation dialog. The Builder collects the text, icon and listener, and
 * build() inflates the layout and wires the views in the private constructor. Both buttons dismiss
 * the dialog first and then report the click, and show() must be called to display it.
 */
package com.smart.brain.d3dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.brain.R;

/**
 * 确认对话框：顶部图标、标题、内容、左右两个按钮，点任一按钮后关闭
 */
public class D3AlertDialog {

    private final Dialog dialog;

    /**
     * Texts, icon and the outside-touch flag are copied into the views here, so later Builder
     * changes do not reach them; only the listener is read from the builder at click time.
     */
    private D3AlertDialog(final Builder builder) {
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_d3_alert);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        ImageView icon = dialog.findViewById(R.id.dialog_icon);
        // 0 means no icon was set, so the layout's own image stays.
        if (builder.topIcon != 0) {
            icon.setImageResource(builder.topIcon);
        }
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(builder.titleText);
        // Without content text the content view keeps its visibility from the layout; with content
        // text it is forced visible.
        if (builder.contentText != null) {
            TextView content = dialog.findViewById(R.id.dialog_content);
            content.setText(builder.contentText);
            content.setVisibility(View.VISIBLE);
        }
        TextView left = dialog.findViewById(R.id.dialog_left);
        TextView right = dialog.findViewById(R.id.dialog_right);
        // A null left text keeps the layout's label, while the title and the right label are
        // always overwritten, so null shows them empty.
        if (builder.leftButtonText != null) {
            left.setText(builder.leftButtonText);
        }
        right.setText(builder.rightButtonText);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is called, and it closes even when
                // no listener is set.
                dialog.dismiss();
                if (builder.listener != null) {
                    builder.listener.clickLeftButton(v);
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (builder.listener != null) {
                    builder.listener.clickRightButton(v);
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public interface DialogOnClickListener {
        void clickLeftButton(View view);

        void clickRightButton(View view);
    }

    public static class Builder {
        private final Context context;
        private String titleText;
        private String contentText;
        private String leftButtonText;
        private String rightButtonText;
        private int topIcon;
        /**
         * False unless set, so by default a touch outside does not close the dialog.
         */
        private boolean canceledOnTouchOutside;
        /**
         * May stay null; clicks then only dismiss.
         */
        private DialogOnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setLeftButtonText(String leftButtonText) {
            this.leftButtonText = leftButtonText;
            return this;
        }

        public Builder setRightButtonText(String rightButtonText) {
            this.rightButtonText = rightButtonText;
            return this;
        }

        public Builder setTopIcon(int topIcon) {
            this.topIcon = topIcon;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Can still be set after build(), because the click handlers look the listener up on this
         * builder.
         */
        public Builder setOnclickListener(DialogOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public D3AlertDialog build() {
            return new D3AlertDialog(this);
        }
    }
}
