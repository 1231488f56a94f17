/*
 * Builds a Typeface from a font file in the app's assets and writes it, by reflection, into the
 * named static field of Typeface, so code that reads that field afterwards gets the custom font.
 * Any failure, such as a missing asset or an unknown field name, is only logged and leaves the
 * field unchanged, because the write is the last step.
 */
package delta.com.deltaiautoservice.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default faces with a font from the assets.
 */
public class TypefaceUtil {

    /**
     * @param defaultFontNameToOverride name of the Typeface field to replace, e.g. "SERIF"
     * @param customFontFileNameInAssets file name of the font in the assets folder
     */
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
            Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            // The receiver is null because the field is static.
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.e("TypefaceUtil", "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride);
        }
    }
}
