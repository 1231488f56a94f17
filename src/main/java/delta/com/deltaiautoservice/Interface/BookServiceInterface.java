package delta.com.deltaiautoservice.Interface;

public interface BookServiceInterface {
    /**
     * desc and rate arrive as strings, so parse rate before any arithmetic.
     */
    void onServiceSelected(String id,
                           String name,
                           String desc,
                           String rate);
    /**
     * The removed service's id, name, description and rate, as for onServiceSelected.
     */
    void onServiceRemoved(String id,
                          String name,
                          String desc,
                          String rate);
}
