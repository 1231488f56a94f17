// Stand-in for the linear time picker library (net.steamcrafted.lineartimepicker), which no registry serves.
package net.steamcrafted.lineartimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog for picking a time of day: the chosen time on a coloured strip above an hour picker
 * (0 to 23) and a minute picker, with OK and Cancel buttons that call a {@link ButtonCallback}.
 */
public class LinearTimePickerDialog {

    /**
     * Told which button the user pressed.
     */
    public interface ButtonCallback {

        /**
         * OK was pressed.
         *
         * @param dialog the dialog
         * @param hour the hour chosen, 0 to 23
         * @param minutes the minutes chosen, 0 to 59
         */
        void onPositive(DialogInterface dialog, int hour, int minutes);

        /** Cancel was pressed. */
        void onNegative(DialogInterface dialog);
    }

    private final AlertDialog dialog;

    private LinearTimePickerDialog(Builder builder) {
        Context context = builder.context;
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics()));
        Calendar now = Calendar.getInstance();

        final TextView time = new TextView(context);
        time.setGravity(Gravity.CENTER);
        time.setPadding(padding, padding, padding, padding);
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        time.setTextColor(Color.WHITE);
        time.setBackgroundColor(builder.textBackgroundColor);

        final NumberPicker hours = new NumberPicker(context);
        hours.setMinValue(0);
        hours.setMaxValue(23);
        hours.setValue(now.get(Calendar.HOUR_OF_DAY));
        final NumberPicker minutes = new NumberPicker(context);
        minutes.setMinValue(0);
        minutes.setMaxValue(59);
        minutes.setValue(now.get(Calendar.MINUTE));
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        };
        hours.setFormatter(twoDigits);
        minutes.setFormatter(twoDigits);
        NumberPicker.OnValueChangeListener showTime = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                time.setText(String.format(Locale.US, "%02d:%02d", hours.getValue(), minutes.getValue()));
            }
        };
        hours.setOnValueChangedListener(showTime);
        minutes.setOnValueChangedListener(showTime);
        showTime.onValueChange(hours, 0, hours.getValue());

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        pickers.addView(hours);
        pickers.addView(minutes);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(time, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(pickers, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        final ButtonCallback callback = builder.callback;
        dialog = new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onPositive(d, hours.getValue(), minutes.getValue());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onNegative(d);
                        }
                    }
                })
                .create();
    }

    /** Shows the dialog. */
    public void show() {
        dialog.show();
    }

    /**
     * Collects the settings of a {@link LinearTimePickerDialog}.
     */
    public static class Builder {

        private final Context context;
        private int textBackgroundColor = Color.DKGRAY;
        private ButtonCallback callback;
        private boolean showTutorial;

        private Builder(Context context) {
            this.context = context;
        }

        /** Starts building a dialog for the given context (an Activity). */
        public static Builder with(Context context) {
            return new Builder(context);
        }

        /** Whether to show a first-use tutorial (kept as a setting: this dialog has none). */
        public Builder setShowTutorial(boolean show) {
            showTutorial = show;
            return this;
        }

        /** Sets the colour (an ARGB colour, not a resource id) of the strip showing the chosen time. */
        public Builder setTextBackgroundColor(int color) {
            textBackgroundColor = color;
            return this;
        }

        /** Sets the callback told which button was pressed. */
        public Builder setButtonCallback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        /** Builds the dialog. */
        public LinearTimePickerDialog build() {
            return new LinearTimePickerDialog(this);
        }
    }
}
