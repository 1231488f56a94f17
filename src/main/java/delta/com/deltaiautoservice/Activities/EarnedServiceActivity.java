/*
 * Shows the signed-in user's earned promo codes and lets the user redeem one against one of their
 * vehicles. When online, startup fires two requests at once: one fills listEarnedService and
 * switches the screen between shimmer, error and content panels, the other quietly fills
 * listMyVehicle for later use. Tapping a promo code opens a bottom dialog built from whatever is
 * in listMyVehicle at that moment. Picking a vehicle stores it in PrefManager as the current
 * vehicle and then validates the code for it. On success the returned services go into SQLite, the
 * promo details go into preferences, and PickUpTimeAddressActivity opens.
 */
package delta.com.deltaiautoservice.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;

import delta.com.deltaiautoservice.Adapters.EarnedServiceAdapter;
import delta.com.deltaiautoservice.Adapters.MyVehicleAdapter;
import delta.com.deltaiautoservice.Databases.DbHelper;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Interface.EarnedServiceInterface;
import delta.com.deltaiautoservice.Interface.MyVehicleInterface;
import delta.com.deltaiautoservice.Pojo.EarnedService;
import delta.com.deltaiautoservice.Pojo.MyVehicle;
import delta.com.deltaiautoservice.Pojo.Services;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;
import delta.com.deltaiautoservice.WebService.APIClient;

import java.io.IOException;
import java.util.AbstractList;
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

/**
 * All Retrofit callbacks here arrive on the main thread, so they touch views and the two lists
 * directly with no locking.
 */
public class EarnedServiceActivity extends AppCompatActivity
{
    private static final String TAG = "EarnedServiceActivity";

    private LinearLayout linearError, linearProgress;
    private TextView lblErrorMsg;
    private PrefManager prefManager;
    private RecyclerView recyclerView;
    private EarnedServiceAdapter earnedServiceAdapter;
    /**
     * Kept final so the adapter built on each successful load and this field refer to the same
     * list; it is cleared at the start of every load, including a Snackbar retry, so entries never
     * pile up.
     */
    private final List<EarnedService> listEarnedService = new ArrayList<>();
    /**
     * Written only by initWsForMyVehicle and read only by showVehicleList; if the vehicle reply
     * has not arrived or failed, the list is empty and the dialog offers Add Vehicle instead.
     */
    private final AbstractList<MyVehicle> listMyVehicle = new ArrayList<>();
    /**
     * Created in onCreate before init() runs, because init() hands it to recyclerView.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Loading placeholder; started in init() and stopped by both hideProgress and showError.
     */
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Only the single-open-group listener is attached to it here.
     */
    private ExpandableListView expandableListView;
    /**
     * Content container; showProgress, hideProgress and showError are the only places that toggle
     * it.
     */
    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // setContentView must come before init(), since init() looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earned_service);
        Utils.initStatusBar(EarnedServiceActivity.this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Service Wallet");
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null, so the up-arrow setup runs only when an action bar
        // exists.
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Applies the bundled font asset across this activity's views through the Calligrapher
        // library.
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "EncodeSans-Regular.ttf", true);

        // Supplies the user id sent with every request and stores the chosen vehicle and promo
        // details later.
        prefManager = new PrefManager(this);
        layoutManager = new LinearLayoutManager(EarnedServiceActivity.this);

