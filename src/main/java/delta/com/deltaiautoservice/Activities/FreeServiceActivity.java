/*
 * Lists the AMC service packages for the user's current vehicle and lets the user pick one to go
 * on to ordering. On creation it clears booking values kept in preferences and empties the local
 * "Services" table, shows the current vehicle card (or a dialog offering to add a vehicle), then
 * after a short delay checks connectivity and fetches the packages with Retrofit. The JSON result
 * is parsed into FreeService items held in listFreeService, which backs a FreeServiceAdapter; its
 * selection callback either prompts for a vehicle or starts OrderServicesActivity with the chosen
 * ids. Every network outcome ends by calling one of four view-state methods that decide which
 * panels are visible.
 */
package delta.com.deltaiautoservice.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.squareup.picasso.Picasso;

import delta.com.deltaiautoservice.Adapters.FreeServiceAdapter;
import delta.com.deltaiautoservice.Databases.DbHelper;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Interface.FreeServiceInterface;
import delta.com.deltaiautoservice.Pojo.FreeService;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;
import delta.com.deltaiautoservice.WebService.APIClient;

import java.io.IOException;
import java.util.ArrayList;

import me.anwarshahriar.calligrapher.Calligrapher;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FreeServiceActivity extends AppCompatActivity {

    private static final String TAG = "FreeServiceActivity";

    /**
     * Backing list for the adapter: the same instance is passed to FreeServiceAdapter, so whatever
     * initWsForFreeService appends here is what the list shows.
     */
    private ArrayList<FreeService> listFreeService = new ArrayList<>();

    /**
     * The progress, server-error, list and message panels, plus linearCurrentVehicle, are switched
     * together by hideProgress, showProgress, showServerError and showMessage; nothing else
     * changes their visibility.
     */
    private LinearLayout linearProgress;
    private LinearLayout linearServerErr;
    /**
     * Filled with the HTTP status code when the request returns one of the listed 4xx/5xx codes.
     */
    private TextView lblServerCode;
    private RecyclerView recyclerView;


    private RecyclerView.LayoutManager layoutManager;
    private FreeServiceAdapter freeServiceAdapter;
    private PrefManager prefManager;


    /**
     * The vehicle card stays visible in the list and message states and is hidden while loading or
     * on a server error.
     */
    private LinearLayout linearMessage,linearCurrentVehicle;
    private TextView lblMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_service);
        Utils.initStatusBar(this);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("AMC Service");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // setFont runs after setContentView so the inflated views it restyles already exist, and
        // before init so later text setup happens on restyled views.
        new Calligrapher(this).setFont(this, "EncodeSans-Regular.ttf", true);
        init();
    }

    /**
     * Resets the booking state, binds views, shows either the current vehicle or an add-vehicle
     * dialog, then starts the delayed load.
     */
    @SuppressLint("SetTextI18n")
    private void init() {

        prefManager = new PrefManager(this);
        // Removes the promo, AMC and total values stored earlier and empties the Services table
        // before anything loads, so a selection made here starts without leftovers; the flow type
        // is then recorded as "AMC".
        prefManager.clearPrefByKey("PromoCodeId");
        prefManager.clearPrefByKey("AmcId");
        prefManager.clearPrefByKey("GrandTotal");
        prefManager.clearPrefByKey("RoundOff");
        new DbHelper(this).deleteTable("Services");
        prefManager.setServiceType("AMC");


        recyclerView = findViewById(R.id.recyclerViewFreeService);

        linearProgress = findViewById(R.id.linearProgress);
        linearServerErr = findViewById(R.id.linearServerErrorPaidService);
        TextView btnRetry = findViewById(R.id.btnRetry);
        lblServerCode = findViewById(R.id.lblServerErrorCode);
        linearMessage = findViewById(R.id.linearMessage);
        lblMessage = findViewById(R.id.lblMessage);

        linearCurrentVehicle = findViewById(R.id.linearCurrentVehicle);
        TextView lblCarName = findViewById(R.id.lblCarName);
        TextView lblFuelType = findViewById(R.id.lblFuelType);
        ImageView imgCar = findViewById(R.id.imgCar);

        // The card is filled only when both fuel type and name are non-empty; otherwise the dialog
        // is shown, and in both cases loading continues below.
        if (prefManager.getCurrentVehicleFuelType() != null && !prefManager.getCurrentVehicleFuelType().equalsIgnoreCase("")&&
                prefManager.getCurrentVehicleName() != null && !prefManager.getCurrentVehicleName().equalsIgnoreCase("")) {
            lblFuelType.setText(prefManager.getCurrentVehicleFuelType().concat(" | ").concat(prefManager.getCurrentVehicleRegNo()).concat(" | ").concat(prefManager.getCurrentVehicleColor()));
            lblCarName.setText(prefManager.getCurrentVehicleName());

            // A vehicle type containing "Four" gets the car placeholder; any other type gets the
            // bike placeholder while Picasso loads the photo into imgCar.
            if (prefManager.getCurrentVehicleType().contains("Four")) {
                Picasso.with(this).load(prefManager.getCurrentVehiclePhoto()).placeholder(R.drawable
                        .ic_car_placeholder).into(imgCar);
            } else {
                Picasso.with(this).load(prefManager.getCurrentVehiclePhoto()).placeholder(R.drawable
                        .ic_bike_placeholder).into(imgCar);
            }
        }else {
            LayoutInflater dialogInflater = LayoutInflater.from(this);
            // Inflated with no parent because the view is handed to the dialog builder as its
            // custom content.
            View dialogView = dialogInflater.inflate(R.layout.layout_dialog_buttons, null);
            MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(this);
            builder.setTitle(dialogView.getResources().getString(R.string.alert));
            builder.setDescription(dialogView.getResources().getString(R.string.active_vehicle_desc));
            builder.setHeaderColor(R.color.ggreen);
            builder.setIcon(Integer.valueOf(R.drawable.ic_warning));
            builder.withIconAnimation(true);
            builder.setCancelable(true);
            builder.setCustomView(dialogView);

            final TextView lblPositiveDialog = dialogView.findViewById(R.id.lblPositiveDialog);
            final TextView lblNegativeDialog = dialogView.findViewById(R.id.lblNegativeDialog);
            lblPositiveDialog.setText(dialogView.getContext().getResources().getString(R.string.btn_lbl_add));
            lblNegativeDialog.setText(dialogView.getContext().getResources().getString(R.string.btn_lbl_cancel));


            // The dialog is built before the listeners are attached because both listeners capture
            // this final reference to dismiss it.
            final MaterialStyledDialog dialog = builder.build();


            lblPositiveDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(FreeServiceActivity.this, MyVehicleActivity.class);
                    startActivity(intent);
                }
            });

            lblNegativeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }





        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        // The retry button in the error panel goes through listenerRetry, which skips the delay
        // and connectivity check used below.
        btnRetry.setOnClickListener(listenerRetry);


          // Progress is shown at once and the connectivity check runs 500 ms later; the Handler is
          // created on the UI thread, so run() executes there and can update views directly.
          showProgress();
          final Handler handler = new Handler();
          handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                  ConnectionDetector detector = new ConnectionDetector(FreeServiceActivity.this);
                  if (detector.isInternetConnected()) {
                      initWsForFreeService();
                  } else {
                      // With no connection the error panel is shown, so the user can retry with
                      // the button, and no request is made.
                      showServerError();
                      Snackbar.make(recyclerView, "Please check your internet connection", Snackbar.LENGTH_SHORT).show();
                  }
              }
          }, 500);


    }



    /**
     * Requests the AMC packages for the stored user id and current vehicle id; enqueue runs the
     * call off the UI thread and Retrofit delivers the callbacks on the Android main thread, so
     * they update views directly.
     */
    private void initWsForFreeService() {

        Retrofit client = APIClient.getClient("https://203.0.113.10/ServiceAPI/API/");
        ApiInterface apiService = client.create(ApiInterface.class);
        Call<ResponseBody> call = apiService.getFreeService(prefManager.getUserId(), prefManager.getCurrentVehicleId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "initWsForFreeService onResponse: " + response.code());

                // The HTTP code is checked first and only 200 has its body parsed; the listed
                // 4xx/5xx codes show the error panel, and any other code, e.g. 302 or 411, falls
                // to the default branch, which only hides progress and shows a snackbar.
                switch (response.code()) {
                    case 200:
                        try {
                            if (response.body() != null) {
                                // string() consumes the body stream and can throw IOException,
                                // handled by the catch below.
                                String jsonData = response.body().string();
                                JSONObject jObject = new JSONObject(jsonData);

                                // The JSON "status" string is a separate application-level code;
                                // only "200" means a "result" array is present.
                                switch (jObject.getString("status")) {
                                    case "200":
                                        JSONArray jsonArray = jObject.getJSONArray("result");
                                        // Each element must carry all six keys; getString throws
                                        // JSONException on a missing one, ending the loop before
                                        // the adapter is attached and landing in the JSONException
                                        // catch.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jObjDetail = jsonArray.getJSONObject(i);
                                            String serviceGroupName = jObjDetail.getString("ServiceGroupName");
                                            String serviceDescription = jObjDetail.getString("ServiceDescription");
                                            String amount = jObjDetail.getString("TotalAmount");
                                            String amcNo = jObjDetail.getString("AMCNo");
                                            String serviceGroupId = jObjDetail.getString("ServiceGroupId");
                                            String amcId = jObjDetail.getString("AMCId");

                                            FreeService freeService = new FreeService(serviceGroupName, serviceDescription, amount, amcNo,serviceGroupId,amcId);
                                            listFreeService.add(freeService);
                                        }
                                        // A new adapter is built on each successful response and
                                        // wraps the whole list.
                                        freeServiceAdapter = new FreeServiceAdapter(FreeServiceActivity.this, listFreeService, new FreeServiceInterface() {

                                            @SuppressLint("SetTextI18n")
                                            @Override
                                            public void onFreeServiceSelected(String serviceName, String serviceId, int position,String amcId) {
                                                // The vehicle id is checked again at click time; an
                                                // empty id shows the same add-vehicle dialog instead
                                                // of moving on.
                                                if (prefManager.getCurrentVehicleId().equalsIgnoreCase("")) {
                                                    LayoutInflater dialogInflater = LayoutInflater.from(FreeServiceActivity.this);
                                                    View dialogView = dialogInflater.inflate(R.layout.layout_dialog_buttons, null);
                                                    MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(FreeServiceActivity.this);
                                                    builder.setTitle(dialogView.getResources().getString(R.string.alert));
                                                    builder.setDescription(dialogView.getResources().getString(R.string.active_vehicle_desc));
                                                    builder.setHeaderColor(R.color.ggreen);
                                                    builder.setIcon(Integer.valueOf(R.drawable.ic_warning));
                                                    builder.withIconAnimation(true);
                                                    builder.setCancelable(true);
                                                    builder.setCustomView(dialogView);

                                                    final TextView lblPositiveDialog = dialogView.findViewById(R.id.lblPositiveDialog);
                                                    final TextView lblNegativeDialog = dialogView.findViewById(R.id.lblNegativeDialog);
                                                    lblPositiveDialog.setText("Add");
                                                    lblNegativeDialog.setText("Cancel");


                                                    final MaterialStyledDialog dialog = builder.build();


                                                    lblPositiveDialog.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            dialog.dismiss();
                                                            Intent intent = new Intent(FreeServiceActivity.this, MyVehicleActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    });

                                                    lblNegativeDialog.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            dialog.dismiss();
                                                        }
                                                    });

                                                    dialog.show();
                                                }else{

                                                    // The chosen service and AMC ids go to
                                                    // OrderServicesActivity as extras; amcId is also
                                                    // written to preferences under the key init clears
                                                    // each time this screen opens.
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("Key", "FromService");
                                                    bundle.putString("AMC", "AMC");
                                                    bundle.putString("BundleServiceId", serviceId);
                                                    bundle.putString("BundleServiceName", serviceName);
                                                    bundle.putString("BundleAmcId", amcId);
                                                    prefManager.setAmcId(amcId);

                                                    Intent intent = new Intent(FreeServiceActivity.this, OrderServicesActivity.class);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);

                                                }
                                            }
                                        });
                                        recyclerView.setAdapter(freeServiceAdapter);

                                        // An empty "result" array leaves the list hidden and shows
                                        // "No AMC available" with the vehicle card still visible.
                                        if (listFreeService.size() > 0) {
                                            hideProgress();
                                        } else {
                                            showMessage("No AMC available");
                                        }
                                        break;

                                    // Status "209" and any other non-"200" status behave the same:
                                    // progress is hidden and the server's "message" is shown with
                                    // a retry action that calls initWsForFreeService directly,
                                    // without showing the progress panel first.
                                    case "209":
                                        hideProgress();
                                        Snackbar.make(recyclerView, jObject.getString("message"), Snackbar.LENGTH_SHORT).setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                initWsForFreeService();
                                            }
                                        }).show();
                                        break;

                                    default:
                                        hideProgress();
                                        Snackbar.make(recyclerView, jObject.getString("message"), Snackbar.LENGTH_SHORT).setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                initWsForFreeService();
                                            }
                                        }).show();
                                        break;
                                }
                            } else {
                                hideProgress();
                                Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_LONG).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            hideProgress();
                            Toast.makeText(FreeServiceActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgress();
                            Toast.makeText(FreeServiceActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // These codes switch to the error panel, whose retry button lets the user try
                    // again, and show the code in lblServerCode.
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
                        showServerError();
                        lblServerCode.setText(String.valueOf(response.code()));
                        Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                        break;

                    default:
                        hideProgress();
                        Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                        break;
                }
            }

            // Network failures and conversion errors end here: progress is hidden and a snackbar
            // is shown without a retry action.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fills the list with three fixed sample entries, attaches an adapter whose selection callback
     * does nothing, and switches to the list state.
     */
    private void setDummyData() {
        // Cleared first so the three samples replace any fetched items rather than being appended
        // to them.
        listFreeService.clear();

        listFreeService.add(new FreeService("General Standard Service", "Recommended for the 3000km run of the vehicle or 3 months, whichever is earlier.", "3000 KM", "214","serviceId",""));
        listFreeService.add(new FreeService("General Standard Service", "Recommended for the 6000km run of the vehicle or 6 months, whichever is earlier.", "6000 KM", "214","serviceId",""));
        listFreeService.add(new FreeService("General Standard Service", "Recommended for the 9000km run of the vehicle or 12 months, whichever is earlier.", "9000 KM", "214","serviceId",""));

        freeServiceAdapter = new FreeServiceAdapter(FreeServiceActivity.this, listFreeService, new FreeServiceInterface() {
            @Override
            public void onFreeServiceSelected(String serviceName, String serviceId, int position, String amcId) {

            }
        });
        recyclerView.setAdapter(freeServiceAdapter);
        hideProgress();
    }

    /**
     * The toolbar's up arrow closes this screen; other items go to the default handling.
     */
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
     * Content state: list and vehicle card visible, progress, error and message panels hidden.
     */
    public void hideProgress() {
        linearServerErr.setVisibility(View.GONE);
        linearProgress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        linearMessage.setVisibility(View.GONE);
        linearCurrentVehicle.setVisibility(View.VISIBLE);
    }

    /**
     * Loading state: only the progress panel is visible, the vehicle card included in what is
     * hidden.
     */
    public void showProgress() {
        linearServerErr.setVisibility(View.GONE);
        linearProgress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        linearMessage.setVisibility(View.GONE);
        linearCurrentVehicle.setVisibility(View.GONE);

    }

    /**
     * Error state: only the server-error panel with its retry button is visible.
     */
    public void showServerError() {
        linearServerErr.setVisibility(View.VISIBLE);
        linearProgress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        linearMessage.setVisibility(View.GONE);
        linearCurrentVehicle.setVisibility(View.GONE);

    }

    /**
     * Message state: the given text and the vehicle card are shown with the list hidden, as used
     * when the result is empty.
     */
    public void showMessage(String message) {
        linearServerErr.setVisibility(View.GONE);
        linearProgress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        linearMessage.setVisibility(View.VISIBLE);
        linearCurrentVehicle.setVisibility(View.VISIBLE);
        lblMessage.setText(message);
    }


    /**
     * Retry from the error panel shows progress and sends the request at once, without the 500 ms
     * delay or connectivity check that init uses.
     */
    private View.OnClickListener listenerRetry = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showProgress();
            initWsForFreeService();
        }
    };

}
