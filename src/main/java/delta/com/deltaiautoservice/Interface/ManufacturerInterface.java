/*
 * Listener that receives the chosen manufacturer's name, id and list position together.
 */
package delta.com.deltaiautoservice.Interface;

public interface ManufacturerInterface {

    void manufacturerListener(String name,
                              String id,
                              int position);
}
