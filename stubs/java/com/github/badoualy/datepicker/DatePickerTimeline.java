// Stand-in for the date picker timeline library (com.github.badoualy.datepicker), which no registry serves.
package com.github.badoualy.datepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A horizontal, scrollable row of days from the first to the last visible date (by default today and
 * the 30 days after it). Tapping a day selects it and tells the listener. Months are zero-based, as in
 * {@link Calendar#MONTH}.
 */
public class DatePickerTimeline extends HorizontalScrollView {

    /**
     * Told when the user taps a day.
     */
    public interface OnDateSelectedListener {

        /**
         * @param year the year
         * @param month the zero-based month
         * @param day the day of the month
         * @param index the position of the day in the row, 0 being the first visible date
         */
        void onDateSelected(int year, int month, int day, int index);
    }

    private static final int DEFAULT_DAYS = 30;
    private static final int SELECTED_COLOR = Color.rgb(0x15, 0x65, 0xc0);

    private final LinearLayout row;
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
    private final Calendar firstDate;
    private final Calendar lastDate;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private OnDateSelectedListener listener;

    /** Constructor used when the view is inflated from XML. */
    public DatePickerTimeline(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        firstDate = startOfDay(Calendar.getInstance());
        lastDate = (Calendar) firstDate.clone();
        lastDate.add(Calendar.DAY_OF_MONTH, DEFAULT_DAYS);
        selectedYear = firstDate.get(Calendar.YEAR);
        selectedMonth = firstDate.get(Calendar.MONTH);
        selectedDay = firstDate.get(Calendar.DAY_OF_MONTH);
        rebuild();
    }

    /** Selects a date without telling the listener, and scrolls to it if it is in the row. */
    public void setSelectedDate(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        updateSelection();
        scrollToSelected();
    }

    /** Sets the first day of the row. */
    public void setFirstVisibleDate(int year, int month, int day) {
        firstDate.clear();
        firstDate.set(year, month, day);
        rebuild();
    }

    /** Sets the last day of the row. */
    public void setLastVisibleDate(int year, int month, int day) {
        lastDate.clear();
        lastDate.set(year, month, day);
        rebuild();
    }

    /** Sets the listener told when the user taps a day. */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** The year of the selected date. */
    public int getSelectedYear() {
        return selectedYear;
    }

    /** The zero-based month of the selected date. */
    public int getSelectedMonth() {
        return selectedMonth;
    }

    /** The day of the month of the selected date. */
    public int getSelectedDay() {
        return selectedDay;
    }

    private static Calendar startOfDay(Calendar calendar) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return day;
    }

    /** Recreates one cell per day from the first to the last visible date. */
    private void rebuild() {
        row.removeAllViews();
        int padding = dp(12);
        Calendar day = (Calendar) firstDate.clone();
        int index = 0;
        while (!day.after(lastDate)) {
            final int year = day.get(Calendar.YEAR);
            final int month = day.get(Calendar.MONTH);
            final int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
            final int position = index;
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding, padding / 2, padding, padding / 2);
            cell.setText(dayOfMonth + "\n" + monthFormat.format(day.getTime()));
            cell.setTag(new int[]{year, month, dayOfMonth});
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedYear = year;
                    selectedMonth = month;
                    selectedDay = dayOfMonth;
                    updateSelection();
                    if (listener != null) {
                        listener.onDateSelected(year, month, dayOfMonth, position);
                    }
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            day.add(Calendar.DAY_OF_MONTH, 1);
            index++;
        }
        updateSelection();
        scrollToSelected();
    }

    /** Highlights the cell of the selected date, if it is in the row, and clears the others. */
    private void updateSelection() {
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView cell = (TextView) row.getChildAt(i);
            int[] date = (int[]) cell.getTag();
            boolean selected = date[0] == selectedYear && date[1] == selectedMonth && date[2] == selectedDay;
            cell.setSelected(selected);
            if (selected) {
                GradientDrawable background = new GradientDrawable();
                background.setColor(SELECTED_COLOR);
                background.setCornerRadius(dp(4));
                cell.setBackground(background);
                cell.setTextColor(Color.WHITE);
            } else {
                cell.setBackground(null);
                cell.setTextColor(Color.DKGRAY);
            }
        }
    }

    /** Scrolls the selected cell into view once the row has been laid out. */
    private void scrollToSelected() {
        post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < row.getChildCount(); i++) {
                    View cell = row.getChildAt(i);
                    if (cell.isSelected()) {
                        smoothScrollTo(cell.getLeft(), 0);
                        return;
                    }
                }
            }
        });
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
