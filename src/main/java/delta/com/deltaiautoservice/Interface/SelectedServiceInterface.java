/*
 * A single callback that reports a removed service, identified by one string.
 */
package delta.com.deltaiautoservice.Interface;

public interface SelectedServiceInterface {
    void onServiceRemoved(String s);
}
