package delta.com.deltaiautoservice.Interface;

public interface MyVehicleBottomSheerInterface {

    /**
     * The vehicle's id comes first, followed by its fuel type and vehicleTypeTextListId.
     */
    void onVehicleSelected(String vehicleId, String fuelType, String vehicleTypeTextListId);
}
