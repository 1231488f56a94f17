/*
 * Listener that receives the chosen variant's name, id and list position together.
 */
package delta.com.deltaiautoservice.Interface;

public interface VariantInterface {

    void variantListener(String name,
                         String id,
                         int position);
}
