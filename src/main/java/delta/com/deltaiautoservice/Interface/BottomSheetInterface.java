/*
 * Callback contract with separate methods for a failure, a lost network, an empty list, an
 * exception, a null body and default success or failure cases. Other methods deliver a selected
 * vehicle with its fuel type, or a submitted id together with its vehicle list and type id.
 */
package delta.com.deltaiautoservice.Interface;

import delta.com.deltaiautoservice.Pojo.MyVehicle;

import java.util.List;

public interface BottomSheetInterface {

    void onFailure();

    void onNetworkFailure();

    void onListSizeZero();

    void onSelectedVehicleSubmitted(String id, List<MyVehicle> myVehicleList, String vehicleTypeTextListId);

    void onBackPressed();

    void onVehicleSelected(String id, String fuelType);

    void onException(String s);

    void onResponseBodyNull();

    /**
     * Separate from onSuccessDefaultCase, and hands back the service's message.
     */
    void on209(String message);

    void onSuccessDefaultCase(String s);

    void onFailureDefaultCase();
}
