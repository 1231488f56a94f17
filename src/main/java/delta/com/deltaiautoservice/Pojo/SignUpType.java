/*
 * Pairs a sign-up option's id with its display text; both are set once and only read afterwards.
 */
package delta.com.deltaiautoservice.Pojo;

public class SignUpType {
    private String id, text;

    public SignUpType(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
