/*
 * Shows the signed-in user's vehicles in a list and lets them pick one, remove one, or go add a
 * new one. On start it checks connectivity, fetches the vehicles for the stored user id, parses
 * the JSON into MyVehicle objects in listMyVehicle and hands that list to a VehicleAdapter. The
 * adapter reports picks and removals back through a MyVehicleInterface. A pick saves the vehicle's
 * details in PrefManager and opens the dashboard. A removal calls the remove service and then
 * fetches the whole list again. Three views, the progress area, the list and the add-vehicle
 * prompt, are switched so that only one shows at a time.
 */
package delta.com.deltaiautoservice.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import delta.com.deltaiautoservice.Adapters.VehicleAdapter;
import delta.com.deltaiautoservice.DashboardActivity;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Interface.MyVehicleInterface;
import delta.com.deltaiautoservice.Pojo.MyVehicle;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;
import delta.com.deltaiautoservice.WebService.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyVehicleActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    VehicleAdapter vehicleAdapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * The one list the adapter is built on. Each fetch clears it and fills it again in place
     * rather than replacing it.
     */
    List<MyVehicle> listMyVehicle;
    /**
     * Supplies the user id for both service calls and holds the current-vehicle values that a pick
     * writes and a removal may clear.
     */
    private PrefManager prefManager;
    /**
     * Shown or hidden by hideProgress, showProgress and showAddVehicle together with recyclerView.
     * linearAddVehilce also opens AddVehicleActivity when tapped.
     */
    private LinearLayout linearProgress, linearAddVehilce;
    private static final String TAG = "MyVehicleActivity";

    /**
     * Creates the list here, so it is never null when init or a response callback first uses it.
     */
    public MyVehicleActivity() {
        this.listMyVehicle = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vehicle);
        Utils.initStatusBar(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("My Vehicles");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        new Calligrapher(this).setFont(this, "EncodeSans-Regular.ttf", true);
        prefManager = new PrefManager(this);
        // Must run after prefManager is set, because the fetch it posts reads the user id from it.
        init();
    }

    private void init() {
        recyclerView = findViewById(R.id.recycleViewMyVehicle);
        linearProgress = findViewById(R.id.linearProgress);
        linearAddVehilce = findViewById(R.id.linearAddVehicle);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        linearAddVehilce.setOnClickListener(listenerAddVehcile);

        // Posting to a Handler made on the main thread runs the connectivity check and fetch after
        // onCreate returns, not inside it. When offline, no request is made and the views keep
        // their layout defaults, since showProgress is never called.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ConnectionDetector connectionDetector = new ConnectionDetector(MyVehicleActivity.this);
                if (connectionDetector.isInternetConnected()) {
                    showProgress();
                    initWsForMyVehicle();
                } else {
                    Snackbar.make(recyclerView, "Please check your internet connection", BaseTransientBottomBar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads the user's vehicles from the service and rebuilds the list. It is called from init,
     * from the Retry action and after a successful removal. Only init calls showProgress first;
     * the other callers call it directly.
     */
    private void initWsForMyVehicle() {
        listMyVehicle.clear();
        // Detaching the adapter before clearing the list it shares would be needed so the
        // RecyclerView does not draw rows from a list that is now empty.
        recyclerView.setAdapter(null);
        ApiInterface apiInterface = APIClient.getClient("https://203.0.113.10/VehicleServiceAPI/API/").create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getMyVehicle(prefManager.getUserId());
        // The request runs in the background. On Android, Retrofit delivers onResponse and
        // onFailure on the main thread, which is why the callbacks can touch the views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "initWsForMyVehicle onResponse: " + response.code());
                // The HTTP code is checked first and the app-level "status" field in the JSON
                // second. Only HTTP 200 with status "200" fills the list.
                switch (response.code()) {
                    case 200:
                        try {
                            if (response.body() != null) {
                                // The body is read into a string once and then parsed. A read
                                // failure lands in the IOException branch below.
                                String responseInString = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseInString);
                                String status = jsonObject.getString("status");
                                switch (status) {
                                    case "200":
                                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                                        // getString throws JSONException when a key is missing.
                                        // One vehicle without, say, "Color" stops the loop and
                                        // goes to the JSONException branch. Vehicles parsed before
                                        // it stay in listMyVehicle, but no adapter is set, and the
                                        // next fetch clears them.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObjectMyVehicle = jsonArray.getJSONObject(i);
                                            String ManufacturerName = jsonObjectMyVehicle.getString("ManufacturerName");
                                            String ModelName = jsonObjectMyVehicle.getString("ModelName");
                                            String FuelType = jsonObjectMyVehicle.getString("FuelType");
                                            String ModelYear = jsonObjectMyVehicle.getString("ModelYear");
                                            String VehicleRegistrationNo = jsonObjectMyVehicle.getString("VehicleRegistrationNo");
                                            String Photo = jsonObjectMyVehicle.getString("Photo");
                                            String clientVehicleId = jsonObjectMyVehicle.getString("ClientVehicleId");
                                            String vehcileType = jsonObjectMyVehicle.getString("VehicleType");
                                            String variant = jsonObjectMyVehicle.getString("variant");
                                            String vehicleTypeTextListId = jsonObjectMyVehicle.getString("VehicleTypeTextListId");
                                            String vehicleColor = jsonObjectMyVehicle.getString("Color");
                                            // The arguments follow the constructor's parameter
                                            // order, with vehcileType third, not the order in
                                            // which the fields were read.
                                            MyVehicle myVehicle = new MyVehicle(ManufacturerName, ModelName, vehcileType, FuelType, ModelYear, VehicleRegistrationNo, Photo, clientVehicleId,variant,vehicleTypeTextListId,vehicleColor);
                                            listMyVehicle.add(myVehicle);

                                        }

                                        // A new adapter is built on every successful fetch. It is
                                        // set even when the list is empty, and in that case it
                                        // stays hidden behind the add-vehicle prompt.
                                        vehicleAdapter = new VehicleAdapter(MyVehicleActivity.this, listMyVehicle, new MyVehicleInterface() {
                                            @Override
                                            public void onVehicleSelected(String vehicelId, String vehicleName, String vehiclePhoto, String fuelType, String vehicleType, String vehicletypeTextListId, String vehicleREGNo, String vehilceColor) {
                                                prefManager.setCurrentVehicleId(vehicelId);
                                                prefManager.setCurrentVehicleName(vehicleName);
                                                prefManager.setCurrentVehiclePhoto(vehiclePhoto);
                                                prefManager.setCurrentVehicleFuelType(fuelType);
                                                prefManager.setCurrentVehicleType(vehicleType);
                                                prefManager.setCurrentVehicleTypeTextListId(vehicletypeTextListId);
                                                prefManager.setCuurentVehicleRegNo(vehicleREGNo);
                                                prefManager.setCurrentVehicleColor(vehilceColor);
                                                Bundle bundle = new Bundle();
                                                // Extra that marks the dashboard as opened from
                                                // within the app. Its handling happens in
                                                // DashboardActivity.
                                                bundle.putString("BundleKeyApp", "App");
                                                Intent intentDashboard = new Intent(MyVehicleActivity.this, DashboardActivity.class);
                                                intentDashboard.putExtras(bundle);
                                                startActivity(intentDashboard);
                                                // Finishing here removes this screen from the back
                                                // stack, so Back from the dashboard does not come
                                                // back to the list.
                                                finish();
                                            }

                                            @Override
                                            public void onVehicleRemoved(String vehicleId) {
                                                // Posting to the RecyclerView defers the removal
                                                // until after the adapter's own click handling has
                                                // finished. The connectivity check happens at that
                                                // later time.
                                                recyclerView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ConnectionDetector connectionDetector = new ConnectionDetector(MyVehicleActivity.this);
                                                        if (connectionDetector.isInternetConnected()) {
                                                            initWsForRemoveVehicle(vehicleId);
                                                        } else {
                                                            Toast.makeText(MyVehicleActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                                                        }

                                                    }
                                                });
                                            }
                                        });
                                        // Example: HTTP 200 with status "200" and an empty
                                        // "result" array leaves the list at size 0, so the
                                        // add-vehicle prompt shows instead of the list.
                                        if (listMyVehicle.size() > 0) {
                                            hideProgress();
                                        } else {
                                            //else show add vehicel
                                            showAddVehicle();
                                        }
                                        // Set after the visibility switch. Either way the adapter
                                        // now holds the freshly parsed list.
                                        recyclerView.setAdapter(vehicleAdapter);
                                        break;
                                    // Status "209" is handled the same way as any other non-"200"
                                    // status: the server's "message" is shown with a Retry action
                                    // that runs the fetch again.
                                    case "209":
                                        hideProgress();
                                        Snackbar.make(recyclerView, jsonObject.getString("message"), BaseTransientBottomBar.LENGTH_SHORT)
                                                .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        initWsForMyVehicle();
                                                    }
                                                }).show();
                                        break;
                                    // Any other status, for example "500" inside an HTTP 200 body,
                                    // reads "message" too. If that key is missing, the
                                    // JSONException branch handles it.
                                    default:
                                        hideProgress();
                                        Snackbar.make(recyclerView, jsonObject.getString("message"), BaseTransientBottomBar.LENGTH_SHORT)
                                                .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        initWsForMyVehicle();
                                                    }
                                                }).show();
                                        break;
                                }
                            } else {
                                // An HTTP 200 with no body gets the generic server message. No
                                // Retry action is offered here.
                                hideProgress();
                                Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            // Both exception branches hide the progress area and show the
                            // exception's own message as a toast, not a snackbar.
                            e.printStackTrace();
                            hideProgress();
                            Toast.makeText(MyVehicleActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgress();
                            Toast.makeText(MyVehicleActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // The 400, 404 and 500 cases do the same thing as the default. Example: an
                    // HTTP 403 reaches the default and shows the same message.
                    case 400:
                    case 404:
                    case 500:
                        hideProgress();
                        Snackbar.make(recyclerView,"Server is not in connection.Please Try Again Later.",BaseTransientBottomBar.LENGTH_SHORT).show();
                        break;
                    default:
                        hideProgress();
                        Snackbar.make(recyclerView,"Server is not in connection.Please Try Again Later.",BaseTransientBottomBar.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                Snackbar.make(recyclerView,"Server is not in connection.Please Try Again Later.",BaseTransientBottomBar.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the add-vehicle screen and keeps this one on the back stack. Nothing here reloads the
     * list on return, because fetches start only from init, Retry and a successful removal.
     */
    private View.OnClickListener listenerAddVehcile = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
                Intent intent = new Intent(MyVehicleActivity.this, AddVehicleActivity.class);
                startActivity(intent);

        }
    };

    /**
     * Shows the list once loading ends. It is used for both success and errors, so after an error
     * the user sees an empty list and a message.
     */
    public void hideProgress() {
        linearProgress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        linearAddVehilce.setVisibility(View.GONE);
    }

    /**
     * Hides both the list and the add prompt while a fetch is running.
     */
    public void showProgress() {
        linearProgress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        linearAddVehilce.setVisibility(View.GONE);
    }

    /**
     * Used only when a successful fetch returns no vehicles.
     */
    public void showAddVehicle() {
        linearProgress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        linearAddVehilce.setVisibility(View.VISIBLE);
    }

    /**
     * Removes one vehicle for the current user. A modal dialog covers the screen until the
     * response is handled, and every branch below dismisses it.
     */
    private void initWsForRemoveVehicle(String clientVehicleId) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot act on the list again until this request ends.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.setTitle("Remove Vehicle");
        progressDialog.show();
        ApiInterface apiInterface = APIClient.getClient("https://203.0.113.10/VehicleServiceAPI/API/").create(ApiInterface.class);
        // Sends both the user id and the ClientVehicleId that the adapter passed up from the
        // chosen row.
        Call<ResponseBody> call = apiInterface.removeVehicle(prefManager.getUserId(), clientVehicleId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "initWsForMyVehicle onResponse: " + response.code());
                switch (response.code()) {
                    case 200:
                        try {
                            // Status handling mirrors initWsForMyVehicle, but results are shown as
                            // toasts, because the dialog, not the list area, marks this request.
                            if (response.body() != null) {
                                String responseInString = response.body().string();

                                JSONObject jsonObject = new JSONObject(responseInString);
                                String status = jsonObject.getString("status");
                                switch (status) {
                                    case "200":
                                        // The dialog is dismissed before the current-vehicle check
                                        // and the reload. The reload shows no progress of its own.
                                        Utils.dismissDialog(progressDialog);
                                        Toast.makeText(MyVehicleActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        // the removed vehicle was the selected one, so forget it
                                        if (clientVehicleId.equalsIgnoreCase(prefManager.getCurrentVehicleId())) {
                                            prefManager.clearPrefByKey("CurrentVehicleId");
                                            prefManager.clearPrefByKey("CurrentVehicleName");
                                            prefManager.clearPrefByKey("CurrentVehiclePhoto");
                                            prefManager.clearPrefByKey("CurrentVehicleFuelType");
                                            prefManager.clearPrefByKey("CurrentVehicleType");
                                            prefManager.clearPrefByKey("VehicleTypeTextListId");
                                            prefManager.clearPrefByKey("VehicleRegNo");
                                            prefManager.clearPrefByKey("VehilceColor");
                                        }

                                        // After a successful removal the whole list is fetched
                                        // again, not edited locally. The connectivity check is
                                        // repeated first, and when offline the old rows stay on
                                        // screen.
                                        recyclerView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ConnectionDetector connectionDetector = new ConnectionDetector(MyVehicleActivity.this);
                                                if (connectionDetector.isInternetConnected()) {
                                                    initWsForMyVehicle();
                                                } else {
                                                    Toast.makeText(MyVehicleActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });

                                        break;
                                    // For "209" and other statuses the list is not reloaded, so
                                    // the removed row is still shown until the next fetch.
                                    case "209":
                                        Utils.dismissDialog(progressDialog);
                                        Toast.makeText(MyVehicleActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        Utils.dismissDialog(progressDialog);
                                        Toast.makeText(MyVehicleActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } else {
                                Utils.dismissDialog(progressDialog);
                                Toast.makeText(MyVehicleActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                            Toast.makeText(MyVehicleActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                            Toast.makeText(MyVehicleActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // As in the fetch, the 400, 404 and 500 cases and the default all dismiss the
                    // dialog and show the same generic toast.
                    case 400:
                    case 404:
                    case 500:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(MyVehicleActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(MyVehicleActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.dismissDialog(progressDialog);
                Toast.makeText(MyVehicleActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();

            }
        });
    }



}
