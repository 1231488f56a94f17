/*
 * Callback that delivers a received message to its listener as one plain string.
 */
package delta.com.deltaiautoservice.Interface;

public interface SmsListener {
    public void onMessageReceived(String message);
}
