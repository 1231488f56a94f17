/*
 * Bottom sheet that loads the user's vehicles from the web service and lets the user pick one.
 * setupDialog inflates the layout, resets the stored vehicle-list size to 0, and starts
 * initWsForMyVehicle only when ConnectionDetector reports a connection. It also dismisses the
 * sheet when it is dragged to hidden and forwards the Back key to BottomSheetInterface. The
 * request fills listMyVehicle, shows it in a horizontal RecyclerView and keeps the submit button
 * disabled until a vehicle is tapped. Every failure path stores list size 0 and calls its own
 * BottomSheetInterface method. The enabled button dismisses the sheet and hands the chosen id, the
 * list and the type id back to the caller.
 */
package delta.com.deltaiautoservice.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import delta.com.deltaiautoservice.Adapters.MyVehicleBottomSheetAdapter;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Interface.BottomSheetInterface;
import delta.com.deltaiautoservice.Interface.MyVehicleBottomSheerInterface;
import delta.com.deltaiautoservice.Pojo.MyVehicle;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.WebService.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class BtmShtVehicleFragment extends BottomSheetDialogFragment {

    private MyVehicleBottomSheetAdapter bottomSheetAdapter;
    private RecyclerView recyclerViewBottmSheet;
    /**
     * Shared by the response handler, which fills it, and the submit listener, which passes it to
     * the caller.
     */
    private List<MyVehicle> listMyVehicle = new ArrayList<>();
    private BottomSheetInterface bottomSheetInterface;
    private PrefManager prefManager;
    /**
     * Both fields stay empty until the adapter reports a tap; each later tap overwrites them.
     */
    private String vehicleId = "";
    private String vTypeTextListId = "";
    private Button btnSelectedVehicle;

    public BtmShtVehicleFragment(BottomSheetInterface bottomSheetInterface) {
        this.bottomSheetInterface = bottomSheetInterface;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.btm_sheet_vehicle, null);
        dialog.setContentView(contentView);
        
        // Reads the Behavior of the sheet container that holds the content view inside the
        // dialog's CoordinatorLayout, so a state callback can be attached below.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)((View)contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (getActivity() != null)
            prefManager = new PrefManager(getActivity());

        recyclerViewBottmSheet = contentView.findViewById(R.id.recyclerViewChooseVehicle);
        btnSelectedVehicle = contentView.findViewById(R.id.btnSelectedVehicle);
        btnSelectedVehicle.setOnClickListener(listenerBtnVehicle);

        // The size is reset before loading so that no count from an earlier sheet is visible.
        // Without a connection no request is made and the stored size stays 0.
        prefManager.setVehicleListSize(0);
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        // When offline, nothing is fetched and no BottomSheetInterface method is called; the sheet
        // opens with an empty list.
        if (cd.isInternetConnected())
            initWsForMyVehicle();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    switch (newState) {
                        // Swiping the sheet down to hidden dismisses the fragment so the dialog
                        // does not linger with its sheet off screen; the other states take no
                        // action.
                        case BottomSheetBehavior.STATE_HIDDEN:
                            dismiss();
                            break;
                        case BottomSheetBehavior.STATE_EXPANDED:
                            break;
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            break;
                        case BottomSheetBehavior.STATE_DRAGGING:
                            break;
                        case BottomSheetBehavior.STATE_SETTLING:
                            break;
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });
        }

        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only ACTION_UP is handled, so one Back press, which delivers both a down and
                    // an up event, notifies the caller once.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        bottomSheetInterface.onBackPressed();
                    }
                    // Returning false lets the dialog still handle Back itself and close as usual.
                    return false;
                }
            });
        }
    }

    private void initWsForMyVehicle() {

        // Clearing first keeps a repeated call from appending a second copy of the vehicles.
        listMyVehicle.clear();
        ApiInterface apiInterface = APIClient.getClient("https://203.0.113.10/api/").create(ApiInterface.class);
        // The request is keyed by the user id held in PrefManager and runs asynchronously;
        // Retrofit delivers the callbacks below on the main thread, so they can touch the views
        // directly.
        Call<ResponseBody> myVehicleResponseCall = apiInterface.getMyVehicle(prefManager.getUserId());
        myVehicleResponseCall.enqueue(new Callback<ResponseBody>() {
            @SuppressLint({"RestrictedApi", "SetTextI18n"})
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                Log.d("TAG", "initWsForMyVehicle onResponse: " + response.code());
                // Dispatch on the HTTP code. Only 200 parses the body; 401 to 410 and 501 to 510
                // go to onNetworkFailure; any other code, such as 500 or 201, goes to
                // onFailureDefaultCase.
                switch (response.code()) {

                    case 200:
                        try {
                            if (response.body() != null) {
                                // The body can be read only once; a read failure raises
                                // IOException, which is handled below.
                                String jsonData = response.body().string();
                                JSONObject object = new JSONObject(jsonData);

                                // "status" in the body is the service's own result code
                                switch (object.getString("status")) {

                                    // The service reports success as the string "200", separate
                                    // from the HTTP code.
                                    case "200":
                                        JSONArray jsonArray = object.getJSONArray("result");
                                        // Each element must carry all nine keys, because getString
                                        // throws JSONException on a missing key. The loop then
                                        // stops, vehicles already added stay in listMyVehicle, the
                                        // stored size is set to 0 and onException is called.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject responseObj = jsonArray.getJSONObject(i);
                                            String brandName = responseObj.getString("ManufacturerName");
                                            String modelName = responseObj.getString("ModelName");
                                            String fuelType = responseObj.getString("FuelType");
                                            String regNo = responseObj.getString("VehicleRegistrationNo");
                                            String photo = responseObj.getString("Photo");
                                            String vehicleId = responseObj.getString("ClientVehicleId");
                                            String vehicleType = responseObj.getString("VehicleType");
                                            String vehicleTypeTextListId = responseObj.getString("VehicleTypeTextListId");
                                            String vehicleColor = responseObj.getString("Color");

                                            // The display name joins manufacturer and model with
                                            // one space, so "X" and "Y" become "X Y".
                                            MyVehicle myVehicle = new MyVehicle(brandName + " " + modelName, fuelType, vehicleId, photo, vehicleType, vehicleTypeTextListId, regNo, vehicleColor);
                                            listMyVehicle.add(myVehicle);
                                        }

                                        // A successful reply with an empty result array is
                                        // reported through onListSizeZero instead of showing an
                                        // empty list.
                                        if (listMyVehicle.size() > 0) {
                                            // Records the number of vehicles loaded; three
                                            // vehicles in the result store 3.
                                            prefManager.setVehicleListSize(listMyVehicle.size());
                                            bottomSheetAdapter = new MyVehicleBottomSheetAdapter(getActivity(), listMyVehicle, new MyVehicleBottomSheerInterface() {
                                                @Override
                                                public void onVehicleSelected(String clientVehicId, String fuelType, String vTypeTextListId) {
                                                    // Taps that arrive after the fragment has detached
                                                    // are ignored.
                                                    if (getActivity() != null) {
                                                        // The qualifier is needed because the parameter has
                                                        // the same name as the field; vehicleId needs none
                                                        // because the parameter is named clientVehicId.
                                                        BtmShtVehicleFragment.this.vTypeTextListId = vTypeTextListId;
                                                        vehicleId = clientVehicId;
                                                        bottomSheetInterface.onVehicleSelected(clientVehicId, fuelType);
                                                        // The first tap turns the button to the accent color
                                                        // and enables it, so it can submit from then on.
                                                        btnSelectedVehicle.setBackgroundColor(getActivity().getResources().getColor(R.color.colorAccent));
                                                        btnSelectedVehicle.setEnabled(true);
                                                        btnSelectedVehicle.setClickable(true);
                                                    }
                                                }
                                            });

                                            // Vehicles scroll horizontally in the order the
                                            // service returned them.
                                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                                            recyclerViewBottmSheet.setLayoutManager(linearLayoutManager);
                                            recyclerViewBottmSheet.setAdapter(bottomSheetAdapter);

                                            // The button is greyed out and disabled as soon as the
                                            // list appears, so submitting requires a tap on a
                                            // vehicle first.
                                            btnSelectedVehicle.setBackgroundColor(Color.parseColor("#ACACAC"));
                                            btnSelectedVehicle.setEnabled(false);
                                            btnSelectedVehicle.setClickable(false);

                                        } else {
                                            prefManager.setVehicleListSize(0);
                                            bottomSheetInterface.onListSizeZero();
                                        }

                                        break;
                                    // "209" and any other service status forward the service's
                                    // message. A reply without "message" throws JSONException and
                                    // ends in onException instead.
                                    case "209":
                                        prefManager.setVehicleListSize(0);
                                        bottomSheetInterface.on209(object.getString("message"));
                                        break;
                                    default:
                                        prefManager.setVehicleListSize(0);
                                        bottomSheetInterface.onSuccessDefaultCase(object.getString("message"));
                                        break;
                                }
                            } else {
                                // An HTTP 200 with no body has its own callback.
                                prefManager.setVehicleListSize(0);
                                bottomSheetInterface.onResponseBodyNull();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            prefManager.setVehicleListSize(0);
                            bottomSheetInterface.onException(e.getLocalizedMessage());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            prefManager.setVehicleListSize(0);
                            bottomSheetInterface.onException(e.getLocalizedMessage());
                        }
                        break;
                    // Server and client error codes in these two ranges are all reported as one
                    // network failure.
                    case 501:
                    case 502:
                    case 503:
                    case 504:
                    case 505:
                    case 506:
                    case 507:
                    case 508:
                    case 509:
                    case 510:
                    case 401:
                    case 402:
                    case 403:
                    case 404:
                    case 405:
                    case 406:
                    case 407:
                    case 408:
                    case 409:
                    case 410:
                        prefManager.setVehicleListSize(0);
                        bottomSheetInterface.onNetworkFailure();
                        break;
                    default:
                        prefManager.setVehicleListSize(0);
                        bottomSheetInterface.onFailureDefaultCase();
                        break;
                }
            }


            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Called when no HTTP response arrived at all, for example because the connection
                // failed or the call was cancelled.
                prefManager.setVehicleListSize(0);
                bottomSheetInterface.onFailure();
            }
        });
    }

    /**
     * This is a field initializer, so it runs during construction and is non-null by the time
     * setupDialog attaches it, even though it is declared last.
     */
    private View.OnClickListener listenerBtnVehicle = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The live listMyVehicle is handed over, not a copy, so the caller sees the same list
            // this fragment filled.
            dismiss();
            bottomSheetInterface.onSelectedVehicleSubmitted(vehicleId,listMyVehicle,vTypeTextListId);
        }
    };
}
