// Stand-in for the Calligrapher library (me.anwarshahriar:calligrapher), which no registry serves.
package me.anwarshahriar.calligrapher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Applies a font from the app's assets to every text view of an activity.
 */
public class Calligrapher {

    private final Context context;

    public Calligrapher(Context context) {
        this.context = context;
    }

    /**
     * Loads the font at the given asset path and sets it on every TextView of the activity's
     * content. With includeActionBar, the whole window is covered, so the action bar's title
     * (which lies outside the content view) gets the font as well.
     */
    public void setFont(Activity activity, String assetFontPath, boolean includeActionBar) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetFontPath);
        View root = includeActionBar
                ? activity.getWindow().getDecorView()
                : activity.findViewById(android.R.id.content);
        applyFont(root, typeface);
    }

    /**
     * Sets the typeface on the view if it shows text, keeping its bold or italic style, and on
     * all its descendants.
     */
    private static void applyFont(View view, Typeface typeface) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            textView.setTypeface(typeface, current != null ? current.getStyle() : Typeface.NORMAL);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i), typeface);
            }
        }
    }
}
