package delta.com.deltaiautoservice.Interface;

/**
 * Callbacks from the saved address list, one for choosing and one for deleting.
 */
public interface AddAddressInterface {

    /**
     * position is the row index of the chosen address.
     */
    void onAddressSelected(String address, String locality, String city, String clientLocationId, int position);

    void onAddressDeleteSelected(String clientLocationId);
}
