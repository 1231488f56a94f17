package delta.com.deltaiautoservice.Interface;

public interface MyVehicleInterface {

    /**
     * All ids and numbers arrive as strings. Parse them before comparing.
     */
    void onVehicleSelected(String clientVehicleId,
                           String vehicleName,
                           String photo,
                           String fuelType,
                           String vehicleType,
                           String vehicleTypeTextListId,
                           String regNo,
                           String color);

    /**
     * vehicleId is the id of the vehicle to remove.
     */
    void onVehicleRemoved(String vehicleId);
}
