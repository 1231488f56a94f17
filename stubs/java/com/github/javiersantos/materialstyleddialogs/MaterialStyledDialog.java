// Stand-in for the MaterialStyledDialogs library (com.github.javiersantos:MaterialStyledDialogs), which no registry serves.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A dialog with a coloured header strip holding an icon, then a title, a description and the
 * caller's own view. It is shown through the material-dialogs library's MaterialDialog.
 */
public class MaterialStyledDialog {

    private final MaterialDialog dialog;
    private final ImageView iconView;
    private final boolean iconAnimation;

    private MaterialStyledDialog(MaterialDialog dialog, ImageView iconView, boolean iconAnimation) {
        this.dialog = dialog;
        this.iconView = iconView;
        this.iconAnimation = iconAnimation;
    }

    /**
     * Shows the dialog; with the icon animation on, the header icon grows in.
     */
    public void show() {
        dialog.show();
        if (iconAnimation && iconView != null) {
            iconView.setScaleX(0f);
            iconView.setScaleY(0f);
            iconView.animate().scaleX(1f).scaleY(1f).setDuration(400).start();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Tells whether the dialog is on screen now.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Collects the dialog's parts; build() makes the dialog.
     */
    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence description;
        /**
         * Left null until setHeaderColor is called, so build() gives the header no background at
         * all, unlike the library, which defaults the header to the app's primary colour.
         */
        private Integer headerColorRes;
        private Integer iconRes;
        /**
         * Off until withIconAnimation(true) is called, unlike the library, where the icon
         * animation is on by default.
         */
        private boolean iconAnimation;
        private boolean cancelable = true;
        private View customView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private boolean divider;
        private MaterialDialog.SingleButtonCallback onPositive;
        private MaterialDialog.SingleButtonCallback onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleRes) {
            this.title = context.getString(titleRes);
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        /**
         * Sets the header strip's colour from a colour resource.
         */
        public Builder setHeaderColor(int colorRes) {
            this.headerColorRes = colorRes;
            return this;
        }

        /**
         * Sets the header icon from a drawable resource.
         */
        public Builder setIcon(Integer drawableRes) {
            this.iconRes = drawableRes;
            return this;
        }

        public Builder withIconAnimation(Boolean withAnimation) {
            this.iconAnimation = withAnimation != null && withAnimation;
            return this;
        }

        public Builder setCancelable(Boolean cancelable) {
            this.cancelable = cancelable == null || cancelable;
            return this;
        }

        /**
         * Adds the caller's view below the description.
         */
        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        /**
         * Draws a thin line between the dialog's content and its buttons.
         */
        public Builder withDivider(Boolean withDivider) {
            this.divider = withDivider != null && withDivider;
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        /**
         * Makes the dialog. A button shows when it has a text or a callback; without a text it
         * gets the platform's plain "OK" or "Cancel" label.
         */
        public MaterialStyledDialog build() {
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);

            FrameLayout header = new FrameLayout(context);
            if (headerColorRes != null) {
                header.setBackgroundColor(ContextCompat.getColor(context, headerColorRes));
            }
            int pad = dp(24);
            header.setPadding(pad, pad, pad, pad);
            ImageView icon = null;
            if (iconRes != null) {
                icon = new ImageView(context);
                icon.setImageResource(iconRes);
                header.addView(icon, new FrameLayout.LayoutParams(dp(64), dp(64), Gravity.CENTER));
            }
            content.addView(header, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
                titleView.setPadding(dp(24), dp(16), dp(24), 0);
                content.addView(titleView);
            }
            if (description != null) {
                TextView descriptionView = new TextView(context);
                descriptionView.setText(description);
                descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                descriptionView.setPadding(dp(24), dp(8), dp(24), dp(8));
                content.addView(descriptionView);
            }
            if (customView != null) {
                if (customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                content.addView(customView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (divider) {
                View line = new View(context);
                line.setBackgroundColor(Color.LTGRAY);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(1));
                params.topMargin = dp(8);
                content.addView(line, params);
            }

            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .customView(content, true)
                    .cancelable(cancelable);
            if (positiveText != null || onPositive != null) {
                builder.positiveText(positiveText != null
                        ? positiveText : context.getString(android.R.string.ok));
            }
            if (negativeText != null || onNegative != null) {
                builder.negativeText(negativeText != null
                        ? negativeText : context.getString(android.R.string.cancel));
            }
            if (onPositive != null) {
                builder.onPositive(onPositive);
            }
            if (onNegative != null) {
                builder.onNegative(onNegative);
            }
            return new MaterialStyledDialog(builder.build(), icon, iconAnimation);
        }

        /**
         * Builds the dialog and shows it.
         */
        public MaterialStyledDialog show() {
            MaterialStyledDialog dialog = build();
            dialog.show();
            return dialog;
        }

        private int dp(int value) {
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics()));
        }
    }
}
