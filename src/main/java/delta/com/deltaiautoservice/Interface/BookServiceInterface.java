package delta.com.deltaiautoservice.Interface;

public interface BookServiceInterface {
    /**
     * price and qty arrive as strings, so parse them before any arithmetic.
     */
    void onServiceSelected(String id,
                           String name,
                           String price,
                           String qty);
    /**
     * msg is passed along for the implementer to show or ignore.
     */
    void onServiceRemoved(String s,
                          String id,
                          String name,
                          String msg);
}
