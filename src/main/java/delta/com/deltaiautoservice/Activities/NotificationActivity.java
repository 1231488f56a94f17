/*
 * Fetches the signed-in user's notifications from the web service and lists them, with two tabs
 * that switch between active and inactive entries. After a 500 ms delay, init() checks
 * connectivity and calls initWsForNotification(), which parses the JSON body into
 * listNotification, the full list every later filter reads. The list opens showing only active
 * entries, and the tab labels show both counts. Clicking a tab re-filters listNotification through
 * setData(). showProgress(), hideProgress() and showError() are the only places that switch
 * between the shimmer placeholder, the list and the error panel.
 */
package delta.com.deltaiautoservice.Activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;

import delta.com.deltaiautoservice.Adapters.NotificaitonAdapter;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Pojo.Notifications;
import delta.com.deltaiautoservice.R;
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
import retrofit2.Response;

public class NotificationActivity extends AppCompatActivity {
    private static final String TAG = "NotificationActivity";
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private LinearLayout linearError;
    private LinearLayout linearProgress;
    private LinearLayout linearRadio;
    private TextView lblErrorMsg;
    private TextView lblActive;
    private TextView lblInActive;
    private ShimmerFrameLayout mShimmerViewContainer;
    private PrefManager prefManagaer;
    /**
     * Public message used whenever the current filter yields no rows, both after loading and after
     * a tab switch.
     */
    public static final String NO_NOTIFICATION = "No notification found !!";

    /**
     * Every parsed notification, active or not; it is cleared only at the start of a fetch, and
     * the adapter is always given a filtered copy of it.
     */
    private List<Notifications> listNotification = new ArrayList<>();
    private NotificaitonAdapter notificationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Utils.initStatusBar(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Notifications");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        prefManagaer = new PrefManager(this);
        layoutManager = new LinearLayoutManager(this);
        init();
    }

