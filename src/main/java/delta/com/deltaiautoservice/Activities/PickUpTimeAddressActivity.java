/*
 * Lets the user schedule a vehicle service: a date on a timeline running one month ahead, a time
 * checked against a 9 AM to 6 PM window, a pick-up type loaded from the server, and pick-up and
 * drop addresses returned by AddAddressActivity. The choices live in on-screen labels and in
 * PrefManager (pick-up type id and name, address id, pick-up mode). The confirm button validates
 * them, then asks the server for order capacity on the chosen date, and a success opens
 * OrderConfirmationSummaryActivity with the collected values. GPS fixes from LocationManager fill
 * the start coordinates used by the route button. Leaving through back or the home arrow, when the
 * flow began from an offer, clears the promo-code prefs and returns to the dashboard.
 */
package delta.com.deltaiautoservice.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.badoualy.datepicker.DatePickerTimeline;
import com.squareup.picasso.Picasso;

import delta.com.deltaiautoservice.Adapters.PickUpTypeAdapter;
import delta.com.deltaiautoservice.DashboardActivity;
import delta.com.deltaiautoservice.Fragments.BtmShtInvalidTimeSelection;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Interface.PickUpTypeInterface;
import delta.com.deltaiautoservice.Interface.TimeSelectionInterface;
import delta.com.deltaiautoservice.Pojo.PickUpType;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.LocationTrack;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;
import delta.com.deltaiautoservice.WebService.APIClient;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.anwarshahriar.calligrapher.Calligrapher;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements LocationListener itself so that init can register this instance for GPS updates and
 * onDestroy can unregister the same instance; only onLocationChanged does any work.
 */
public class PickUpTimeAddressActivity extends AppCompatActivity implements LocationListener{
    private static final String TAG = "PickUpTimeAddressActivi";

    private DatePickerTimeline timeline;
    /**
     * These labels also serve as the screen's state: checkValidation reads the date, time and
     * pick-up address texts, and initWsToGetOrderCapacity forwards them, so clearing a label
     * cancels that choice.
     */
    private TextView lblSelectedDate,lblSelectedTime,lblDate,lblPickUpAddress,lblDropAddress,lblSelf,lblPickUpMan;
    /**
     * Starting values for the time picker, set once in init to the hour and minute at which the
     * screen opened; picking a time does not update them.
     */
    int hour, minute;
    /**
     * Parts of the last drop address, filled only by the REQUEST_CODE_DROP branch of
     * onActivityResult.
     */
    String address="", landMark="",city="";
    private PrefManager prefManager;
    private PickUpTypeAdapter pickUpTypeAdapter;
    private RecyclerView recyclerView;
    private RelativeLayout relativeLayout;
    private LinearLayout linearPickUpDropAddress,linearMapImage;
    private ImageView imgMap;
    /**
     * Latest GPS coordinates as strings, empty until the first onLocationChanged call; the route
     * button uses them as the start point.
     */
    private String strLat ="",strLong = "";
    /**
     * Read from the intent extras in init and forwarded unchanged to the summary screen; they stay
     * empty when the intent has no extras, and become null when extras exist but lack the key.
     */
    private String serviceId = "";
    private String serviceName = "";
    /**
     * The two request codes tell onActivityResult which label the returned address fills; both
     * open the same AddAddressActivity.
     */
    private static final int REQUEST_CODE_PICK_UP = 123;
    private static final int REQUEST_CODE_DROP = 321;
    private static final int  REQUEST_PERMISSION_LOCATION = 124;
    /**
     * Created in init; the route button asks it whether a location can be obtained, and otherwise
     * shows its settings prompt.
     */
    private LocationTrack locationTrack = null;

    /**
     * Filled from the pick-up type response and handed to PickUpTypeAdapter; entries are appended
     * to it, and nothing in this class clears it.
     */
    private List<PickUpType> listPickUpType = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up its views.
        setContentView(R.layout.activity_pick_up_time_address);
        Utils.initStatusBar(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Schedule your service");
        // Once the toolbar is the action bar, getSupportActionBar below can return it so the home
        // arrow can be enabled.
        setSupportActionBar(toolbar);

        // Created before init because init and every handler read or write these prefs.
        prefManager = new PrefManager(PickUpTimeAddressActivity.this);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        Calligrapher calligrapher = new Calligrapher(PickUpTimeAddressActivity.this);
        calligrapher.setFont(this,"EncodeSans-Regular.ttf",true);

        // Runs last so the toolbar, font and prefs are in place before views are wired and the web
        // service is called.
        init();
    }

