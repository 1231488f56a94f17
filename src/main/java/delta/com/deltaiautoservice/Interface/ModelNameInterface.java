/*
 * Listener that receives the chosen model's name, id and list position together.
 */
package delta.com.deltaiautoservice.Interface;

public interface ModelNameInterface {

    void modelListener(String name,
                       String id,
                       int position);
}
