// Stand-in for the BottomDialogs library: only the members this project calls.
package com.github.javiersantos.bottomdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A dialog across the bottom of the screen with a title, a text, an optional view and up to two
 * buttons.
 */
public class BottomDialog {
    private final Builder builder;

    BottomDialog(Builder builder) {
        this.builder = builder;
    }

    public Builder getBuilder() {
        return builder;
    }

    public void show() {
        builder.bottomDialog.show();
    }

    public void dismiss() {
        builder.bottomDialog.dismiss();
    }

    public interface ButtonCallback {
        void onClick(BottomDialog dialog);
    }

    public static class Builder {
        private final Context context;
        protected Dialog bottomDialog;
        private CharSequence title, content, positiveText, negativeText;
        private View customView;
        /**
         * Colour resources; a background of 0 keeps the button's own.
         */
        private int positiveBackgroundColor, positiveTextColor, negativeTextColor;
        private ButtonCallback onPositive, onNegative;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleRes) {
            return setTitle(context.getString(titleRes));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContent(int contentRes) {
            return setContent(context.getString(contentRes));
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder setPositiveBackgroundColorResource(int colorRes) {
            positiveBackgroundColor = colorRes;
            return this;
        }

        public Builder setPositiveTextColorResource(int colorRes) {
            positiveTextColor = colorRes;
            return this;
        }

        public Builder onPositive(ButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder setNegativeTextColorResource(int colorRes) {
            negativeTextColor = colorRes;
            return this;
        }

        public Builder onNegative(ButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * This stub builds the dialog from plain views made in code, with fixed sizes and a white
         * window at the bottom, unlike the BottomDialogs library, which inflates its own layout
         * and style.
         */
        public BottomDialog build() {
            BottomDialog dialog = new BottomDialog(this);
            int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(padding, padding, padding, padding / 2);
            if (title != null) {
                TextView titleView = text(layout, title);
                titleView.setTextSize(20);
                titleView.setTypeface(null, Typeface.BOLD);
            }
            if (content != null)
                text(layout, content).setPadding(0, padding / 2, 0, padding / 2);
            if (customView != null)
                layout.addView(customView);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (negativeText != null)
                button(buttons, dialog, negativeText, 0, negativeTextColor, onNegative);
            if (positiveText != null)
                button(buttons, dialog, positiveText, positiveBackgroundColor, positiveTextColor, onPositive);

            bottomDialog = new Dialog(context);
            bottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            bottomDialog.setContentView(layout);
            bottomDialog.setCancelable(cancelable);
            Window window = bottomDialog.getWindow();
            // A plain background drops the dialog frame's insets, so the dialog spans the width.
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        public BottomDialog show() {
            BottomDialog dialog = build();
            dialog.show();
            return dialog;
        }

        private TextView text(LinearLayout layout, CharSequence text) {
            TextView view = new TextView(context);
            view.setText(text);
            layout.addView(view);
            return view;
        }

        private void button(LinearLayout buttons, final BottomDialog dialog, CharSequence text,
                int backgroundColor, int textColor, final ButtonCallback callback) {
            Button button = new Button(context);
            button.setText(text);
            if (backgroundColor != 0)
                button.setBackgroundColor(ContextCompat.getColor(context, backgroundColor));
            button.setTextColor(ContextCompat.getColor(context, textColor));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button whose callback was never set throws a NullPointerException here
                    // when tapped, unlike the library, which checks for a callback first; this
                    // stub also dismisses after every click.
                    callback.onClick(dialog);
                    dialog.dismiss();
                }
            });
            buttons.addView(button);
        }
    }
}
