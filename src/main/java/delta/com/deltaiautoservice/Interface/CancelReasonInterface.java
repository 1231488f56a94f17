/*
 * A single callback that passes the selected cancel reason as one string.
 */
package delta.com.deltaiautoservice.Interface;

public interface CancelReasonInterface {

    void onCancelReasonSelected(String s);
}
