/*
 * Shows a cost estimator for the current vehicle. It reads that vehicle from PrefManager, fetches
 * its service list from the web API and shows it in a list. Services the user ticks are written to
 * the local Services table through DbHelper, and the running total and count are read back from
 * that table. The underscored _v fields hold the vehicle on screen: picking another vehicle in the
 * bottom sheet changes only these fields, empties the table and reloads the list, and
 * listenerBookService copies them back to PrefManager only when the user goes on to book. Three
 * view states (progress, list, error) are switched by showProgress, hideProgress and showError.
 */
package delta.com.deltaiautoservice.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import delta.com.deltaiautoservice.Adapters.EstCostAdapter;
import delta.com.deltaiautoservice.Databases.DbHelper;
import delta.com.deltaiautoservice.Fragments.BtmShtVehicleFragment;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Interface.BookServiceInterface;
import delta.com.deltaiautoservice.Interface.BottomSheetInterface;
import delta.com.deltaiautoservice.Pojo.BookService;
import delta.com.deltaiautoservice.Pojo.MyVehicle;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.CircleCheckBox;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;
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

public class EstCostActivity extends AppCompatActivity {

    private static final String TAG = "EstCostActivity";
    private TextView lblErr, lblCarName, lblCarNO, lblFuelType, lblNoOfService, lblTotalCost, lblBookService;
    private ImageView imgCar;
    private LinearLayout linearError, linearProgress;
    private ListView listView;
    private EstCostAdapter estCostAdapter;
    /**
     * Service rows parsed from the last response. The same list object is handed to
     * EstCostAdapter, and it is cleared at the start of each request so a reload never appends to
     * stale rows.
     */
    private List<BookService> listServices = new ArrayList<>();
    public String vehicleId = "";
    private DbHelper dbHelper;
    /**
     * Snapshot of the vehicle shown on this screen. init first copies it from PrefManager, a
     * bottom-sheet choice later replaces it, and listenerBookService writes it back to PrefManager
     * before leaving.
     */
    String _vId = "", _vName = "", _vPhoto = "", _vFuelType = "",
            _vType = "", _vTypeTextListId = "", _vRegNo = "", _vColor = "";
    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_est_cost);

        Utils.initStatusBar(this);

        dbHelper = new DbHelper(this);
        // The Services table is emptied before anything else, so the total and count shown later
        // reflect only what the user ticks on this visit.
        dbHelper.deleteTable("Services");

        prefManager = new PrefManager(this);

        // These keys are cleared each time the screen is created, so none of their stored values
        // remain when a new estimate starts.
        prefManager.clearPrefByKey("Remarks");
        prefManager.clearPrefByKey("PromoCodeId");
        prefManager.clearPrefByKey("AmcId");
        prefManager.clearPrefByKey("GrandTotal");
        prefManager.clearPrefByKey("RoundOff");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Cost Estimator");
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // init needs prefManager, set above, to fill the vehicle labels and the _v fields.
        init();
    }

    /**
     * Binds the views, shows the current vehicle from PrefManager and starts loading services when
     * online, or else shows the error panel. The two click listeners are attached last.
     */
    private void init() {
        listView = findViewById(R.id.listViewService);
        linearError = findViewById(R.id.linearErrorBookService);
        linearProgress = findViewById(R.id.linearProgressBar);
        lblErr = findViewById(R.id.lblError);

        lblCarName = findViewById(R.id.lblCarNameEstCost);
        lblCarNO = findViewById(R.id.lblCarNoEstCost);
        lblFuelType = findViewById(R.id.lblCarFuelTypeEstCost);
        lblNoOfService = findViewById(R.id.lblNoOfSelectedServicesEstCost);
        lblTotalCost = findViewById(R.id.lblTotalEstCost);
        imgCar = findViewById(R.id.imgCarEstCost);
        lblBookService = findViewById(R.id.lblBookServiceEstCost);
        LinearLayout linearChangeVehicle = findViewById(R.id.linearChangeVehicleEstCost);

        CircleCheckBox homeToggle = new CircleCheckBox(this);
        homeToggle.setOnCheckedChangeListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CircleCheckBox checkBox, boolean isChecked) {

            }
        });

        listView.setDivider(null);

        lblCarName.setText(prefManager.getCurrentVehicleName());
        lblCarNO.setText(prefManager.getCurrentVehicleRegNo());
        lblFuelType.setText(prefManager.getCurrentVehicleFuelType());

        // The current vehicle is copied into the _v fields so a bottom-sheet change can be held
        // here without touching PrefManager until booking.
        _vId = prefManager.getCurrentVehicleId();
        _vName = prefManager.getCurrentVehicleName();
        _vPhoto = prefManager.getCurrentVehiclePhoto();
        _vFuelType = prefManager.getCurrentVehicleFuelType();
        _vType = prefManager.getCurrentVehicleType();
        _vTypeTextListId = prefManager.getCurrentVehicleTypeTextListId();
        _vRegNo = prefManager.getCurrentVehicleRegNo();
        _vColor = prefManager.getCurrentVehicleColor();

        // Which image is shown depends on the vehicle type as well as on the photo value.
        Utils.setVehiclePhoto(this, imgCar, prefManager.getCurrentVehiclePhoto(),
                prefManager.getCurrentVehicleType());

        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        if (connectionDetector.isInternetConnected()) {
            // Queues the request on the list view, so it starts on the main thread after the work
            // of onCreate has finished.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // The request's vehicleType argument is filled with the type's text list id,
                    // not with the type name.
                    initWsForBookService(prefManager.getCurrentVehicleTypeTextListId());
                }
            });
        } else {
            // With no connection no request is made; the error panel stays until another vehicle
            // is picked while online or the screen is opened again.
            showError("Please check your internet connection");
        }

        linearChangeVehicle.setOnClickListener(listenerChangeVehicle);
        lblBookService.setOnClickListener(listenerBookService);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar up arrow only finishes this activity.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fetches the service list for a vehicle type id and rebuilds the list. Clearing listServices
     * and detaching the adapter first keeps old rows from showing while the progress view is up.
     * Retrofit on Android delivers both callbacks on the main thread, so they change views
     * directly.
     */
    private void initWsForBookService(String vehicleType) {

        listServices.clear();
        listView.setAdapter(null);
        showProgress();

        ApiInterface apiService = APIClient.getClient("https://203.0.113.10/ServiceApi/API/").create(ApiInterface.class);

        // The second argument is a fixed request name, sent the same on every call.
        Call<ResponseBody> call = apiService.getBookService(vehicleType, "AppServiceList");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "initWsForBookService onResponse: " + response.code());

                // Every HTTP status other than 200, listed or not, ends in the same handle call.
                // Only a 200 reaches the JSON parsing.
                switch (response.code()) {

                    case 400:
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
                    case 500:
                    case 501:
                    case 502:
                    case 503:
                    case 504:
                    case 505:
                    case 506:
                    case 507:
                    case 508:
                    case 509:
                        handle("Server is not in connection.Please Try Again Later.", listView);
                        break;

                    case 200:

                        try {

                            if (response.body() != null) {

                                // The response body can be read only once, so its text is kept
                                // here for parsing.
                                String responseBody = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseBody);

                                // The JSON carries its own status string, separate from the HTTP
                                // code. A missing status key throws JSONException, which is
                                // handled by the catch below.
                                String status = jsonObject.getString("status");

                                switch (status) {
                                    case "200":

                                        JSONArray jArray = jsonObject.getJSONArray("result");
                                        // Each result item must carry Text, TextListId, Text2 and
                                        // Rate. getString throws on a missing key, which stops the
                                        // loop; the error panel then shows and no item is
                                        // displayed, even those parsed before it.
                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject jObject = jArray.getJSONObject(i);

                                            String text = jObject.getString("Text");
                                            String textListId = jObject.getString("TextListId");
                                            String serviceDesc = jObject.getString("Text2");
                                            String rate = jObject.getString("Rate");

                                            BookService bookService = new BookService(textListId, text, serviceDesc, rate);

                                            listServices.add(bookService);
                                        }

                                        // Callbacks the adapter runs when a row is ticked or
                                        // unticked. Both read the current vehicle id from
                                        // PrefManager, not from _vId.
                                        final BookServiceInterface bookServiceInterface = new BookServiceInterface() {

                                            @SuppressLint("SetTextI18n")
                                            @Override
                                            public void onServiceSelected(String textListId, String text, String serviceDesc,
                                                                          String rate) {
                                                // When the stored current vehicle id is blank, a
                                                // tick does not change the estimate. Instead a
                                                // dialog offers to open MyVehicleActivity.
                                                if (prefManager.getCurrentVehicleId().equalsIgnoreCase("")) {

                                                    LayoutInflater factory = LayoutInflater.from(EstCostActivity.this);
                                                    final View dialogView = factory.inflate(R.layout.layout_dialog_buttons, null);

                                                    final MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(EstCostActivity.this);
                                                    builder.setTitle(dialogView.getResources().getString(R.string.no_active_vehicle));
                                                    builder.setDescription(dialogView.getResources().getString(R.string.active_vehicle_desc));
                                                    builder.setHeaderColor(R.color.ggreen);
                                                    builder.setIcon(R.drawable.ic_warning);
                                                    builder.withIconAnimation(true);
                                                    builder.setCancelable(true);
                                                    builder.setCustomView(dialogView);

                                                    TextView txtPositive = dialogView.findViewById(R.id.lblPositiveDialog);
                                                    TextView txtNegative = dialogView.findViewById(R.id.lblNegativeDialog);

                                                    // Same two-button layout as the other dialogs: Add
                                                    // dismisses the dialog and opens MyVehicleActivity,
                                                    // while Cancel only closes it.
                                                    txtPositive.setText("Add");
                                                    txtNegative.setText("Cancel");

                                                    final MaterialStyledDialog dialog = builder.build();

                                                    txtPositive.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();

                                                            Intent intent = new Intent(EstCostActivity.this,
                                                                    MyVehicleActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    });

                                                    txtNegative.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            dialog.dismiss();

                                                        }
                                                    });

                                                    dialog.show();
                                                } else {

                                                    // A row is inserted only when the count for this id
                                                    // is zero, so ticking the same service twice stores
                                                    // one row and the total does not change after the
                                                    // second tick.
                                                    if (dbHelper.getServiceCount(textListId) == 0) {
                                                        // If Utils.isEmpty returns an empty string, the rate
                                                        // is stored as 0.00, so every stored row has a
                                                        // number to sum. Any other returned value is stored
                                                        // as it is.
                                                        String newRate = Utils.isEmpty(rate, "");

                                                        if (newRate.equals("")) {
                                                            rate = "0.00";
                                                        } else {
                                                            rate = newRate;
                                                        }

                                                        dbHelper.insertService(textListId, text, serviceDesc, rate);
                                                        // Total and count are read again from the table
                                                        // after every change instead of being kept in
                                                        // fields, so the labels follow the stored rows.
                                                        lblTotalCost.setText(dbHelper.getTotalEstCost());
                                                        lblNoOfService.setText(dbHelper.getServiceCount());
                                                    }
                                                }
                                            }

                                            @SuppressLint("SetTextI18n")
                                            @Override
                                            public void onServiceRemoved(String textListId, String text, String serviceDesc,
                                                                         String rate) {
                                                // Same no-vehicle check and dialog as in
                                                // onServiceSelected. Without the zero-count check
                                                // used on insert, the remove call runs for every
                                                // untick.
                                                if (prefManager.getCurrentVehicleId().equalsIgnoreCase("")) {

                                                    LayoutInflater factory = LayoutInflater.from(EstCostActivity.this);
                                                    final View dialogView = factory.inflate(R.layout.layout_dialog_buttons, null);

                                                    final MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(EstCostActivity.this);
                                                    builder.setTitle(dialogView.getResources().getString(R.string.no_active_vehicle));
                                                    builder.setDescription(dialogView.getResources().getString(R.string.active_vehicle_desc));
                                                    builder.setHeaderColor(R.color.ggreen);
                                                    builder.setIcon(R.drawable.ic_warning);
                                                    builder.withIconAnimation(true);
                                                    builder.setCancelable(true);
                                                    builder.setCustomView(dialogView);

                                                    TextView txtPositive = dialogView.findViewById(R.id.lblPositiveDialog);
                                                    TextView txtNegative = dialogView.findViewById(R.id.lblNegativeDialog);

                                                    txtPositive.setText("Add");
                                                    txtNegative.setText("Cancel");

                                                    final MaterialStyledDialog dialog = builder.build();

                                                    txtPositive.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();

                                                            Intent intent = new Intent(EstCostActivity.this,
                                                                    MyVehicleActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    });

                                                    txtNegative.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            dialog.dismiss();

                                                        }
                                                    });

                                                    dialog.show();
                                                } else {

                                                    dbHelper.removeService(textListId);
                                                    lblTotalCost.setText(dbHelper.getTotalEstCost());
                                                    lblNoOfService.setText(dbHelper.getServiceCount());
                                                }
                                            }
                                        };

                                        // The adapter is built even for an empty list, but it is
                                        // attached only when there is at least one row.
                                        estCostAdapter = new EstCostAdapter(EstCostActivity.this, listServices, bookServiceInterface);

                                        if (listServices.size() > 0) {
                                            // hideProgress is reached here only when rows exist,
                                            // so it also shows the book label.
                                            hideProgress();
                                            listView.setAdapter(estCostAdapter);
                                        } else {
                                            showError("No Services found !!");
                                        }

                                        break;

                                    // Status 209 and every other non-200 status show the server's
                                    // message text, both in the error panel and in a snackbar.
                                    case "209":
                                        handle(jsonObject.getString("message"), listView);
                                        break;

                                    default:
                                        handle(jsonObject.getString("message"), listView);
                                }

                            } else {
                                // A null body on an HTTP 200 is shown as a server fault, with a
                                // toast in place of the snackbar that handle would show.
                                showError("Server is not in connection.Please Try Again Later.");
                                Toast.makeText(EstCostActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            // Read and parse failures show the generic error panel but put the
                            // exception's own message in the toast.
                            showError("Server is not in connection.Please Try Again Later.");
                            Toast.makeText(EstCostActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showError("Server is not in connection.Please Try Again Later.");
                            Toast.makeText(EstCostActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }

                        break;

                    default:
                        handle("Server is not in connection.Please Try Again Later.", listView);
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Runs when no HTTP response arrives at all, and is shown the same way as an error
                // status.
                handle("Server is not in connection.Please Try Again Later.", listView);
            }
        });
    }

    /**
     * Opens the vehicle bottom sheet. A vehicle submitted there replaces the on-screen vehicle and
     * reloads its services.
     */
    private View.OnClickListener listenerChangeVehicle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            showBottomSheet();
        }
    };

    /**
     * Booking needs a connection and at least one stored service. It counts rows in the DbHelper
     * table, not listServices, because only the table holds the user's choices.
     */
    private View.OnClickListener listenerBookService = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ConnectionDetector connectionDetector = new ConnectionDetector(EstCostActivity.this);
            if (connectionDetector.isInternetConnected()) {

                int count = dbHelper.getServiceList().size();

                if (count > 0) {

                    // Writes the on-screen vehicle back as the current vehicle. A vehicle picked
                    // in the bottom sheet becomes current only when the user goes on to
                    // SelectedServiceListActivity.
                    prefManager.setCurrentVehicleId(_vId);
                    prefManager.setCurrentVehicleName(_vName);
                    prefManager.setCurrentVehiclePhoto(_vPhoto);
                    prefManager.setCurrentVehicleFuelType(_vFuelType);
                    prefManager.setCurrentVehicleType(_vType);
                    prefManager.setCurrentVehicleTypeTextListId(_vTypeTextListId);
                    prefManager.setCuurentVehicleRegNo(_vRegNo);
                    prefManager.setCurrentVehicleColor(_vColor);

                    Intent intent = new Intent(EstCostActivity.this, SelectedServiceListActivity.class);
                    startActivity(intent);
                } else {
                    // With no rows stored, a red tooltip above the list asks for a selection and
                    // the screen stays as it is.
                    Utils.setToolTip(EstCostActivity.this, listView,
                            "Select at least one service to book service.", Gravity.TOP,
                            Color.RED, Color.WHITE);
                }
            } else {
                // Going offline here replaces the list with the error panel, but the stored
                // selections stay in the table.
                showError("Please check your internet connection");
            }

        }
    };

    /**
     * Shows the message twice: in the error panel, and as a short snackbar anchored on the given
     * view. Every caller in this class passes the list view.
     */
    public void handle(String msg, View parentLayout) {
        showError(msg);
        Snackbar.make(parentLayout, msg, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * List state. The book label shows only while listServices holds rows.
     */
    private void hideProgress() {
        listView.setVisibility(View.VISIBLE);
        linearProgress.setVisibility(View.GONE);
        linearError.setVisibility(View.GONE);

        if (listServices.size() > 0) {
            lblBookService.setVisibility(View.VISIBLE);
        } else {
            lblBookService.setVisibility(View.GONE);
        }
    }

    /**
     * Loading state. The list, the error panel and the book label are hidden, so nothing can be
     * booked while a request is running.
     */
    private void showProgress() {
        listView.setVisibility(View.GONE);
        linearProgress.setVisibility(View.VISIBLE);
        linearError.setVisibility(View.GONE);
        lblBookService.setVisibility(View.GONE);
    }

    /**
     * Error state. Only the panel with msg is visible; the book label is hidden until a later
     * successful load.
     */
    private void showError(String msg) {
        listView.setVisibility(View.GONE);
        linearProgress.setVisibility(View.GONE);
        linearError.setVisibility(View.VISIBLE);
        lblErr.setText(msg);
        lblBookService.setVisibility(View.GONE);
    }

    public void showBottomSheet() {
        // Of these callbacks, the screen acts only on onSelectedVehicleSubmitted and
        // onListSizeZero.
        final BtmShtVehicleFragment btmShtVehicleFragment = new BtmShtVehicleFragment(new BottomSheetInterface() {

            @Override
            public void onFailure() {

            }

            @Override
            public void onNetworkFailure() {

            }

            @Override
            public void onException(String exception) {

            }

            @Override
            public void onFailureDefaultCase() {

            }

            @Override
            public void onResponseBodyNull() {

            }

            @Override
            public void onSuccessDefaultCase(String error) {

            }

            @Override
            public void onVehicleSelected(String vehicleId, String fuelType) {

            }

            @Override
            public void on209(String message) {

            }

            @SuppressLint({"SetTextI18n", "CheckResult"})
            @Override
            public void onSelectedVehicleSubmitted(String vehicleId, List<MyVehicle> listMyVehicle, final String vehicleTypeTextListId) {
                // Finds the chosen vehicle by id and copies its details into the _v fields and
                // labels. If no entry matches, the fields and labels keep the previous vehicle,
                // but the table is still cleared and the list is reloaded for
                // vehicleTypeTextListId.
                for (int i = 0; i < listMyVehicle.size(); i++) {
                    if (!listMyVehicle.get(i).getVehicleId().equals(vehicleId)) {
                        continue;
                    }
                    String vehiclePhoto = listMyVehicle.get(i).getPhoto();
                    _vId = vehicleId;
                    _vName = listMyVehicle.get(i).getTitle();
                    _vPhoto = vehiclePhoto;
                    _vFuelType = listMyVehicle.get(i).getFuelType();
                    _vType = listMyVehicle.get(i).getVehicleType();
                    _vTypeTextListId = vehicleTypeTextListId;
                    _vRegNo = listMyVehicle.get(i).getVehicleNumber();
                    _vColor = listMyVehicle.get(i).getColor();

                    lblCarName.setText(listMyVehicle.get(i).getTitle());
                    lblCarNO.setText(listMyVehicle.get(i).getVehicleNumber());
                    lblFuelType.setText(listMyVehicle.get(i).getFuelType());
                    Utils.setVehiclePhoto(EstCostActivity.this, imgCar, vehiclePhoto,
                            listMyVehicle.get(i).getVehicleType());
                    break;
                }

                // Selections priced for the previous vehicle are dropped, so the total never mixes
                // rates from two vehicles.
                dbHelper.deleteTable("Services");

                ConnectionDetector connectionDetector = new ConnectionDetector(EstCostActivity.this);
                if (connectionDetector.isInternetConnected()) {
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The reload uses the type id passed with the submission, not
                            // _vTypeTextListId. The loop sets both to the same value when a match
                            // is found.
                            initWsForBookService(vehicleTypeTextListId);
                        }
                    });
                } else {
                    showError("Please check your internet connection");
                }

                // The counters are reset right away, before the posted reload runs, to match the
                // now empty table.
                lblNoOfService.setText("0");
                lblTotalCost.setText("0");

            }

            @Override
            public void onListSizeZero() {
                // An empty vehicle list leads to the add-vehicle dialog instead of a selection.
                showAddVehicleDialog();
            }

            @Override
            public void onBackPressed() {

            }
        });
        btmShtVehicleFragment.show(getSupportFragmentManager(), "bottom_sheet");
    }

    @SuppressLint("SetTextI18n")
    private void showAddVehicleDialog() {
        LayoutInflater factory = LayoutInflater.from(EstCostActivity.this);
        final View dialogView = factory.inflate(R.layout.layout_dialog_buttons, null);

        final MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(EstCostActivity.this);
        builder.setTitle(dialogView.getResources().getString(R.string.add_vehicle));
        builder.setDescription(dialogView.getResources().getString(R.string.description));
        builder.setHeaderColor(R.color.ggreen);
        builder.setIcon(R.drawable.ic_car);
        builder.withIconAnimation(true);
        builder.setCancelable(false);
        builder.setCustomView(dialogView);

        TextView txtPositive = dialogView.findViewById(R.id.lblPositiveDialog);
        TextView txtNegative = dialogView.findViewById(R.id.lblNegativeDialog);

        txtPositive.setText("Add");
        txtNegative.setText("Skip");

        final MaterialStyledDialog dialog = builder.build();

        txtPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                //REGISTER VEHICLE
                Intent intent = new Intent(EstCostActivity.this, AddVehicleActivity.class);
                startActivity(intent);
            }
        });

        txtNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Skip finishes this activity as well as dismissing the dialog, so the user leaves
                // the estimator.
                finish();

            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

}
