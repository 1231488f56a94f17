/*
 * A single callback that passes only the id of the selected earned service.
 */
package delta.com.deltaiautoservice.Interface;

public interface EarnedServiceInterface {

    void onServiceSelected(String id);
}
