/*
 * Static helpers for the screens that keep no state of their own. They cover text fallbacks, and
 * date and time reformatting built on SimpleDateFormat with English month and AM/PM names. Other
 * helpers show and hide views by driving their layout height frame by frame, and display vehicle
 * photos and short-lived tooltips. getConvertedTime reuses getConvertedDate, and
 * isSelectedTimeValid reads times in the "h:mm a" form, which also parses the "hh:mm a" text that
 * getConvertedTime writes.
 */
package delta.com.deltaiautoservice.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tooltip.Tooltip;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import delta.com.deltaiautoservice.R;

/**
 * Small helpers shared by the screens.
 */
public class Utils {

    /**
     * Colours the status bar with the app's dark primary colour.
     */
    public static void initStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Without this flag the window does not draw its status bar background, so the colour
            // set next would not show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        }
    }

    public static void dismissDialog(ProgressDialog progressDialog) {
        // Accepts null or a dialog that is not showing, and then does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns the fallback when the value is null, empty or the text "null", else the value.
     */
    public static String isEmpty(String value, String fallback) {
        // The KEY_NULL text is matched ignoring case, so "NULL" also yields the fallback; a value
        // of only spaces is not empty and comes back as is.
        if (value == null || value.isEmpty() || value.equalsIgnoreCase(AppConfig.KEY_NULL)) {
            return fallback;
        }
        return value;
    }

    /**
     * Converts a date text from one pattern to another. A text that does not match the input
     * pattern, such as "N/A", comes back unchanged.
     */
    public static String getConvertedDate(String inputPattern, String outputPattern, String value) {
        try {
            Date date = new SimpleDateFormat(inputPattern, Locale.ENGLISH).parse(value);
            return new SimpleDateFormat(outputPattern, Locale.ENGLISH).format(date);
        } catch (ParseException | NullPointerException e) {
            return value;
        }
    }

    /**
     * The short name of a month given as "1".."12", as the pattern "MMM" writes it ("Jan").
     */
    public static String getMonthName(String month) {
        // The short month array is indexed from zero, so "1" reads index 0; a non-number throws
        // NumberFormatException and 0 or less throws ArrayIndexOutOfBoundsException.
        return new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[Integer.parseInt(month) - 1];
    }

    /**
     * Turns a 24-hour "H:m" time into "hh:mm a", e.g. "18:5" into "06:05 PM".
     */
    public static String getConvertedTime(String time) {
        // The single-letter input fields accept both "18:5" and "18:05"; text that is not a time
        // comes back unchanged through getConvertedDate.
        return getConvertedDate("H:m", "hh:mm a", time);
    }

    /**
     * Whether a time such as "9:05 AM" lies within the open and close times ("09:00 AM",
     * "06:00 PM"), both included.
     */
    public static boolean isSelectedTimeValid(String openTime, String closeTime, String selectedTime) {
        // Only the time of day is parsed, so all three values fall on the same day and compare by
        // time alone; a close time earlier than the open time, as across midnight, accepts no time
        // at all.
        SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
        try {
            Date open = format.parse(openTime);
            Date close = format.parse(closeTime);
            Date selected = format.parse(selectedTime);
            return !selected.before(open) && !selected.after(close);
        } catch (ParseException e) {
            // If any of the three texts fails to parse, the selection is rejected.
            return false;
        }
    }

    /**
     * Shows a view, growing it from no height to its full height.
     */
    public static void expand(final View view) {
        // The view is measured first, while it may still be hidden, to learn the height to grow
        // to.
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = view.getMeasuredHeight();
        // Starting at 1 pixel keeps the view from appearing at its full or old height before the
        // first frame runs.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // With a target of 200 pixels, halfway through the height is 100; on the last
                // frame it becomes WRAP_CONTENT, so later content changes resize the view instead
                // of leaving it at a fixed pixel height.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Declares that the animation changes the view's bounds, not just how it is drawn.
                return true;
            }
        };
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * Hides a view, shrinking it from its height to nothing.
     */
    public static void collapse(final View view) {
        // Uses the height from the view's last measure; a view that was never measured starts at 0
        // and simply disappears at the end.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // At the end the view is gone and its height returns to WRAP_CONTENT, so a
                    // later expand can measure it and grow it again.
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    // With 200 pixels, a quarter of the way through the height is 200 - 50 = 150.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * Shows a vehicle's photo, with the bike placeholder for a two-wheeler and the car placeholder
     * for any other type while it loads or when there is none.
     */
    public static void setVehiclePhoto(Context context, ImageView imageView, String photoUrl, String vehicleType) {
        // The check is case-sensitive: a type starting with "Two" picks the bike image, while null
        // or any other text, including lower-case "two", picks the car.
        int placeholder = vehicleType != null && vehicleType.startsWith("Two")
                ? R.drawable.ic_bike_placeholder : R.drawable.ic_car_placeholder;
        RequestOptions requestOptions = new RequestOptions().placeholder(placeholder).error(placeholder);
        // The same image stands in while loading and after a failed load; Glide fills the view
        // once the load finishes.
        Glide.with(context).load(photoUrl).apply(requestOptions).into(imageView);
    }

    /**
     * Shows a tooltip with the text next to the view, on the side the gravity names, and hides it
     * again after 3 seconds.
     */
    public static void setToolTip(Activity activity, View view, String text, int gravity, int bgColor, int textColor) {
        final Tooltip tooltip = new Tooltip.Builder(view)
                .setText(text)
                .setBackgroundColor(bgColor)
                .setTextColor(textColor)
                .setGravity(gravity)
                .setCornerRadius(activity.getResources().getDimension(R.dimen.five))
                .show();
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The tooltip may already be closed by then, so it is dismissed only while it is
                // still showing.
                if (tooltip.isShowing()) {
                    tooltip.dismiss();
                }
            }
        }, 3000);
    }
}
