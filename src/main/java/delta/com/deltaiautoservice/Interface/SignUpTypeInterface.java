/*
 * Callback that passes the chosen sign-up type's id and text, plus a TextView.
 */
package delta.com.deltaiautoservice.Interface;

import android.widget.TextView;

public interface SignUpTypeInterface {

    void onSingUpTypSelected(String id, String s, TextView textView);
}
