package delta.com.deltaiautoservice.Interface;

import delta.com.deltaiautoservice.Pojo.MyVehicle;

import java.util.List;

/**
 * One callback per outcome of a vehicle list request, so an implementer must handle every one.
 */
public interface BottomSheetInterface {

    void onFailure();

    void onNetworkFailure();

    void onListSizeZero();

    void onSelectedVehicleSubmitted(String id, List<MyVehicle> myVehicleList, String name);

    void onBackPressed();

    void onVehicleSelected(String id, String name);

    void onException(String s);

    void onResponseBodyNull();

    /**
     * Separate from onSuccessDefaultCase, and hands back the searched item.
     */
    void on209(String searchedItem);

    void onSuccessDefaultCase(String s);

    void onFailureDefaultCase();
}
