/*
 * Carries one address entry as seven strings, with latitude and longitude kept as text rather than
 * numbers; values are fixed at construction and only read back.
 */
package delta.com.deltaiautoservice.Pojo;

public class AddAddress {
    private String address,ClientId,ClientLocationId,Latitude,Longitude,LnNo,LocationType;

    /**
     * Each argument is copied straight into its field; the capitalised fields are assigned without
     * this, which works because their names differ from the lower-case parameters.
     */
    public AddAddress(String address, String clientId, String clientLocationId, String latitude, String longitude, String lnNo, String locationType) {
        this.address = address;
        ClientId = clientId;
        ClientLocationId = clientLocationId;
        Latitude = latitude;
        Longitude = longitude;
        LnNo = lnNo;
        LocationType = locationType;
    }

    public String getAddress() {
        return address;
    }

    public String getClientId() {
        return ClientId;
    }

    public String getClientLocationId() {
        return ClientLocationId;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getLnNo() {
        return LnNo;
    }

    public String getLocationType() {
        return LocationType;
    }
}
