package delta.com.deltaiautoservice.Interface;

/**
 * Callbacks from the saved address list, one for choosing and one for deleting.
 */
public interface AddAddressInterface {

    /**
     * lat and longitude arrive as strings, and position is the row index of the chosen address.
     */
    void onAddressSelected(String address, String lat, String longitude, String type, int position);

    void onAddressDeleteSelected(String address);
}
