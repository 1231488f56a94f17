/*
 * Shows the paid service packages for the user's current vehicle and passes the chosen one on to
 * the order screen. init resets booking state held in PrefManager and the local Services table,
 * and fills the current-vehicle header or prompts the user to add a vehicle. After a 500 ms delay
 * it checks connectivity and calls initWsForPaidService. The Retrofit callback parses the JSON
 * result into PaidService items in listPaidService, binds them through PaidServiceAdapter, and
 * sends failures to toasts, snackbars or the server-error panel. showProgress, hideProgress and
 * showServerError are the only switches between the three content states, and each leaves the
 * vehicle header visible.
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

import delta.com.deltaiautoservice.Adapters.PaidServiceAdapter;
import delta.com.deltaiautoservice.Databases.DbHelper;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Interface.PaidServiceInterface;
import delta.com.deltaiautoservice.Pojo.PaidService;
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

public class PaidServiceActivity extends AppCompatActivity {

    private static final String TAG = "PaidServiceActivity";

    /**
     * Created in onCreate before init runs, because init both reads and writes it.
     */
    PrefManager prefManager;

    private RecyclerView recyclerView;
    /**
     * Three content states: progress spinner, server-error panel with Retry, and the vehicle
     * header. The three show/hide methods at the bottom set them together.
     */
    private LinearLayout linearServerErr,linearProgress,linearCurrentVehicle;
    private TextView lblServerCode;
    private PaidServiceAdapter paidServiceAdapter;
    /**
     * Holds every PaidService parsed from successful responses. The adapter is built over this
     * same list instance.
     */
    private ArrayList<PaidService> listPaidService= new ArrayList<>();

    /**
     * Sets up the toolbar with an up arrow and the app font, then hands all screen logic to init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_service);
        Utils.initStatusBar(PaidServiceActivity.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Book a service");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        prefManager = new PrefManager(PaidServiceActivity.this);

        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "EncodeSans-Regular.ttf", true);

        init();
    }

    /**
     * Resets the booking, fills the vehicle header, wires Retry, and starts the delayed load.
     */
    @SuppressLint("SetTextI18n")
    private void init() {

        // Marks the booking as Paid and clears the promo, AMC, total and round-off keys and the
        // Services table, so values from an earlier booking do not carry into this one.
        prefManager.setServiceType("Paid");
        prefManager.clearPrefByKey("PromoCodeId");
        prefManager.clearPrefByKey("AmcId");
        prefManager.clearPrefByKey("GrandTotal");
        prefManager.clearPrefByKey("RoundOff");
        new DbHelper(this).deleteTable("Services");

        recyclerView = findViewById(R.id.recyclerViewPaidService);
        linearProgress = findViewById(R.id.linearProgress);
        linearServerErr = findViewById(R.id.linearServerErrorPaidService);
        TextView btnRetry = findViewById(R.id.btnRetry);
        lblServerCode = findViewById(R.id.lblServerErrorCode);
        linearCurrentVehicle=findViewById(R.id.linearCurrentVehicle);
        TextView lblCarName=findViewById(R.id.lblCarName);
        TextView lblFuelType=findViewById(R.id.lblFuelType);
        ImageView imgCar=findViewById(R.id.imgCar);
        // The header is filled only when both fuel type and vehicle name are non-null and
        // non-empty. In any other case the add-vehicle dialog is shown instead.
        if(prefManager.getCurrentVehicleFuelType()!=null&&!prefManager.getCurrentVehicleFuelType().equalsIgnoreCase("")&&prefManager.getCurrentVehicleName()!=null&&!prefManager.getCurrentVehicleName().equalsIgnoreCase("")) {

            // Registration, fuel type and colour are joined with " | ", for example "AB12 | Petrol
            // | Red".
            lblFuelType.setText(prefManager.getCurrentVehicleRegNo().concat(" | ").concat(prefManager.getCurrentVehicleFuelType()).concat(" | ").concat(prefManager.getCurrentVehicleColor()));
            lblCarName.setText(prefManager.getCurrentVehicleName());

            // Any vehicle type containing "Four" (case-sensitive) gets the car placeholder while
            // Picasso loads the photo. Every other type gets the bike placeholder.
            if (prefManager.getCurrentVehicleType().contains("Four")) {
                Picasso.with(PaidServiceActivity.this)
                        .load(prefManager.getCurrentVehiclePhoto())
                        .placeholder(R.drawable.ic_car_placeholder)
                        .into(imgCar);
            } else {
                Picasso.with(PaidServiceActivity.this)
                        .load(prefManager.getCurrentVehiclePhoto())
                        .placeholder(R.drawable.ic_bike_placeholder)
                        .into(imgCar);
            }
        }else{
            // Inflated with no parent because the dialog hosts it as its custom view. The list
            // still loads behind the dialog whichever button is pressed.
            View alertLayout=  LayoutInflater.from(PaidServiceActivity.this).inflate(R.layout.layout_dialog_buttons,null);
            MaterialStyledDialog.Builder dialogHeader = new MaterialStyledDialog.Builder(PaidServiceActivity.this);
            dialogHeader.setTitle(alertLayout.getResources().getString(R.string.no_active_vehicle));
            dialogHeader.setDescription(alertLayout.getResources().getString(R.string.active_vehicle_desc));
            dialogHeader.setHeaderColor(R.color.ggreen);
            dialogHeader.setIcon(R.drawable.ic_warning);
            dialogHeader.withIconAnimation(true);
            dialogHeader.setCancelable(true);
            dialogHeader.setCustomView(alertLayout);

            TextView lblPositiveDialog=alertLayout.findViewById(R.id.lblPositiveDialog);
            TextView lblNegativeDialog=alertLayout.findViewById(R.id.lblNegativeDialog);
            lblPositiveDialog.setText("Add");
            lblNegativeDialog.setText("Cancel");

            // Built before the listeners are attached, so both click handlers can capture this
            // final reference and dismiss it.
            final MaterialStyledDialog dialog =dialogHeader.build();
            lblPositiveDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Add opens MyVehicleActivity. This screen stays in the back stack underneath,
                    // with the vehicle header left as it was.
                    startActivity(new Intent(PaidServiceActivity.this,MyVehicleActivity.class));
                }
            });
            lblNegativeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(PaidServiceActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Retry goes through listenerRetry, which shows the spinner again before calling the
        // service.
        btnRetry.setOnClickListener(listenerRetry);

        // The spinner appears at once, while the connectivity check and request wait 500 ms.
        showProgress();

        // Runs on the main thread. When offline it shows the error panel, whose Retry button is
        // the only way forward, plus a snackbar.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ConnectionDetector cd=new ConnectionDetector(PaidServiceActivity.this);
                if (cd.isInternetConnected()) {
                    initWsForPaidService();
                }else{
                    showServerError();
                    Snackbar.make(recyclerView,"Please check your internet connection", Snackbar.LENGTH_SHORT).show();
                }
            }
        },500);

    }

    /**
     * The toolbar up arrow closes this screen.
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
     * Requests paid services for the stored user id and vehicle-type list id. The result is
     * checked in two layers: first the HTTP code, then the "status" string inside the JSON body.
     * Retrofit delivers callbacks on the main thread on Android, so views are updated directly.
     */
    private void initWsForPaidService() {

        APIClient.getClient("https://203.0.113.10/DeltaiAutoServiceAPI/API/")
                .create(ApiInterface.class)
                .getPaidService(prefManager.getUserId(),prefManager.getCurrentVehicleTypeTextListId())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        Log.d(TAG, "initWsForPaidService onResponse: "+response.code());
                        switch (response.code()) {
                            case 200: {
                                try {
                                    if (response.body() != null) {
                                        // string() consumes the body and can throw IOException,
                                        // which the catch below turns into a toast.
                                        String resResponse = response.body().string();
                                        JSONObject jsonObject = new JSONObject(resResponse);

                                        // getString throws JSONException when "message" or
                                        // "status" is absent, so a body without them ends in the
                                        // JSONException toast.
                                        String resMessage = jsonObject.getString("message");
                                        String resStatus = jsonObject.getString("status");

                                        // The status is compared as a string, so a body status of
                                        // "200" selects the success branch even though the HTTP
                                        // code was already 200.
                                        switch (resStatus) {

                                            case "200": {

                                                JSONArray jsonArray = jsonObject.getJSONArray("result");

                                                // Each entry must have all four keys. A missing key
                                                // throws part-way through, and the adapter is never
                                                // bound for that response.
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsonObjResult = jsonArray.getJSONObject(i);
                                                    String serviceGroupName = jsonObjResult.getString("ServiceGroupName");
                                                    String serviceGroupId = jsonObjResult.getString("ServiceGroupId");
                                                    String serviceDescription = jsonObjResult.getString("ServiceDescription");
                                                    String totalAmount = jsonObjResult.getString("TotalAmount");

                                                    // The constructor takes name, description, amount
                                                    // and id, which is a different order from the reads
                                                    // above.
                                                    PaidService paidService = new PaidService(serviceGroupName, serviceDescription, totalAmount, serviceGroupId);
                                                    listPaidService.add(paidService);

                                                }
                                                // A new adapter is created on every successful
                                                // response. Its selection callback decides between
                                                // the add-vehicle prompt and the order screen.
                                                paidServiceAdapter = new PaidServiceAdapter(PaidServiceActivity.this, listPaidService, new PaidServiceInterface() {
                                                    @SuppressLint("SetTextI18n")
                                                    @Override
                                                    public void onPaidServiceSelected(String serviceName, String serviceId, int position) {
                                                        // An empty current vehicle id blocks ordering and
                                                        // shows the same add-vehicle prompt, this time under
                                                        // the alert title.
                                                        if(prefManager.getCurrentVehicleId().equalsIgnoreCase("")){
                                                            View alertLayout=  LayoutInflater.from(PaidServiceActivity.this).inflate(R.layout.layout_dialog_buttons,null);
                                                            MaterialStyledDialog.Builder dialogHeader = new MaterialStyledDialog.Builder(PaidServiceActivity.this);
                                                            dialogHeader.setTitle(alertLayout.getResources().getString(R.string.alert));
                                                            dialogHeader.setDescription(alertLayout.getResources().getString(R.string.active_vehicle_desc));
                                                            dialogHeader.setHeaderColor(R.color.ggreen);
                                                            dialogHeader.setIcon(R.drawable.ic_warning);
                                                            dialogHeader.withIconAnimation(true);
                                                            dialogHeader.setCancelable(true);
                                                            dialogHeader.setCustomView(alertLayout);

                                                            TextView lblPositiveDialog=alertLayout.findViewById(R.id.lblPositiveDialog);
                                                            TextView lblNegativeDialog=alertLayout.findViewById(R.id.lblNegativeDialog);
                                                            lblPositiveDialog.setText("Add");
                                                            lblNegativeDialog.setText("Cancel");

                                                            final MaterialStyledDialog dialog =dialogHeader.build();
                                                            lblPositiveDialog.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    dialog.dismiss();
                                                                    startActivity(new Intent(PaidServiceActivity.this,MyVehicleActivity.class));
                                                                }
                                                            });
                                                            lblNegativeDialog.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                            dialog.show();
                                                        }else {
                                                            // OrderServicesActivity receives "FromService" and
                                                            // "PaidService" to mark this path. BundleAmcId is
                                                            // left empty because no AMC applies to a paid
                                                            // service.
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("Key", "FromService");
                                                            bundle.putString("AMC", "PaidService");
                                                            bundle.putString("BundleServiceId", serviceId);
                                                            bundle.putString("BundleServiceName", serviceName);
                                                            bundle.putString("BundleAmcId", "");

                                                            Intent intent = new Intent(PaidServiceActivity.this, OrderServicesActivity.class);
                                                            intent.putExtras(bundle);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                });
                                                recyclerView.setAdapter(paidServiceAdapter);
                                                hideProgress();
                                                break;
                                            }
                                            // Status 209 and every other non-200 status act the
                                            // same way. The spinner is hidden and the server
                                            // message is shown with a retry action. That retry
                                            // calls the service directly, without showing the
                                            // spinner again.
                                            case "209": {
                                                hideProgress();
                                                Snackbar.make(recyclerView, resMessage, Snackbar.LENGTH_SHORT)
                                                        .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                initWsForPaidService();
                                                            }
                                                        }).show();
                                                break;
                                            }
                                            default: {
                                                hideProgress();
                                                Snackbar.make(recyclerView, resMessage, Snackbar.LENGTH_SHORT)
                                                        .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                initWsForPaidService();
                                                            }
                                                        }).show();
                                                break;
                                            }
                                        }
                                    } else {
                                        // A 200 reply with no body is treated as a lost server
                                        // connection.
                                        hideProgress();
                                        setToast("Server is not in connection.Please Try Again Later.");
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    hideProgress();
                                    setToast(e.getLocalizedMessage());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    hideProgress();
                                    setToast(e.getLocalizedMessage());
                                }
                                break;
                            }

                            // Any code in this list, for example 503, shows the error panel with
                            // the number in lblServerCode. Codes outside the list, such as 201 or
                            // 411, fall to default, which shows only a snackbar over the list.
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
                            case 509: {
                                showServerError();
                                lblServerCode.setText(String.valueOf(response.code()));
                                setSnackBar("Server is not in connection.Please Try Again Later.");
                                break;
                            }
                            default: {
                                hideProgress();
                                setSnackBar("Server is not in connection.Please Try Again Later.");
                                break;
                            }
                        }

                    }

                    // Reached when the call itself fails, for example on a network error. Unlike
                    // the listed HTTP codes, it hides the spinner rather than showing the error
                    // panel.
                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        hideProgress();
                        setSnackBar("Server is not in connection.Please Try Again Later.");
                    }
                });

    }

    /**
     * Shared by the error panel's Retry button. It puts the spinner back first so the user sees
     * the reload.
     */
    private View.OnClickListener listenerRetry= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showProgress();
            initWsForPaidService();
        }
    };

    public void setToast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    public void setSnackBar(String msg){
        Snackbar.make(recyclerView, msg, Snackbar.LENGTH_SHORT)
                .show();
    }

    /**
     * Content state: list visible and the spinner and error panel hidden.
     */
    public void hideProgress(){
        linearServerErr.setVisibility(View.GONE);
        linearProgress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        linearCurrentVehicle.setVisibility(View.VISIBLE);
    }

    /**
     * Loading state: spinner visible, list and error panel hidden.
     */
    public void showProgress(){
        linearServerErr.setVisibility(View.GONE);
        linearProgress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        linearCurrentVehicle.setVisibility(View.VISIBLE);
    }

    /**
     * Error state: error panel with Retry visible, list and spinner hidden.
     */
    public void showServerError(){
        linearServerErr.setVisibility(View.VISIBLE);
        linearProgress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        linearCurrentVehicle.setVisibility(View.VISIBLE);
    }

}