    /**
     * Default back handling runs first. When the flow began from an offer, the origin flag and the
     * three promo-code prefs are cleared and the dashboard is opened with BundleKeyApp set to App.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(prefManager.getIsFrom().equalsIgnoreCase("Offer")){
            prefManager.clearPrefByKey("SetIsFrom");
            prefManager.clearPrefByKey("PromoCodeName");
            prefManager.clearPrefByKey("PromoCodeDesc");
            prefManager.clearPrefByKey("PromoCodeId");
            Bundle bundle = new Bundle();
            bundle.putString("BundleKeyApp", "App");
            Intent intent = new Intent(PickUpTimeAddressActivity.this, DashboardActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * this function is used for initialization
     */
    private void init() {
        // Looks up views, seeds the date and time state, wires the listeners, then starts the
        // pick-up type request and GPS updates.
        timeline = findViewById(R.id.datePickerTimeLine);
        lblSelectedDate = findViewById(R.id.lblSelectedDatePickUp);
        lblSelectedTime = findViewById(R.id.lblSelectedTimePickUp);
        LinearLayout linearPickUpTime = findViewById(R.id.linearSelectPickUpTime);
        LinearLayout linearPickUpAddress = findViewById(R.id.linearPickUpAddressPickUpTime);
        LinearLayout linearDropAddress = findViewById(R.id.linearDropAddressPickUpTime);
        LinearLayout linearConfirm = findViewById(R.id.linearConfirmBeforOrderConfirm);
        lblPickUpAddress = findViewById(R.id.lblPickUpAddressTimePickUp);
        lblDropAddress = findViewById(R.id.lblDropAddressTimePickUp);
        lblSelf = findViewById(R.id.lblSelf);
        lblPickUpMan = findViewById(R.id.lblPickUpMan);
        relativeLayout = findViewById(R.id.relativePickUpTimeAddress);
        linearPickUpDropAddress = findViewById(R.id.linearPickUpDropAddress);
        linearMapImage = findViewById(R.id.linearMapImage);
        imgMap = findViewById(R.id.imgMap);
        TextView lblViewRoute = findViewById(R.id.lblViewRoute);
        recyclerView = findViewById(R.id.recyclerViewPickUpType);
        lblDate = findViewById(R.id.lblDateHeader);
        // The current hour and minute become the time picker's initial position.
        Calendar mcurrentTime = Calendar.getInstance();
        hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        minute = mcurrentTime.get(Calendar.MINUTE);
        // Horizontal list that holds the pick-up type options once the web service answers.
        LinearLayoutManager layoutManager = new LinearLayoutManager(PickUpTimeAddressActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            serviceId = bundle.getString("BundleServiceId");
            serviceName = bundle.getString("BundleServiceName");
        }

        locationTrack = new LocationTrack(PickUpTimeAddressActivity.this);

        // The date label starts as today in dd-MMM-yyyy with the device locale's month
        // abbreviation, so day 5 shows as 05 followed by the short month name and the year.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        lblSelectedDate.setText(sdf.format(calendar.getTime()));

        // the timeline shows dates from today up to one month ahead
        timeline.setSelectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timeline.setFirstVisibleDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The same calendar is reused. Today is set as the selected and first visible date before
        // this add, and afterwards it holds the same day one month later for the last visible
        // date.
        calendar.add(Calendar.MONTH, 1);
        timeline.setLastVisibleDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // The pick-up mode is reset to PickUpMan each time the screen opens, so the pick-up/drop
        // address section starts visible with the map hidden.
        prefManager.setPickUpDropType("PickUpMan");
        if(prefManager.getPickUpDropType().equalsIgnoreCase("PickUpMan")){
            linearPickUpDropAddress.setVisibility(View.VISIBLE);
            linearMapImage.setVisibility(View.GONE);
        } else{
            linearPickUpDropAddress.setVisibility(View.GONE);
            linearMapImage.setVisibility(View.GONE);
            String url="https://maps.googleapis.com/maps/api/staticmap?zoom=15&size=800x350&maptype=roadmap&markers=color:blue|label:S|"+prefManager.getGLat()+","+prefManager.getGLong();
            Log.d(TAG, "init: "+url);
            Picasso.with(PickUpTimeAddressActivity.this).load(url+"&key=YOUR_MAPS_API_KEY").into(imgMap);
        }
        // Both address rows share one listener and are told apart by view id; the Self and
        // PickUpMan labels likewise share listenerPickUpDropType.
        timeline.setOnDateSelectedListener(listenerDateSelected);
        linearPickUpTime.setOnClickListener(listenerPickUpTime);
        linearPickUpAddress.setOnClickListener(listenerAddress);
        linearDropAddress.setOnClickListener(listenerAddress);
        linearConfirm.setOnClickListener(listnerBook);
        lblSelf.setOnClickListener(listenerPickUpDropType);
        lblPickUpMan.setOnClickListener(listenerPickUpDropType);
        lblViewRoute.setOnClickListener(listenerViewRoute);

        // The pick-up type list is requested only when ConnectionDetector reports connectivity;
        // otherwise a toast is shown and nothing retries the request later.
        if(new ConnectionDetector(PickUpTimeAddressActivity.this).isInternetConnected()) {
            initWsToGetPickUpType();
        } else {
            Toast.makeText(PickUpTimeAddressActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
        LocationManager mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // GPS updates need the fine location permission; without it the request is made and
        // updates are not started here.
        if (ActivityCompat.checkSelfPermission(PickUpTimeAddressActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PickUpTimeAddressActivity.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},REQUEST_PERMISSION_LOCATION);
        } else {
            // A minimum time and distance of 0 ask for every GPS update the provider produces.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,PickUpTimeAddressActivity.this);
        }

    }

    /**
     * Unregisters this listener so that GPS callbacks stop once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    /**
     * The home arrow either returns to the dashboard, clearing the promo prefs when the flow began
     * from an offer, or simply finishes. Any other item also runs the offer cleanup and then
     * defers to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if(prefManager.getIsFrom().equalsIgnoreCase("Offer")) {
                prefManager.clearPrefByKey("SetIsFrom");
                prefManager.clearPrefByKey("PromoCodeName");
                prefManager.clearPrefByKey("PromoCodeDesc");
                prefManager.clearPrefByKey("PromoCodeId");
                Bundle bundle = new Bundle();
                bundle.putString("BundleKeyApp", "App");
                Intent intent = new Intent(PickUpTimeAddressActivity.this, DashboardActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
            return true;
        } if(prefManager.getIsFrom().equalsIgnoreCase("Offer")) {
            prefManager.clearPrefByKey("SetIsFrom");
            prefManager.clearPrefByKey("PromoCodeName");
            prefManager.clearPrefByKey("PromoCodeDesc");
            prefManager.clearPrefByKey("PromoCodeId");
            Bundle bundle = new Bundle();
            bundle.putString("BundleKeyApp", "App");
            Intent intent = new Intent(PickUpTimeAddressActivity.this, DashboardActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * this function is used for call web-service for get list for pick up type
     */
    public void initWsToGetPickUpType(){
        // The dialog is created non-cancelable, so every outcome below dismisses it through
        // Utils.dismissDialog: success, a non-200 status, a missing body, read or parse errors,
        // HTTP error codes and network failure.
        ProgressDialog progressDialog = ProgressDialog.show(PickUpTimeAddressActivity.this, "Pick Up Type", "Loading", false, false);
        progressDialog.show();

        ApiInterface retrofitService;
        // Retrofit runs the call in the background and, on Android, delivers onResponse and
        // onFailure on the main thread, so the callbacks update views directly.
        retrofitService = APIClient.getClient("https://203.0.113.10/AutoServiceAPI/API/").create(ApiInterface.class);
        Call<ResponseBody> callApi;
        callApi = retrofitService.getPickUpType();
        callApi.enqueue(new Callback<ResponseBody>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                Log.d(TAG,"initWsToGetPickType onResponse: "+response.code());
                // Results are judged in two layers: first the HTTP code, then the "status" string
                // inside the JSON body.
                switch (response.code()) {
                    case 200:
                        try {
                            if (response.body() != null) {
                                String strResponse = response.body().string();
                                JSONObject jsonObject = new JSONObject(strResponse);
                                switch (jsonObject.getString("status")) {
                                    case "200":
                                        // Each element needs Text and TextListId. If one is
                                        // missing, getString throws a JSONException that the catch
                                        // below reports with a toast; elements before it stay in
                                        // the list, but no adapter is set.
                                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                                        for(int i=0;i<jsonArray.length(); i++){
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            String strText = jsonObject1.getString("Text");
                                            // Literal u0027 and u0026 sequences in the text are
                                            // turned into an apostrophe and an ampersand.
                                            strText = strText.replace("u0027", "'");
                                            strText = strText.replace("u0026", "&");
                                            String strId = jsonObject1.getString("TextListId");
                                            PickUpType pickUpType = new PickUpType(strText,strId);
                                            listPickUpType.add(pickUpType);
                                        }
                                        // Picking an option stores its id and text in prefs, then
                                        // switches between the address section and the static map.
                                        pickUpTypeAdapter = new PickUpTypeAdapter(PickUpTimeAddressActivity.this, listPickUpType, new PickUpTypeInterface() {
                                            @SuppressLint({"SetTextI18n", "SetTextI18n"})
                                            @Override
                                            public void onPickUpTypeSelected(String text,String id) {
                                                prefManager.setPickUpTypeId(id);
                                                prefManager.setPickUpTypeName(text);
                                                // One specific option id shows the pick-up/drop
                                                // address section and the "Pickup date" header; any
                                                // other id shows the map image of the stored
                                                // coordinates and a plain "Date" header.
                                                if(id.equalsIgnoreCase("2993d284-26c5-4c70-b157-429ed7cad254")){
                                                    linearPickUpDropAddress.setVisibility(View.VISIBLE);
                                                    linearMapImage.setVisibility(View.GONE);
                                                    lblDate.setText("Pickup date");
                                                }else{
                                                    linearPickUpDropAddress.setVisibility(View.GONE);
                                                    linearMapImage.setVisibility(View.VISIBLE);
                                                    lblDate.setText("Date");
                                                    // Static map URL centred on the coordinates kept in
                                                    // prefs, at zoom 16 here, while init and
                                                    // radioButtonHandler use 15.
                                                    String url="https://maps.googleapis.com/maps/api/staticmap?zoom=16&size=800x350&maptype=roadmap&markers=color:blue|label:S|"+prefManager.getGLat()+","+prefManager.getGLong();
                                                    Log.d(TAG, "init: "+url);
                                                    Glide.with(PickUpTimeAddressActivity.this).load(url+"&key=YOUR_MAPS_API_KEY").into(imgMap);
                                                }
                                            }
                                        });
                                        recyclerView.setAdapter(pickUpTypeAdapter) ;
                                        Utils.dismissDialog(progressDialog);
                                        break;
                                    // A 209 status and any other non-200 status are handled the
                                    // same way: a snackbar shows the server's message, and its
                                    // retry action reruns the whole request.
                                    case "209":
                                        Utils.dismissDialog(progressDialog);
                                        Snackbar.make(recyclerView,jsonObject.getString("message"), Snackbar.LENGTH_SHORT)
                                                .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        initWsToGetPickUpType();
                                                    }
                                                }).show();
                                        break;
                                    default:
                                        Utils.dismissDialog(progressDialog);
                                        Snackbar.make(recyclerView,jsonObject.getString("message"), Snackbar.LENGTH_SHORT)
                                                .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        initWsToGetPickUpType();
                                                    }
                                                }).show();
                                        break;
                                }
                            } else {
                                // An HTTP 200 without a body is reported with a snackbar that has
                                // no retry.
                                Utils.dismissDialog(progressDialog);
                                Snackbar.make(recyclerView,"Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_LONG).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                            Toast.makeText(PickUpTimeAddressActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                            Toast.makeText(PickUpTimeAddressActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // HTTP error codes give the same generic toast and offer no retry.
                    case 400:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(PickUpTimeAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                    case 404:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(PickUpTimeAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(PickUpTimeAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(PickUpTimeAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            // Network-level failures, such as no connection or a timeout, end here.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.dismissDialog(progressDialog);
                Toast.makeText(PickUpTimeAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * this function is used for call web-service for checking order capacity of the selected date
     */
    public void initWsToGetOrderCapacity(String date){
        // Same two-layer handling as initWsToGetPickUpType. Here the server's answer for the date
        // decides whether the flow continues to the summary screen.
        ProgressDialog progressDialog = ProgressDialog.show(PickUpTimeAddressActivity.this, "Checking Availability", AppConfig.KEY_LOADING, false, false);
        progressDialog.show();

        ApiInterface retrofitService;
        retrofitService = APIClient.getClient("https://203.0.113.10/AutoServiceAPI/API/").create(ApiInterface.class);
        Call<ResponseBody> callApi;
        // The date is the label text as shown, either dd-MMM-yyyy from init or day-month name-year
        // from the timeline listener.
        callApi = retrofitService.getOrderCapacity(date);
        callApi.enqueue(new Callback<ResponseBody>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                Log.d(TAG,"initWsToGetPickType onResponse: "+response.code());
                switch (response.code()) {
                    case 200:
                        try {
                            if (response.body() != null) {
                                String strResponse = response.body().string();
                                JSONObject jsonObject = new JSONObject(strResponse);
                                switch (jsonObject.getString("status")) {
                                    case "200":
                                        Utils.dismissDialog(progressDialog);
                                        // A 200 status opens the summary with the vehicle name
                                        // from prefs, the pick-up address text, the date and time
                                        // joined by a space (for example the date label followed
                                        // by " 2:05 PM"), and the service id and name. This
                                        // activity is not finished.
                                        Intent intent = new Intent(PickUpTimeAddressActivity.this, OrderConfirmationSummaryActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("CarName", prefManager.getCurrentVehicleName());
                                        bundle.putString("PickUpAddress", lblPickUpAddress.getText().toString().trim());
                                        bundle.putString("DateTime", lblSelectedDate.getText().toString().trim() + " " + lblSelectedTime.getText().toString().trim());
                                        bundle.putString("BundleServiceId", serviceId);
                                        bundle.putString("BundleServiceName", serviceName);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        break;
                                    case "209":
                                        Utils.dismissDialog(progressDialog);
                                        // The retry action resends the same date string captured
                                        // for this call, even if the label has changed since.
                                        Snackbar.make(recyclerView,jsonObject.getString("message"), Snackbar.LENGTH_SHORT)
                                                .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        initWsToGetOrderCapacity(date);
                                                    }
                                                }).show();
                                        break;
                                    default:
                                        Utils.dismissDialog(progressDialog);
                                        Snackbar.make(recyclerView,jsonObject.getString("message"), Snackbar.LENGTH_SHORT)
                                                .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        initWsToGetOrderCapacity(date);
                                                    }
                                                }).show();
                                        break;
                                }
                            } else {
                                Utils.dismissDialog(progressDialog);
                                Snackbar.make(recyclerView,"Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_LONG).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                            Toast.makeText(PickUpTimeAddressActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                            Toast.makeText(PickUpTimeAddressActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 400:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(PickUpTimeAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                    case 404:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(PickUpTimeAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(PickUpTimeAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(PickUpTimeAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.dismissDialog(progressDialog);
                Toast.makeText(PickUpTimeAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On Date Selected Listener
     */
    private DatePickerTimeline.OnDateSelectedListener listenerDateSelected = new DatePickerTimeline.OnDateSelectedListener() {
        // The month arrives zero-based and is turned into a 1-based string for Utils.getMonthName,
        // so month 2 is sent as "3". The day is not zero-padded, so day 5 gives "5-…" unlike
        // init's "05-…".
        @Override
        public void onDateSelected(int year, int month, int day, int index) {

            final String selectedDate = day + "-" + Utils.getMonthName(String.valueOf(month + 1)) + "-" + year;

            final Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.text_slide_up);
            lblSelectedDate.startAnimation(animSlideUp);
            lblSelectedDate.setText(selectedDate);
            // The time is cleared because whether a time is valid depends on the date;
            // checkValidation blocks booking until a new time is picked.
            lblSelectedTime.setText("");
        }
    };

    /**
     * This On Click listener for set pick up time
     */
    private View.OnClickListener listenerPickUpTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setUpTimeDialog();
        }
    };

    /**
     * Set Time
     */
    private void setUpTimeDialog() {

        // Opens a 12-hour time picker. A time picked for today must be later than now; otherwise a
        // bottom sheet offers to reopen this dialog. Accepted times go through setTime for the 9
        // AM to 6 PM check.
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(PickUpTimeAddressActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Today's date is formatted with the pattern from resources and compared, ignoring
                // case, with the timeline's date built the same way as in onDateSelected. The
                // future-time rule applies only when the two strings match.
                String currentDate = new SimpleDateFormat(getResources().getString(R.string.valid_time_format)).format(Calendar.getInstance().getTime());
                String selectedDate = timeline.getSelectedDay() + "-" + Utils.getMonthName(String.valueOf(timeline.getSelectedMonth() + 1)) + "-" + timeline.getSelectedYear();
                // a time on today's date must lie in the future
                if (String.valueOf(currentDate).equalsIgnoreCase(selectedDate)) {
                    // selectedTime is today with only the hour and minute replaced, keeping the
                    // seconds and milliseconds of now. Because currentTime is taken a moment
                    // later, picking the current minute counts as past and is rejected.
                    Calendar selectedTime = Calendar.getInstance();
                    Calendar currentTime = Calendar.getInstance();
                    selectedTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedTime.set(Calendar.MINUTE, selectedMinute);
                    if (selectedTime.getTimeInMillis() > currentTime.getTimeInMillis()) {
                        setTime(selectedHour, selectedMinute);
                    } else {
                        // The bottom sheet's callback calls setUpTimeDialog again, so the user can
                        // keep retrying until a future time is chosen.
                        BtmShtInvalidTimeSelection bottomSheetInvalidTime = new BtmShtInvalidTimeSelection(new TimeSelectionInterface() {
                            @Override
                            public void onTimeSelection() {
                                setUpTimeDialog();
                            }
                        });
                        bottomSheetInvalidTime.show(getSupportFragmentManager(), "bottom_sheet");
                    }
                } else {
                    setTime(selectedHour, selectedMinute);
                }
            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Turns a 24-hour time into "h:mm AM/PM" with an unpadded hour: 14:05 gives "2:05 PM", 0:30
     * gives "12:30 AM", 12:00 gives "12:00 PM", 9:00 gives "9:00 AM". The result is then checked
     * against opening hours before it is shown.
     */
    public void setTime(int selectedHour, int selectedMinute) {
        String strMinute, strHour, strAmPm;
        // Minutes 0 to 9 get a leading zero, so 5 becomes "05".
        if (selectedMinute < 0 || selectedMinute >= 10) {
            strMinute = String.valueOf(selectedMinute);
        } else {
            strMinute = "0" + selectedMinute;
        }

        // Hours 12 to 23 are PM; 0 to 11 are AM.
        if (selectedHour < 0 || selectedHour >= 12) {
            strAmPm = "PM";
        } else {
            strAmPm = "AM";
        }

        if (strAmPm.equals("AM")) {

            // Midnight (0) is shown as 12 AM.
            if (selectedHour == 0) {
                strHour = String.valueOf(12);
            } else if (selectedHour >= 1 && selectedHour < 12) {
                strHour = String.valueOf(selectedHour);
            } else {
                strHour = String.valueOf(0);
            }
        } else if (strAmPm.equals("PM")) {

            // Noon stays 12 PM, and 13 to 23 lose 12, so 18 becomes 6.
            if (selectedHour == 12) {
                strHour = String.valueOf(12);
            } else if (selectedHour >= 13 && selectedHour <= 23) {
                selectedHour = selectedHour - 12;
                strHour = String.valueOf(selectedHour);
            } else {
                strHour = String.valueOf(0);
            }
        } else {
            strHour = String.valueOf(0);
        }

        String selectedTime = strHour + ":" + strMinute + " " + strAmPm;

        // Utils.isSelectedTimeValid compares the formatted time against these bounds and decides
        // whether the edges count as inside. A time outside them clears the label and shows a
        // toast.
        String appOpenTime = "09:00 AM";
        String appClosedTime = "06:00 PM";

        TextView view = lblSelectedTime;
        if (Utils.isSelectedTimeValid(appOpenTime, appClosedTime, selectedTime)) {
            view.setText(selectedTime);
        } else {
            view.setText("");
            Toast.makeText(PickUpTimeAddressActivity.this, "Time should be in between shift time 9 am to 6 pm", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On Click Address Listener
     */
    private View.OnClickListener listenerAddress = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both rows open AddAddressActivity for a result. The request code decides whether
            // onActivityResult fills the pick-up or the drop label.
            switch (v.getId()) {
                case R.id.linearPickUpAddressPickUpTime:
                    // Both paths mark the request as coming from this screen before opening
                    // AddAddressActivity.
                    prefManager.setAddressFrom("PickUpTimeActivity");
                    Intent intent1 = new Intent(PickUpTimeAddressActivity.this, AddAddressActivity.class);
                    startActivityForResult(intent1,REQUEST_CODE_PICK_UP);
                    break;
                case R.id.linearDropAddressPickUpTime:
                    prefManager.setAddressFrom("PickUpTimeActivity");
                    Intent intent2 = new Intent(PickUpTimeAddressActivity.this, AddAddressActivity.class);
                   startActivityForResult(intent2,REQUEST_CODE_DROP);
                    break;
            }
        }
    };

    /**
     * On Click Button Listener for go to Order Confirmation page
     */
    private View.OnClickListener listnerBook = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The capacity check runs only after the local checks pass, and it is sent with the
            // selected date label.
            if(checkValidation()) {
                initWsToGetOrderCapacity(lblSelectedDate.getText().toString().trim());
            }
        }
    };

    private View.OnClickListener listenerPickUpDropType = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Both labels route to radioButtonHandler, which stores the matching type name and
            // restyles the pair.
            switch (v.getId()){
                case R.id.lblSelf :
                    radioButtonHandler("SelfPickUp");
                    break;
                case R.id.lblPickUpMan:
                    radioButtonHandler("PickUpMan");
                    break;

            }
        }
    };
    private View.OnClickListener listenerViewRoute = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the last GPS fix held in strLat/strLong. When LocationTrack reports no location
            // is available, its settings prompt is shown instead.
            if(locationTrack.canGetLocation()) {
                goToGoogleMap(strLat,strLong);
            } else{
                locationTrack.showSettingsAlert();
            }
        }
    };

    /**
     * This is use for check validation
     * @return boolean value
     * true if the input is valid
     */
    private boolean checkValidation(){
        // Returns true at once when the stored pick-up type name contains "Self" (case-sensitive),
        // so "Self Drop" from radioButtonHandler skips every check below. Otherwise the date, time
        // and pick-up address are checked in that order; only the first missing one is reported,
        // and the drop address is never checked.
        boolean isValid = false;
        if(prefManager.getPickUpTypeName().contains("Self")){
            return true;
        }
        if (lblSelectedDate.getText().toString().trim().isEmpty() || lblSelectedDate.getText().toString().trim().equalsIgnoreCase("")) {
            isValid = false;
            Snackbar.make(relativeLayout, "Please, select date.", Snackbar.LENGTH_LONG).show();

        } else if (lblSelectedTime.getText().toString().trim().isEmpty() || lblSelectedTime.getText().toString().trim()
                .equalsIgnoreCase("")) {
            isValid = false;
            Snackbar.make(relativeLayout, "Please, select time.", Snackbar.LENGTH_LONG).show();

        } else if (lblPickUpAddress.getText().toString().trim().isEmpty() || lblPickUpAddress.getText().toString().trim()
                .equalsIgnoreCase("")) {
            isValid = false;
            Snackbar.make(relativeLayout, "Please, add pick up address.", Snackbar.LENGTH_LONG).show();

        } else {
            isValid = true;
        }

        return isValid;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results other than RESULT_OK, or a null data intent, leave the labels unchanged.
        // BundleAddress is expected as three "~"-separated parts: "A~B~C" is shown as "A B C.".
        // Fewer than three parts throws ArrayIndexOutOfBoundsException, and a missing extra makes
        // split throw NullPointerException.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_PICK_UP:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The order is booked at the pick-up address
                        prefManager.setAddressId(data.getStringExtra("BundleAddressId"));
                        // The split parts here are locals that hide the fields of the same names;
                        // only the drop branch below writes the fields.
                        String selectedAddress = data.getStringExtra("BundleAddress");
                        String[] partsAddress = selectedAddress.split("~");
                        String address = partsAddress[0];
                        String landmark = partsAddress[1];
                        String city = partsAddress[2];
                        String strFullAddress = address
                                .concat(" ")
                                .concat(landmark)
                                .concat(" ")
                                .concat(city)
                                .concat(".");
                        lblPickUpAddress.setText(strFullAddress);
                    }
                }
                break;
            case REQUEST_CODE_DROP:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The drop branch stores no address id in prefs; the parts go into the
                        // address, landMark and city fields and the drop label.
                        String selectedAddress = data.getStringExtra("BundleAddress");
                        String[] partsAddress = selectedAddress.split("~");
                        address = partsAddress[0];
                        landMark = partsAddress[1];
                        city = partsAddress[2];
                        String strFullAddress = address
                                .concat(" ")
                                .concat(landMark)
                                .concat(" ")
                                .concat(city)
                                .concat(".");
                        lblDropAddress.setText(strFullAddress);
                    }
                }
                break;

        }
    }

    /**
     * This function is used for handle radio button selection
     * @param radioType
     * Radio Type which is selected
     */
    private void radioButtonHandler(String radioType){
        // Records the chosen mode as the pick-up type name that checkValidation reads, highlights
        // the chosen label in yellow, and switches between the static map (Self Drop) and the
        // address section (Pick Up Man). Any other value changes nothing.
        switch (radioType){
            case "SelfPickUp":
                prefManager.setPickUpTypeName("Self Drop");
                lblSelf.setBackgroundResource(R.drawable.border_shape_rect_yellow);
                lblPickUpMan.setBackgroundResource(R.drawable.border_shape_rect);
                lblSelf.setTextColor(Color.BLACK);
                lblPickUpMan.setTextColor(getResources().getColor(R.color.themeGrey));
                linearPickUpDropAddress.setVisibility(View.GONE);
                linearMapImage.setVisibility(View.VISIBLE);
                // Same static map as in init, at zoom 15, loaded here with Picasso.
                String url="https://maps.googleapis.com/maps/api/staticmap?zoom=15&size=800x350&maptype=roadmap&markers=color:blue|label:S|"+prefManager.getGLat()+","+prefManager.getGLong();
                Log.d(TAG, "init: "+url);
                Picasso.with(PickUpTimeAddressActivity.this).load(url+"&key=YOUR_MAPS_API_KEY").into(imgMap);
                break;
            case "PickUpMan":
                prefManager.setPickUpTypeName("Pick Up Man");
                lblSelf.setBackgroundResource(R.drawable.border_shape_rect);
                lblPickUpMan.setBackgroundResource(R.drawable.border_shape_rect_yellow);
                lblPickUpMan.setTextColor(Color.BLACK);
                lblSelf.setTextColor(getResources().getColor(R.color.themeGrey));
                linearPickUpDropAddress.setVisibility(View.VISIBLE);
                linearMapImage.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Returns true only when all six permissions (phone state, external storage read and write,
     * camera, coarse and fine location) are granted.
     */
    private boolean checkPermission() {
        int READ_PHONE_STATE = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int write_external_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read_external_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int cORSE_LOCATION = ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int FINE_LOCATION = ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION);
        return READ_PHONE_STATE == PackageManager.PERMISSION_GRANTED && write_external_storage == PackageManager.PERMISSION_GRANTED &&
                read_external_storage == PackageManager.PERMISSION_GRANTED && camera == PackageManager.PERMISSION_GRANTED &&
                cORSE_LOCATION == PackageManager.PERMISSION_GRANTED &&
                FINE_LOCATION == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the same six permissions in one request under code 635. Any exception thrown while
     * asking shows a snackbar instead.
     */
    private void requestPermission() {
        try {
            ActivityCompat.requestPermissions(PickUpTimeAddressActivity.this,
                    new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            android.Manifest.permission.ACCESS_FINE_LOCATION},
                    635);
        }
        catch (Exception e){
            Snackbar.make(relativeLayout,"Please Grant Permission", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix overwrites both strings, so the route button always uses the most recent
        // location delivered.
        strLat = String.valueOf(location.getLatitude());
        strLong = String.valueOf(location.getLongitude());
    }

    /**
     * The remaining LocationListener callbacks are left empty; provider status changes do not
     * affect this screen.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Opens directions from the current strLat/strLong. When the Maps package has a launch intent,
     * the intent targets its MapsActivity with a fixed destination; otherwise any ACTION_VIEW
     * handler gets a destination made from the two arguments.
     */
    private void goToGoogleMap(String latitude, String longitude) {
        if (isAppInstalled("com.google.android.apps.maps")) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr=" + strLat + "," + strLong + "&daddr=" + "23.5345334,72.5234232"));
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(intent);
        } else {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr=" + strLat + "," + strLong + "&daddr=" + latitude + "," + longitude));
            startActivity(intent);
        }

    }

    /**
     * Treats a package as installed when the package manager returns a launch intent for it.
     */
    protected boolean isAppInstalled(String packageName) {
        Intent mIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (mIntent != null) {
            return true;
        } else {
            return false;
        }
    }
}
