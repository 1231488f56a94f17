/*
 * Pairs a pickup type label with its id; both are strings fixed by the constructor and exposed
 * through getters only.
 */
package delta.com.deltaiautoservice.Pojo;

public class PickUpType {
    private String pickType,pickUpTypeId;

    public PickUpType(String pickType, String pickUpTypeId) {
        this.pickType = pickType;
        this.pickUpTypeId = pickUpTypeId;
    }

    public String getPickType() {
        return pickType;
    }

    public String getPickUpTypeId() {
        return pickUpTypeId;
    }
}
