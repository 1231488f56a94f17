/*
 * Wraps a single cancel reason string, set in the constructor and read back unchanged.
 */
package delta.com.deltaiautoservice.Pojo;

public class CancelReason {
    private String cancelReason;

    public CancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getCancelReason() {
        return cancelReason;
    }
}
