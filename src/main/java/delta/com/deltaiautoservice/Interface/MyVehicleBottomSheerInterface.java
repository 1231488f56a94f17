package delta.com.deltaiautoservice.Interface;

public interface MyVehicleBottomSheerInterface {

    /**
     * s comes first, followed by the display name and mVehNo.
     */
    void onVehicleSelected(String s, String vehicleName, String mVehNo);
}
