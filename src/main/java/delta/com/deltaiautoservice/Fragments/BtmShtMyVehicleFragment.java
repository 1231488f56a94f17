/*
 * Bottom sheet that lists vehicles supplied by the caller and makes a tapped vehicle the current
 * one. setupDialog inflates the layout and fills a vertical RecyclerView through MyVehicleAdapter.
 * The adapter's selection callback writes every attribute of the tapped vehicle through
 * PrefManager, dismisses the sheet, then routes on the type string given to the constructor.
 * "MyVehicle" notifies the BSMyVehicleInterface, "FuelEntry" opens EstCostActivity, and any other
 * value opens BookServiceActivity.
 */
package delta.com.deltaiautoservice.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import delta.com.deltaiautoservice.Activities.BookServiceActivity;
import delta.com.deltaiautoservice.Activities.EstCostActivity;
import delta.com.deltaiautoservice.Adapters.MyVehicleAdapter;
import delta.com.deltaiautoservice.Interface.BSMyVehicleInterface;
import delta.com.deltaiautoservice.Interface.MyVehicleInterface;
import delta.com.deltaiautoservice.Pojo.MyVehicle;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.PrefManager;

import java.util.AbstractList;

@SuppressLint("ValidFragment")
public class BtmShtMyVehicleFragment extends BottomSheetDialogFragment {

    private RecyclerView.LayoutManager layoutManager;
    private BSMyVehicleInterface bsMyVehicleInterface;
    /**
     * Vehicles to show, owned by the caller; this fragment only reads the list.
     */
    private AbstractList<MyVehicle> listMyVehicle;
    private PrefManager prefManager;
    /**
     * Route chosen after a selection; it is compared case-insensitively, so "fuelentry" also opens
     * EstCostActivity.
     */
    private String type;

    @SuppressLint("ValidFragment")
    public BtmShtMyVehicleFragment(AbstractList<MyVehicle> listMyVehicle, String type, BSMyVehicleInterface bsMyVehicleInterface) {
        this.listMyVehicle = listMyVehicle;
        this.type = type;
        this.bsMyVehicleInterface = bsMyVehicleInterface;
    }

    @SuppressLint({"RestrictedApi"})
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.btm_sheet_my_vehicle, null);
        dialog.setContentView(contentView);

        // Both objects are created only while an activity is attached; the selection callback and
        // setLayoutManager below use them afterwards.
        if (getActivity() != null) {
            prefManager = new PrefManager(getActivity());
            layoutManager = new LinearLayoutManager(getActivity());
        }

        RecyclerView recyclerViewMyVehicle = contentView.findViewById(R.id.recycleViewMyVehicle);
        recyclerViewMyVehicle.setLayoutManager(layoutManager);

        // An empty list builds no adapter and hides the RecyclerView, so nothing can be selected
        // and no route is taken.
        if (listMyVehicle.size() > 0) {
            MyVehicleAdapter myVehicleAdapter = new MyVehicleAdapter(getActivity(), listMyVehicle, new MyVehicleInterface() {
                @Override
                public void onVehicleSelected(String clientVehicleId, String vehicleName, String photo, String fuelType, String vehicleType, String vTypeTextListId, String regNo, String color) {
                    // All eight values are stored before dismissing and routing, so the next
                    // screen reads the newly selected vehicle from PrefManager.
                    prefManager.setCurrentVehicleId(clientVehicleId);
                    prefManager.setCurrentVehicleName(vehicleName);
                    prefManager.setCurrentVehiclePhoto(photo);
                    prefManager.setCurrentVehicleFuelType(fuelType);
                    prefManager.setCurrentVehicleType(vehicleType);
                    prefManager.setCurrentVehicleTypeTextListId(vTypeTextListId);
                    prefManager.setCuurentVehicleRegNo(regNo);
                    prefManager.setCurrentVehicleColor(color);
                    dismiss();
                    if (type.equalsIgnoreCase("MyVehicle")) {
                        bsMyVehicleInterface.onMyVehicleType();
                    } else if (type.equalsIgnoreCase("FuelEntry")) {
                        // The activity is checked again because the fragment has just been
                        // dismissed and may already be detached; when it is detached, no screen is
                        // started.
                        if (getActivity() != null)
                            getActivity().startActivity(new Intent(getActivity(), EstCostActivity.class));
                    } else {
                        if (getActivity() != null)
                            getActivity().startActivity(new Intent(getActivity(), BookServiceActivity.class));
                    }
                }

                // Removal requests from the adapter are ignored in this sheet.
                @Override
                public void onVehicleRemoved(String vehicleId) {

                }

            });
            recyclerViewMyVehicle.setAdapter(myVehicleAdapter);
        } else {
            recyclerViewMyVehicle.setVisibility(View.GONE);
        }
    }
}
