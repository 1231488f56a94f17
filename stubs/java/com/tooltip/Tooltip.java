// Stand-in for the Tooltip library (com.tooltip), which no registry serves.
package com.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short text shown in a popup next to an anchor view. It is dismissed by {@link #dismiss()}, by a tap
 * on it or by a touch outside it.
 */
public final class Tooltip {

    /** Gap kept between the tooltip and the screen edges, in dp. */
    private static final int MARGIN_DP = 8;

    private final View anchor;
    private final int gravity;
    private final PopupWindow popup;
    private boolean pending;

    private Tooltip(Builder builder) {
        anchor = builder.anchor;
        gravity = builder.gravity;
        Context context = anchor.getContext();
        int padding = dp(context, 8);

        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(builder.cornerRadius);

        TextView text = new TextView(context);
        text.setText(builder.text);
        text.setTextColor(builder.textColor);
        text.setPadding(padding, padding, padding, padding);
        text.setBackground(background);

        popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Whether the tooltip is on screen, or waiting for its anchor to be attached to a window to show. */
    public boolean isShowing() {
        return pending || popup.isShowing();
    }

    /** Hides the tooltip, or cancels showing it if it is still waiting for its anchor. */
    public void dismiss() {
        pending = false;
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    private void show() {
        pending = true;
        if (anchor.getWindowToken() != null) {
            showNow();
        } else {
            // Runs once the anchor is attached to a window; a popup cannot be shown before that.
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    showNow();
                }
            });
        }
    }

    private void showNow() {
        if (!pending || anchor.getWindowToken() == null) {
            pending = false;
            return;
        }
        pending = false;
        Context context = anchor.getContext();
        int margin = dp(context, MARGIN_DP);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, screenWidth - 2 * margin), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        popup.setWidth(width);
        popup.setHeight(height);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + anchor.getWidth();
        int bottom = top + anchor.getHeight();
        int centreX = (left + right) / 2;
        int centreY = (top + bottom) / 2;

        int absolute = Gravity.getAbsoluteGravity(gravity, anchor.getLayoutDirection());
        int x;
        int y;
        if ((absolute & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            x = centreX - width / 2;
            y = top - height;
        } else if ((absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            x = left - width;
            y = centreY - height / 2;
        } else if ((absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            x = right;
            y = centreY - height / 2;
        } else {
            x = centreX - width / 2;
            y = bottom;
        }
        x = Math.max(margin, Math.min(x, screenWidth - width - margin));
        y = Math.max(0, Math.min(y, screenHeight - height));
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    private static int dp(Context context, int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Collects the text, colours, side and corner radius of a tooltip for one anchor view.
     */
    public static final class Builder {

        private final View anchor;
        private String text = "";
        private int backgroundColor = Color.DKGRAY;
        private int textColor = Color.WHITE;
        private int gravity = Gravity.BOTTOM;
        private float cornerRadius;

        /** @param anchor the view the tooltip points at */
        public Builder(View anchor) {
            this.anchor = anchor;
        }

        /** Sets the text shown. */
        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /** Sets the background colour (an ARGB colour, not a resource id). */
        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        /** Sets the text colour (an ARGB colour, not a resource id). */
        public Builder setTextColor(int color) {
            textColor = color;
            return this;
        }

        /** Sets the side of the anchor: {@link Gravity#TOP}, BOTTOM (default), START, END, LEFT or RIGHT. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Sets the corner radius of the background, in pixels. */
        public Builder setCornerRadius(float radius) {
            cornerRadius = radius;
            return this;
        }

        /** Builds the tooltip and shows it next to the anchor. */
        public Tooltip show() {
            Tooltip tooltip = new Tooltip(this);
            tooltip.show();
            return tooltip;
        }
    }
}
