/*
 * Pairs an id string with a variant label, both set at construction and exposed only through
 * getters.
 */
package delta.com.deltaiautoservice.Pojo;

public class Variant {
    private String id;
    private String variant;

    public Variant(String id, String variant) {
        this.id = id;
        this.variant = variant;
    }

    public String getId() {
        return id;
    }

    public String getVariant() {
        return variant;
    }
}
