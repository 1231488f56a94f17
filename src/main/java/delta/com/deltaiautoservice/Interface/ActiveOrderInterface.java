/*
 * Callback pair reporting approval or disapproval of the order call with the given id.
 */
package delta.com.deltaiautoservice.Interface;

public interface ActiveOrderInterface {

    void onApproved(String callId);

    void onDisApproved(String callId);
}