    /**
     * Binds the views, starts the shimmer and wires both tabs to one listener before any data
     * exists, so a tab tapped early filters an empty list and shows the no-notification message.
     */
    private void init() {
        recyclerView = findViewById(R.id.recyclerViewPickUpDrop);
        linearError = findViewById(R.id.linearError);
        linearProgress = findViewById(R.id.linearProgressBar);
        lblErrorMsg = findViewById(R.id.lblErrorMsg);
        mShimmerViewContainer = findViewById(R.id.mShimmerViewContainer);
        linearRadio = findViewById(R.id.linearRadio);
        lblActive = findViewById(R.id.lblActive);
        lblInActive = findViewById(R.id.lblInactive);
        recyclerView.setLayoutManager(layoutManager);

        mShimmerViewContainer.startShimmerAnimation();
        lblActive.setOnClickListener(listenerRadio);
        lblInActive.setOnClickListener(listenerRadio);

        // The check and request run half a second later on the main thread's queue, so the shimmer
        // is visible first; without a connection the request is never made and the error panel
        // replaces the shimmer.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (new ConnectionDetector(NotificationActivity.this).isInternetConnected())
                    initWsForNotification();
                else
                    showError("Please check your internet connection");
            }
        }, 500);
    }

    /**
     * Clearing the list and detaching the adapter first means no rows from an earlier load survive
     * if this fetch fails.
     */
    private void initWsForNotification() {
        listNotification.clear();
        recyclerView.setAdapter(null);
        showProgress();
        // Each call builds a new client from a fixed base URL and asks for notifications for the
        // user id held in PrefManager.
        ApiInterface userService = APIClient.getClient("https://203.0.113.10/ServiceAPI/API/").create(ApiInterface.class);
        Call<ResponseBody> call = userService.getNotification(prefManagaer.getUserId());

        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "initWsForNotification onResponse: " + response.code());
                // The HTTP code is checked first; only 200 goes on to parse the body, and every
                // other code, like a transport failure in onFailure, ends in the same generic
                // server message.
                switch (response.code()) {
                    case 200:
                        try {
                            if (response.body() != null) {
                                String myResponse = response.body().string();
                                JSONObject jsonObject = new JSONObject(myResponse);
                                // The body has its own "status" field, a string, so an HTTP 200
                                // can still carry an application error such as "209", whose
                                // "message" field is shown as is.
                                String status = jsonObject.getString("status");
                                switch (status) {
                                    case "200":
                                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                                        List<Notifications> listActiveNotification =  new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            // getString throws JSONException when a key is
                                            // missing, which aborts the loop and falls to the
                                            // generic error; entries already added to
                                            // listNotification stay there.
                                            String notificationId = jsonObject1.getString("NotificationId");
                                            String type = jsonObject1.getString("Type");
                                            String callId = jsonObject1.getString("CallId");
                                            String clientId= jsonObject1.getString("ClientId");
                                            String driverEmpId = jsonObject1.getString("DriverEmpId");
                                            String supervisorEmpId = jsonObject1.getString("SupervisorEmpId");
                                            String driverMsg = jsonObject1.getString("DriverMsg");
                                            String supervisorMsg = jsonObject1.getString("SupervisorMsg");
                                            String clientMsg = jsonObject1.getString("ClientMsg");
                                            String addedOn = jsonObject1.getString("AddedOn");
                                            String isActive = jsonObject1.getString("IsActive");
                                            String notificationStatus = jsonObject1.getString("Status");
                                            String callNo = jsonObject1.getString("CallNo");
                                            String serviceGroupName = jsonObject1.getString("ServiceGroupName");
                                            String serviceGroupId = jsonObject1.getString("ServiceGroupId");
                                            String clientVehicleId = jsonObject1.getString("ClientVehicleId");
                                            String manufacturerName = jsonObject1.getString("ManufacturerName");
                                            String modelName = jsonObject1.getString("ModelName");
                                            String fuelType = jsonObject1.getString("FuelType");
                                            String pickUpType = jsonObject1.getString("PickUpType");
                                            String callStatus = jsonObject1.getString("CallStatus");
                                            String amcId = jsonObject1.getString("AMCId");
                                            String photo = jsonObject1.getString("Photo");
                                            String isPromotional = jsonObject1.getString("IsPromotional");

                                            Notifications notifications = new Notifications(notificationId, type, callId,
                                                    clientId, driverEmpId, supervisorEmpId, driverMsg, supervisorMsg,
                                                    clientMsg, addedOn, isActive, notificationStatus, callNo, serviceGroupName,
                                                    serviceGroupId, clientVehicleId, manufacturerName, modelName,
                                                    fuelType, pickUpType, callStatus, amcId, photo, isPromotional);
                                            listNotification.add(notifications);
                                            // Activity is decided by a case-insensitive text
                                            // match, so "true" and "TRUE" both count and any other
                                            // value counts as inactive.
                                            if (isActive.equalsIgnoreCase("true"))
                                                listActiveNotification.add(notifications);
                                        }

                                        // The first screen always shows the active filter,
                                        // matching the Active tab.
                                        notificationAdapter = new NotificaitonAdapter(NotificationActivity.this, listActiveNotification);
                                        recyclerView.setAdapter(notificationAdapter);
                                    // Counts are derived from the two lists: for 5 parsed entries
                                    // with 3 active, the labels read "Active (3)" and "Inactive
                                    // (2)".
                                    if (listNotification.size() > 0) {
                                        String active = "Active (" + String.valueOf(listActiveNotification.size()) + ")";
                                        String inactive = "Inactive (" + String.valueOf(listNotification.size() - listActiveNotification.size()) + ")";
                                        lblActive.setText(active);
                                        lblInActive.setText(inactive);
                                        // If every entry is inactive, the error panel is shown,
                                        // but showError keeps the tab row visible because
                                        // listNotification is not empty, so the user can still
                                        // open the Inactive tab.
                                        if (listActiveNotification.size() > 0)
                                            hideProgress();
                                        else
                                            showError(NO_NOTIFICATION);
                                    } else
                                        showError(NO_NOTIFICATION);
                                        break;

                                    case "209":
                                        showError(jsonObject.getString("message"));
                                        break;

                                    default:
                                        showError(jsonObject.getString("message"));
                                        break;
                                }
                            } else {
                                showError("Server is not in connection.Please Try Again Later.");
                            }
                        } catch (IOException e) {
                            showError("Server is not in connection.Please Try Again Later.");
                            e.printStackTrace();
                        } catch (JSONException e) {
                            showError("Server is not in connection.Please Try Again Later.");
                            e.printStackTrace();
                        }
                        break;

                    case 400:
                    case 500:
                    case 404:
                        showError("Server is not in connection.Please Try Again Later.");
                        break;

                    default:
                        showError("Server is not in connection.Please Try Again Later.");
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                showError("Server is not in connection.Please Try Again Later.");
            }
        });
    }

    /**
     * Hides the tab row, error panel and list and shows the progress layout; the shimmer itself
     * was started in init(), and this only sets it to start on its own.
     */
    private void showProgress() {
        linearRadio.setVisibility(View.GONE);
        mShimmerViewContainer.setAutoStart(true);
        linearError.setVisibility(View.GONE);
        linearProgress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Shows the tab row and list and stops the shimmer; called only when the current filter has at
     * least one row.
     */
    private void hideProgress() {
        linearRadio.setVisibility(View.VISIBLE);
        mShimmerViewContainer.stopShimmerAnimation();
        linearError.setVisibility(View.GONE);
        linearProgress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * The tab row's visibility follows listNotification, not the filtered list, so tabs stay
     * usable whenever any notification was loaded.
     */
    private void showError(String message) {
        mShimmerViewContainer.stopShimmerAnimation();
        linearRadio.setVisibility(listNotification.isEmpty() ? View.GONE : View.VISIBLE);
        linearError.setVisibility(View.VISIBLE);
        linearProgress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        lblErrorMsg.setText(message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow, enabled in onCreate, simply closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles both tabs: the clicked one gets the primary-colour background and bold text, the
     * other is cleared, and the matching filter is applied.
     */
    private View.OnClickListener listenerRadio = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.lblActive:
                    lblActive.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    lblActive.setTypeface(lblActive.getTypeface(), Typeface.BOLD);
                    lblInActive.setBackgroundColor(Color.TRANSPARENT);
                    lblInActive.setTypeface(lblInActive.getTypeface(), Typeface.NORMAL);
                    setData("true");
                    break;

                case R.id.lblInactive:
                    lblInActive.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    lblInActive.setTypeface(lblInActive.getTypeface(), Typeface.BOLD);
                    lblActive.setBackgroundColor(Color.TRANSPARENT);
                    lblActive.setTypeface(lblInActive.getTypeface(), Typeface.NORMAL);
                    setData("false");
                    break;
            }
        }
    };

    /**
     * Builds a new adapter over the entries of listNotification whose IsActive text equals the
     * argument, ignoring case; "true" selects active and "false" inactive.
     */
    @SuppressLint("SetTextI18n")
    public void setData(String isActive) {
        List<Notifications> listActiveNotification =  new ArrayList<>();
        for (Notifications notifications : listNotification){
            if (notifications.getIsActive().equalsIgnoreCase(isActive))
                listActiveNotification.add(notifications);
        }
        notificationAdapter = new NotificaitonAdapter(this, listActiveNotification);
        // The adapter is detached before the new one is attached, so the list is rebuilt from the
        // new data.
        recyclerView.setAdapter(null);
        recyclerView.setAdapter(notificationAdapter);
        // An empty result shows NO_NOTIFICATION, with the tab row kept visible when any data was
        // loaded.
        if (listActiveNotification.size() > 0)
            hideProgress();
        else
            showError(NO_NOTIFICATION);

    }
}
