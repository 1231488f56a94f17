package delta.com.deltaiautoservice.Interface;

public interface MyVehicleInterface {

    /**
     * All ids, numbers and the last service date arrive as strings. Parse them before comparing or
     * doing date math.
     */
    void onVehicleSelected(String vehicleYear,
                           String VehicleTypeTextListId,
                           String VehicleManufacturerTextListId,
                           String VehicleModelTextListId,
                           String VehicleVarientTextListId,
                           String vehicleNo,
                           String regNo,
                           String mLastServiceDate);

    /**
     * pos is a String, not an int, so parse it before using it as an index.
     */
    void onVehicleRemoved(String pos);
}
