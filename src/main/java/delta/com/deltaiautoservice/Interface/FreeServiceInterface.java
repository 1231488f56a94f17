/*
 * Callback for a chosen free service, passing its name, id, list position and AMC id.
 */
package delta.com.deltaiautoservice.Interface;

public interface FreeServiceInterface {

    void onFreeServiceSelected(String name,
                               String id,
                               int pos,
                               String amcId);
}