        // Runs last so prefManager and layoutManager already exist when init() and its posted
        // requests use them.
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow simply finishes this activity rather than navigating to a
        // declared parent.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void init()
    {
        recyclerView = findViewById(R.id.recyclerViewEarnedService);
        expandableListView = findViewById(R.id.expandableListView);

        linearError = findViewById(R.id.linearError);
        linearProgress = findViewById(R.id.linearProgressBar);
        lblErrorMsg = findViewById(R.id.lblErrorMsg);
        mShimmerViewContainer = findViewById(R.id.mShimmerViewContainer);
        scrollView = findViewById(R.id.scrollView);

        // Starts the placeholder animation before any request, so the user sees loading at once.
        mShimmerViewContainer.startShimmerAnimation();

        recyclerView.setLayoutManager(layoutManager);
        // The connectivity check and both requests run on a later pass of the main message queue,
        // not inside init(). The two requests are independent, and their replies may arrive in
        // either order.
        recyclerView.post(new Runnable()
        {
            @Override
            public void run()
            {
                ConnectionDetector cd = new ConnectionDetector(EarnedServiceActivity.this);
                if (cd.isInternetConnected())
                {
                    initWsForEarnedService();
                    initWsForMyVehicle();
                }
                else
                    showError("Please check your internet connection");
            }
        });

        // keeps only one group expanded at a time
        final int[] lastPosition = {-1};
        // lastPosition is a one-element array because the anonymous listener can only capture
        // effectively final locals but still needs to update the value. Example: expand group 2,
        // then group 5; 2 is collapsed and 5 is stored. Re-expanding 5 collapses nothing.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {
            @Override
            public void onGroupExpand(int groupPosition)
            {
                // -1 means no group has been expanded yet, so the first expansion collapses
                // nothing.
                if (lastPosition[0] != -1 && groupPosition != lastPosition[0])
                {
                    expandableListView.collapseGroup(lastPosition[0]);
                }

                lastPosition[0] = groupPosition;
            }
        });
    }

    /**
     * Loads the user's earned promo codes and rebuilds the list and adapter. It drives the screen
     * state: progress on start, then content or the error panel. There are two levels of status:
     * the HTTP code first, then a "status" string inside the JSON body.
     */
    private void initWsForEarnedService()
    {
        // Shows the loading panel and hides any earlier error, which matters when this runs again
        // from the retry action.
        showProgress();
        listEarnedService.clear();
        ApiInterface apiInterface = APIClient.getClient("https://203.0.113.10/ServiceAPI/API/").create(ApiInterface.class);

        // Every earned code belongs to the user id held in preferences.
        Call<ResponseBody> call = apiInterface.getEarnedServices(prefManager.getUserId());
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response)
            {
                Log.d(TAG, "initWsForEarnedService onResponse: " + response.code());

                switch (response.code())
                {
                    case 200:
                        try
                        {
                            ResponseBody body = response.body();
                            if (body != null)
                            {
                                // The body stream is read once into a string; everything below
                                // parses that string.
                                String jsonStr = response.body().string();
                                final JSONObject jsonObject = new JSONObject(jsonStr);
                                // Only the JSON status "200" is parsed as data. Any other value,
                                // "209" included, shows the server's "message" text in the error
                                // panel plus a retry Snackbar.
                                switch (jsonObject.getString("status"))
                                {
                                    case "200":
                                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                                        for (int i = 0; i < jsonArray.length(); i++)
                                        {
                                            JSONObject object = jsonArray.getJSONObject(i);

                                            // getString throws JSONException when a key is
                                            // missing. One bad entry therefore aborts the whole
                                            // parse, and the catch below shows the generic server
                                            // error instead of a partial list.
                                            String promoCode = object.getString("PromoCode");
                                            String promoCodeId = object.getString("PromoCodeId");
                                            String discountPer = object.getString("DiscountPer");
                                            String remark = object.getString("Remark");
                                            String isUsed = object.getString("IsUsed");

                                            // Each promo code carries its own nested array of
                                            // services. They are turned into Services objects
                                            // holding the text and its list id.
                                            JSONArray jsonArrayServices = object.getJSONArray("PromoCodeServices");
                                            List<Services> List_Services = new ArrayList<>();
                                            for (int j = 0; j < jsonArrayServices.length(); j++)
                                            {
                                                JSONObject objectService = jsonArrayServices.getJSONObject(j);

                                                String serviceText = objectService.getString("Text");
                                                String serviceTextListId = objectService.getString("TextListId");

                                                Services services = new Services(serviceText, serviceTextListId);
                                                List_Services.add(services);
                                            }

                                            // Service count is stored as text, e.g. three nested
                                            // services give "3" and an empty array gives "0".
                                            String serviceCount = "";
                                            if (List_Services.size() > 0)
                                                serviceCount = String.valueOf(List_Services.size());
                                            else
                                                serviceCount = "0";

                                            // The constructor argument order must match
                                            // EarnedService's constructor, since every value is a
                                            // plain String.
                                            EarnedService earnedService = new EarnedService(promoCode, promoCodeId, discountPer,
                                                    remark, isUsed, serviceCount, List_Services);
                                            listEarnedService.add(earnedService);
                                        }

                                        //set Adapter
                                        earnedServiceAdapter = new EarnedServiceAdapter(EarnedServiceActivity.this, listEarnedService, new EarnedServiceInterface()
                                        {
                                            @Override
                                            public void onServiceSelected(final String promoCodeId)
                                            {
                                                // Posting defers the connectivity check and the
                                                // dialog to a later main-thread pass, after the
                                                // adapter's tap handling has returned.
                                                recyclerView.post(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        ConnectionDetector cd = new ConnectionDetector(EarnedServiceActivity.this);
                                                        if (cd.isInternetConnected())
                                                        {
                                                            showVehicleList(promoCodeId);
                                                        }
                                                        else
                                                            showError("Please check your internet connection");
                                                    }
                                                });
                                            }
                                        });
                                        recyclerView.setAdapter(earnedServiceAdapter);

                                        // A successful reply with an empty result still ends in
                                        // the error panel, with a "not found" message instead of
                                        // an empty list.
                                        if (listEarnedService.size() > 0)
                                            hideProgress();
                                        else
                                            showError("No Earned service found !!");

                                        break;

                                    case "209":
                                    default:
                                        showError(jsonObject.getString("message"));
                                        // The retry action re-runs the whole method, so the list
                                        // is cleared and progress shown again before the new
                                        // request.
                                        Snackbar.make(recyclerView, jsonObject.getString("message"), Snackbar.LENGTH_SHORT).setAction(AppConfig.KEY_RETRY, new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View view)
                                            {
                                                initWsForEarnedService();
                                            }
                                        }).show();
                                        break;
                                }
                            }
                            else
                                showError("Server is not in connection.Please Try Again Later.");
                        }
                        catch (IOException e)
                        {
                            // IOException comes from reading the body; JSONException covers
                            // malformed JSON and missing keys. Both show the generic panel message
                            // plus the raw exception text as a toast.
                            e.printStackTrace();
                            showError("Server is not in connection.Please Try Again Later.");
                            Toast.makeText(EarnedServiceActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            showError("Server is not in connection.Please Try Again Later.");
                            Toast.makeText(EarnedServiceActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // 400, 404 and 500 are handled exactly like the default branch: the raw error
                    // body is toasted and logged, and the generic error is shown.
                    case 400:
                    case 404:
                    case 500:
                        try
                        {
                            if (response.errorBody() != null)
                            {
                                // Reading the error body can throw IOException; that is only
                                // printed, and the error panel is still shown below.
                                String jsonStr = response.errorBody().string();
                                Toast.makeText(EarnedServiceActivity.this, jsonStr, Toast.LENGTH_SHORT).show();
                                Log.d(TAG, "onResponse: " + jsonStr);
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }

                        showError("Server is not in connection.Please Try Again Later.");
                        Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                        break;

                    default:
                        // Any other HTTP code (for example 401 or 503) takes this path: same
                        // toast, log, panel and Snackbar as the three listed codes.
                        try
                        {
                            if (response.errorBody() != null)
                            {
                                String jsonStr = response.errorBody().string();
                                Toast.makeText(EarnedServiceActivity.this, jsonStr, Toast.LENGTH_SHORT).show();
                                Log.d(TAG, "onResponse: " + jsonStr);
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }

                        // No retry action here, unlike the JSON-status branch; the user has to
                        // reopen the screen.
                        showError("Server is not in connection.Please Try Again Later.");
                        Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t)
            {
                // Called for network errors or when the call cannot complete. It shows the same
                // generic message with no retry action.
                showError("Server is not in connection.Please Try Again Later.");
                Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the user's vehicles into listMyVehicle without touching the progress or error
     * panels. Only HTTP 200 with JSON status "200" adds entries; any other outcome leaves the list
     * empty, and the only visible effect is later in the dialog.
     */
    private void initWsForMyVehicle()
    {
        // Cleared first so a repeat call does not duplicate vehicles.
        listMyVehicle.clear();

        ApiInterface apiInterface = APIClient.getClient("https://203.0.113.10/ServiceAPI/API/").create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getMyVehicle(prefManager.getUserId());

        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response)
            {
                Log.d(TAG, "initWsForMyVehicle onResponse: " + response.code());

                switch (response.code())
                {
                    case 200:
                        try
                        {
                            ResponseBody body = response.body();
                            if (body != null)
                            {
                                String jsonStr = response.body().string();
                                final JSONObject jsonObject = new JSONObject(jsonStr);
                                // Any status other than "200" has no case and falls out with the
                                // list left empty.
                                switch (jsonObject.getString("status"))
                                {
                                    case "200":
                                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                                        for (int i = 0; i < jsonArray.length(); i++)
                                        {
                                            JSONObject object = jsonArray.getJSONObject(i);

                                            String manufacturerName = object.getString("ManufacturerName");
                                            String modelName = object.getString("ModelName");
                                            String fuelType = object.getString("FuelType");
                                            String modelYear = object.getString("ModelYear");
                                            String vehicleRegistrationNo = object.getString("VehicleRegistrationNo");
                                            String vehiclePhoto = object.getString("Photo");
                                            // ClientVehicleId is the id later passed through
                                            // onVehicleSelected and stored as the current vehicle
                                            // id.
                                            String clientVehId = object.getString("ClientVehicleId");
                                            String vehicleType = object.getString("VehicleType");
                                            String variant = object.getString("variant");
                                            String vehicleTypeTxxtLstId = object.getString("VehicleTypeTextListId");
                                            String color = object.getString("Color");

                                            // The argument order differs from the read order:
                                            // vehicleType is third and fuelType fourth, to match
                                            // MyVehicle's constructor.
                                            MyVehicle myVehicle = new MyVehicle(manufacturerName, modelName, vehicleType, fuelType,
                                                    modelYear, vehicleRegistrationNo, vehiclePhoto, clientVehId, variant, vehicleTypeTxxtLstId, color);

                                            listMyVehicle.add(myVehicle);
                                        }
                                        break;
                                }
                            }
                            else
                                Toast.makeText(EarnedServiceActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        }
                        catch (IOException e)
                        {
                            // Read and parse failures are only logged, so the user sees no message
                            // from this request.
                            Log.d(TAG, "onResponse: " + e.getLocalizedMessage());
                        }
                        catch (JSONException e)
                        {
                            Log.d(TAG, "onResponse: " + e.getLocalizedMessage());
                        }
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t)
            {

            }
        });
    }

    /**
     * Builds a new bottom dialog on every promo tap, listing the vehicles already held in memory.
     * pcId is carried through to the validation call once a vehicle is picked.
     */
    private void showVehicleList(final String pcId)
    {
        // Inflated with a null parent because the AlertDialog supplies the container via setView.
        final View dialogView = LayoutInflater.from(EarnedServiceActivity.this).inflate(R.layout.layout_dialog_my_vehicle, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(EarnedServiceActivity.this);
        // Not cancelable: only the close icon, picking a vehicle, or the Add Vehicle panel
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setView(dialogView);

        final AlertDialog alertDialog = dialog.create();

        // The window can be null, so size, animation style, button brightness and bottom gravity
        // are applied only when it exists.
        if (alertDialog.getWindow() != null)
        {
            alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
            alertDialog.getWindow().getAttributes().buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
            alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        }

        // These views belong to the dialog layout, so they are looked up on dialogView rather than
        // on the activity.
        final RecyclerView recycleViewMyVehicle = dialogView.findViewById(R.id.recycleViewMyVehicle);
        LinearLayout linearProgress = dialogView.findViewById(R.id.linearProgress);
        LinearLayout linearAddVehicle = dialogView.findViewById(R.id.linearAddVehicle);
        ImageView imgCloseDialog = dialogView.findViewById(R.id.imgCloseDialog);

        recycleViewMyVehicle.setLayoutManager(new LinearLayoutManager(dialogView.getContext()));

        imgCloseDialog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The close icon dismisses the dialog only if it is still showing.
                if (alertDialog.isShowing())
                    alertDialog.dismiss();
            }
        });

        // The dialog's progress panel is always hidden, because the data is already in memory. A
        // non-empty list shows the vehicles; an empty one shows only the Add Vehicle panel.
        if (listMyVehicle.size() > 0)
        {
            linearProgress.setVisibility(View.GONE);
            recycleViewMyVehicle.setVisibility(View.VISIBLE);
            linearAddVehicle.setVisibility(View.GONE);

            recycleViewMyVehicle.setAdapter(new MyVehicleAdapter(dialogView.getContext(), listMyVehicle, new MyVehicleInterface()
            {
                @Override
                public void onVehicleSelected(String vehicleId, String vehicleName, String vehiclePhoto, String fuelType, String vehicleType, String vehicleTypeTxtlstId, String vehicleRegistrationNo, String color)
                {
                    // The chosen vehicle is written to PrefManager before validation because
                    // initWsToValidatePromoCodeByUserId reads getCurrentVehicleId for its request.
                    prefManager.setCurrentVehicleId(vehicleId);
                    prefManager.setCurrentVehicleName(vehicleName);
                    prefManager.setCurrentVehiclePhoto(vehiclePhoto);
                    prefManager.setCurrentVehicleFuelType(fuelType);
                    prefManager.setCurrentVehicleType(vehicleType);
                    prefManager.setCurrentVehicleTypeTextListId(vehicleTypeTxtlstId);
                    prefManager.setCuurentVehicleRegNo(vehicleRegistrationNo);
                    prefManager.setCurrentVehicleColor(color);

                    // The dialog is closed before the request starts, so the ProgressDialog that
                    // follows is not stacked on top of it.
                    if (alertDialog.isShowing())
                        alertDialog.dismiss();

                    // Without connectivity the user gets only a toast, while the vehicle choice
                    // already stored in preferences stays.
                    ConnectionDetector cd = new ConnectionDetector(EarnedServiceActivity.this);
                    if (cd.isInternetConnected())
                    {
                        initWsToValidatePromoCodeByUserId(pcId);
                    }
                    else
                        Toast.makeText(EarnedServiceActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onVehicleRemoved(String clientVehId)
                {

                }
            }));
        }
        else
        {
            linearProgress.setVisibility(View.GONE);
            recycleViewMyVehicle.setVisibility(View.GONE);
            linearAddVehicle.setVisibility(View.VISIBLE);

            // With no vehicles, tapping the panel closes the dialog and opens AddVehicleActivity.
            // listMyVehicle is not reloaded here.
            linearAddVehicle.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (alertDialog.isShowing())
                        alertDialog.dismiss();

                    Intent intent = new Intent(dialogView.getContext(), AddVehicleActivity.class);
                    startActivity(intent);
                }
            });
        }

        // Shown last, after both branches have set up the panel visibility and listeners.
        alertDialog.show();
    }

    /**
     * Asks the server whether the promo code applies to the current vehicle for this user. A
     * non-cancelable ProgressDialog blocks the screen until a reply or failure dismisses it.
     */
    private void initWsToValidatePromoCodeByUserId(String promocodeId)
    {
        final ProgressDialog progressDialog = new ProgressDialog(EarnedServiceActivity.this);
        progressDialog.setMessage(AppConfig.KEY_LOADING);
        progressDialog.setCancelable(false);
        progressDialog.show();

        ApiInterface apiInterface = APIClient.getClient("https://203.0.113.10/ServiceAPI/API/").create(ApiInterface.class);
        // Argument order is vehicle id, promo code id, then user id.
        Call<ResponseBody> call = apiInterface.validatePromoCodeByUserId(prefManager.getCurrentVehicleId(),
                promocodeId, prefManager.getUserId());
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response)
            {
                Log.d(TAG, "initWsToValidatePromoCodeByUserId onResponse: " + response.code());

                switch (response.code())
                {
                    case 200:
                        if (response.body() != null)
                        {
                            try
                            {
                                String jsonStr = response.body().string();

                                JSONObject jObj = new JSONObject(jsonStr);
                                // Unlike the other two requests, no JSON "status" field is
                                // checked; the "result" array is read directly, and a missing key
                                // goes to the JSONException catch.
                                JSONArray jsonArray = jObj.getJSONArray("result");
                                // An empty result changes nothing; the progress dialog is just
                                // dismissed further down.
                                if (jsonArray.length() > 0)
                                {
                                    JSONObject obj = jsonArray.getJSONObject(0);

                                    JSONArray jsonArrayData = obj.getJSONArray("Data");
                                    JSONArray jsonArrayPromoCodedetails = obj.getJSONArray("PromoCodeDetails");

                                    // The whole Services table is cleared before inserting, so it
                                    // holds only this code's services for the chosen vehicle.
                                    DbHelper dbHelper = new DbHelper(EarnedServiceActivity.this);
                                    dbHelper.deleteTable("Services");

                                    // An empty "Data" array means the code does not apply to this
                                    // vehicle. The user gets a toast and stays on this screen.
                                    if (jsonArrayData.length() > 0)
                                    {
                                        for (int j = 0; j < jsonArrayData.length(); j++)
                                        {
                                            JSONObject object = jsonArrayData.getJSONObject(j);

                                            String text = object.getString("Text");
                                            String textListId = object.getString("TextListId");
                                            String serviceDesc = object.getString("Text2");

                                            String rate = object.getString("Rate");
                                            // If Utils.isEmpty returns an empty string for the
                                            // rate, "0.00" is stored instead, so every row has a
                                            // numeric-looking rate.
                                            if (Utils.isEmpty(rate, "").equals(""))
                                                rate = "0.00";

                                            //insert data in sqlite db
                                            dbHelper.insertService(textListId, text, serviceDesc, rate);
                                        }

                                        // If "PromoCodeDetails" is empty, the services are stored
                                        // but nothing opens; the progress dialog is still
                                        // dismissed below.
                                        if (jsonArrayPromoCodedetails.length() > 0)
                                        {
                                            // Each entry overwrites the same preference keys, so
                                            // with several entries the last one wins.
                                            for (int k = 0; k < jsonArrayPromoCodedetails.length(); k++)
                                            {
                                                JSONObject objectPromoCode = jsonArrayPromoCodedetails.getJSONObject(k);

                                                String promoCodeId = objectPromoCode.getString("PromoCodeId");
                                                String promoCodeName = objectPromoCode.getString("PromoCodeName");
                                                String remark = objectPromoCode.getString("Remark");

                                                prefManager.setPromoCodeId(promoCodeId);
                                                // getString returns the text "null" for a JSON null.
                                                // A real remark is prefixed with the name, e.g. name
                                                // "SAVE10" and remark "on wash" give "SAVE10 on
                                                // wash". A null remark is stored as the text "null".
                                                if (!remark.equalsIgnoreCase("null"))
                                                    remark = promoCodeName + " " + remark;
                                                prefManager.setPromoCodeName(promoCodeName);
                                                prefManager.setPromoCodeDesc(remark);
                                            }

                                            // The dialog is dismissed before the next screen
                                            // starts, so it does not stay over the outgoing
                                            // activity.
                                            Utils.dismissDialog(progressDialog);
                                            // Records entry-path values in preferences before
                                            // PickUpTimeAddressActivity starts; this activity
                                            // stays in the back stack.
                                            prefManager.setIsFrom("Offer");
                                            prefManager.setAddAddressFrom("BookService");
                                            Intent intent = new Intent(EarnedServiceActivity.this, PickUpTimeAddressActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                    else
                                        Toast.makeText(EarnedServiceActivity.this, "Promo code is not applicable on selected vehicle.", Toast.LENGTH_SHORT).show();
                                }

                                // Reached on every path through the parsed body, so the dialog is
                                // dismissed on the empty-result and not-applicable paths too.
                                Utils.dismissDialog(progressDialog);
                            }
                            catch (IOException e)
                            {
                                // Read or parse errors only dismiss the dialog and print the
                                // trace; the user sees no message.
                                e.printStackTrace();
                                Utils.dismissDialog(progressDialog);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                Utils.dismissDialog(progressDialog);
                            }
                        }
                        else
                            Utils.dismissDialog(progressDialog);
                        break;

                    case 400:
                    case 404:
                    case 500:
                        // 400, 404, 500 and every other code behave the same: dismiss the dialog
                        // and show the generic Snackbar on the main list.
                        Utils.dismissDialog(progressDialog);
                        Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                        break;

                    default:
                        Utils.dismissDialog(progressDialog);
                        Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t)
            {
                // Network failure also has to dismiss the dialog, or the screen would stay
                // blocked.
                Utils.dismissDialog(progressDialog);
                Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loading state: shows the progress panel and hides both the error panel and the content.
     */
    private void showProgress()
    {
        mShimmerViewContainer.setAutoStart(true);
        linearError.setVisibility(View.GONE);
        linearProgress.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    private void hideProgress()
    {
        // Content state: stops the shimmer and leaves only the scroll view visible.
        mShimmerViewContainer.stopShimmerAnimation();
        linearError.setVisibility(View.GONE);
        linearProgress.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Error state for no connection, an empty list or a server failure. Stops the shimmer, hides
     * the content and shows the message in the error panel.
     */
    private void showError(String message)
    {
        mShimmerViewContainer.stopShimmerAnimation();
        linearError.setVisibility(View.VISIBLE);
        linearProgress.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        lblErrorMsg.setText(message);
    }
}
