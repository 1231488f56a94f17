/*
 * Shows the user's active notifications in a list, with a count badge. After a 500 ms shimmer
 * placeholder it checks connectivity, requests the user's notifications from the web service and
 * parses the raw JSON by hand. It keeps only items marked active and binds them to the
 * RecyclerView. Three containers (progress, error and main list) are switched by showProgress,
 * hideProgress and showError, so only one of them is visible at a time. init must run after
 * setContentView because it looks up every view that the asynchronous callback later writes to.
 */
package delta.com.deltaiautoservice.Activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;

import delta.com.deltaiautoservice.Adapters.NotificaitonAdapter;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Pojo.Notifications;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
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

public class RecentNotificationActivity extends AppCompatActivity {

    /**
     * Log tag, used only to log the HTTP response code of the notification request.
     */
    private final static String TAG = "NotificationActivity";

    private RecyclerView recyclerView;
    /**
     * Backing list for the adapter. It is reused across loads: it is cleared before each request
     * and then filled in onResponse with active items only.
     */
    private List<Notifications> listNotification = new ArrayList<>();
    /**
     * The progress, error and main containers are shown one at a time by the three state methods
     * below.
     */
    private LinearLayout linearError, linearProgress, linearMain;
    private TextView lblErrorMsg, lblCount;
    private CardView cardCount;
    private NotificaitonAdapter notificationAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Shimmer placeholder. It is started in init and stopped again by hideProgress or showError.
     */
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Supplies the user id that is sent as the only request parameter.
     */
    private PrefManager prefManagaer;


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_notification);


        Utils.initStatusBar(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Notifications");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Must exist before init runs, because the delayed request reads the user id from it.
        prefManagaer = new PrefManager(this);

        // Created here and attached to the RecyclerView in init, before any adapter is set.
        layoutManager = new LinearLayoutManager(this);

        init();

    }

    private void init() {

        recyclerView = findViewById(R.id.recyclerViewPickUpDrop);
        linearError = findViewById(R.id.linearError);
        linearProgress = findViewById(R.id.linearProgressBar);
        lblErrorMsg = findViewById(R.id.lblErrorMsg);
        lblCount = findViewById(R.id.lblCount);
        cardCount = findViewById(R.id.cardCount);
        linearMain = findViewById(R.id.linearMain);
        mShimmerViewContainer = findViewById(R.id.mShimmerViewContainer);

        recyclerView.setLayoutManager(layoutManager);
        // The shimmer starts right away so the screen is animated during the 500 ms delay and the
        // request that follows.
        mShimmerViewContainer.startShimmerAnimation();

        final Handler handler = new Handler();
        // The Handler is created on the main thread, so the Runnable runs there after 500 ms.
        // Connectivity is therefore checked when the delay ends, not when onCreate runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (new ConnectionDetector(RecentNotificationActivity.this).isInternetConnected()) {
                    initWsForNotification();
                } else {
                    showError("Please check your internet connection");
                }

            }
        }, 500);

    }

    /**
     * Reloads the list. It resets the list and adapter, shows the progress state, then sends the
     * request asynchronously. The callback then ends in exactly one state: the list with its
     * count, or the error view with a message.
     */
    private void initWsForNotification() {

        // Clearing the list and detaching the adapter first keeps rows from an earlier load off
        // the screen while the new request is pending.
        listNotification.clear();
        recyclerView.setAdapter(null);

        showProgress();

        ApiInterface service = APIClient.getClient("https://203.0.113.10/AutoServiceAPI/API/").create(ApiInterface.class);
        // The body is requested as a raw ResponseBody and parsed with org.json below, not
        // converted to model objects by Retrofit.
        final Call<ResponseBody> call = service.getNotification(prefManagaer.getUserId());

        // Retrofit on Android delivers these callbacks on the main thread, which is why views are
        // updated directly inside them.
        call.enqueue(new Callback<ResponseBody>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                Log.d(TAG, "initWsForNotification onResponse: " + response.code());

                // Two levels of status are checked. First the HTTP code, then, only for HTTP 200,
                // the "status" string inside the JSON body.
                switch (response.code()) {
                    case 200:

                        try {

                            JSONObject jsonObject, jsonObjectResponse;

                            if (response.body() != null) {

                                // body().string() reads the whole stream, and a response body can
                                // be consumed only once, so the text is parsed a single time here.
                                jsonObjectResponse = new JSONObject(response.body().string());
                                String status = jsonObjectResponse.getString("status");


                                // The status is compared as text. "200" carries the list, "209"
                                // and any other value show the server's "message" field, and a
                                // missing "message" ends in the catch block.
                                switch (status) {
                                    case "200":

                                        JSONArray jsonArrayResult = jsonObjectResponse.getJSONArray("result");

                                        // Every field is read with getString, which throws when a
                                        // key is missing. One bad item aborts the whole parse into
                                        // the catch block, before any adapter is set.
                                        for (int i = 0; i < jsonArrayResult.length(); i++) {

                                            jsonObject = jsonArrayResult.getJSONObject(i);

                                            String notificationId = jsonObject.getString("NotificationId");
                                            String type = jsonObject.getString("Type");
                                            String callId = jsonObject.getString("CallId");
                                            String clientId = jsonObject.getString("ClientId");
                                            String driverEmpId = jsonObject.getString("DriverEmpId");
                                            String supervisorEmpId = jsonObject.getString("SupervisorEmpId");
                                            String driverMsg = jsonObject.getString("DriverMsg");
                                            String supervisorMsg = jsonObject.getString("SupervisorMsg");
                                            String clientMsg = jsonObject.getString("ClientMsg");
                                            String addedOn = jsonObject.getString("AddedOn");
                                            String isActive = jsonObject.getString("IsActive");
                                            String orderStatus = jsonObject.getString("Status");
                                            String callNo = jsonObject.getString("CallNo");
                                            String serviceGroupName = jsonObject.getString("ServiceGroupName");
                                            String serviceGroupId = jsonObject.getString("ServiceGroupId");
                                            String clientVehicleId = jsonObject.getString("ClientVehicleId");
                                            String manufacturerName = jsonObject.getString("ManufacturerName");
                                            String modelName = jsonObject.getString("ModelName");
                                            String fuelType = jsonObject.getString("FuelType");
                                            String pickUpType = jsonObject.getString("PickUpType");
                                            String callStatus = jsonObject.getString("CallStatus");
                                            String AMCId = jsonObject.getString("AMCId");
                                            String photo = jsonObject.getString("Photo");
                                            String isPromotional = jsonObject.getString("IsPromotional");

                                            // An item is skipped when Utils.isEmpty(isActive,
                                            // NAString) returns NAString. Otherwise it is kept
                                            // only if IsActive equals "true" ignoring case, so
                                            // "True" is kept and "false" is dropped.
                                            if (!Utils.isEmpty(isActive, AppConfig.NAString).equals(AppConfig.NAString)) {

                                                if (isActive.equalsIgnoreCase("true")) {

                                                    Notifications notifications = new Notifications(notificationId, type, callId, clientId, driverEmpId, supervisorEmpId, driverMsg,
                                                            supervisorMsg, clientMsg, addedOn, isActive, orderStatus, callNo, serviceGroupName, serviceGroupId, clientVehicleId,
                                                            manufacturerName, modelName, fuelType, pickUpType, callStatus, AMCId, photo, isPromotional);
                                                    listNotification.add(notifications);
                                                }

                                            }

                                        }

                                        // The adapter is set even when nothing was kept, so the
                                        // RecyclerView always reflects this load.
                                        notificationAdapter = new NotificaitonAdapter(RecentNotificationActivity.this, listNotification);
                                        recyclerView.setAdapter(notificationAdapter);

                                        // The kept count chooses the outcome. For example, 5
                                        // results of which 3 are active show the list with the
                                        // badge at "3". 0 kept shows the no_notification text in
                                        // the error view with the badge at "0". The badge
                                        // animation replays on every load.
                                        if (listNotification.size() > 0) {
                                            hideProgress();
                                            lblCount.setText(String.valueOf(listNotification.size()));
                                            Animation animRightSwipe = AnimationUtils.loadAnimation(RecentNotificationActivity.this,
                                                    R.anim.right_swipe);
                                            cardCount.startAnimation(animRightSwipe);
                                        } else {
                                            showError(getResources().getString(R.string.no_notification));
                                            lblCount.setText("0");
                                            Animation animRightSwipe = AnimationUtils.loadAnimation(RecentNotificationActivity.this,
                                                    R.anim.right_swipe);
                                            cardCount.startAnimation(animRightSwipe);
                                        }

                                        break;
                                    case "209":
                                        showError(jsonObjectResponse.getString("message"));
                                        lblCount.setText("0");
                                        Animation animRightSwipe = AnimationUtils.loadAnimation(RecentNotificationActivity.this,
                                                R.anim.right_swipe);
                                        cardCount.startAnimation(animRightSwipe);
                                        break;
                                    default:
                                        showError(jsonObjectResponse.getString("message"));
                                        lblCount.setText("0");
                                        Animation animRightSwipe1 = AnimationUtils.loadAnimation(RecentNotificationActivity.this,
                                                R.anim.right_swipe);
                                        cardCount.startAnimation(animRightSwipe1);
                                        break;
                                }

                            } else {
                                // A 200 response with a null body shows the error view, but leaves
                                // the badge text and animation untouched.
                                showError("Server is not in connection.Please Try Again Later.");
                            }

                        } catch (IOException | JSONException e) {
                            showError("Server is not in connection.Please Try Again Later.");
                            e.printStackTrace();
                        }
                        break;
                    // 400, 404, 500 and any other non-200 code are all treated the same: generic
                    // error message, badge "0", badge animation.
                    case 400:
                        showError("Server is not in connection.Please Try Again Later.");
                        lblCount.setText("0");
                        Animation animRightSwipe = AnimationUtils.loadAnimation(RecentNotificationActivity.this,
                                R.anim.right_swipe);
                        cardCount.startAnimation(animRightSwipe);
                        break;
                    case 404:
                        showError("Server is not in connection.Please Try Again Later.");
                        lblCount.setText("0");
                        Animation animRightSwipe1 = AnimationUtils.loadAnimation(RecentNotificationActivity.this,
                                R.anim.right_swipe);
                        cardCount.startAnimation(animRightSwipe1);
                        break;
                    case 500:
                        showError("Server is not in connection.Please Try Again Later.");
                        lblCount.setText("0");
                        Animation animRightSwipe2 = AnimationUtils.loadAnimation(RecentNotificationActivity.this,
                                R.anim.right_swipe);
                        cardCount.startAnimation(animRightSwipe2);
                        break;
                    default:
                        showError("Server is not in connection.Please Try Again Later.");
                        lblCount.setText("0");
                        Animation animRightSwipe3 = AnimationUtils.loadAnimation(RecentNotificationActivity.this,
                                R.anim.right_swipe);
                        cardCount.startAnimation(animRightSwipe3);
                        break;
                }


            }

            // Runs for failures where no HTTP response arrived at all, and shows the same result
            // as a non-200 code.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable throwable) {
                showError("Server is not in connection.Please Try Again Later.");
                lblCount.setText("0");
                Animation animRightSwipe = AnimationUtils.loadAnimation(RecentNotificationActivity.this,
                        R.anim.right_swipe);
                cardCount.startAnimation(animRightSwipe);
            }
        });

    }


    /**
     * Shows only the progress container. The shimmer is just set to auto-start here, because init
     * already started it.
     */
    public void showProgress() {

        mShimmerViewContainer.setAutoStart(true);

        linearError.setVisibility(View.GONE);
        linearProgress.setVisibility(View.VISIBLE);
        linearMain.setVisibility(View.GONE);

    }

    /**
     * Used only after a non-empty load: stops the shimmer and shows the list container.
     */
    public void hideProgress() {

        mShimmerViewContainer.stopShimmerAnimation();

        linearError.setVisibility(View.GONE);
        linearProgress.setVisibility(View.GONE);
        linearMain.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the shimmer, shows only the error container and puts the given message in it. Callers
     * set the badge text separately.
     */
    public void showError(String strMsg) {

        mShimmerViewContainer.stopShimmerAnimation();

        linearError.setVisibility(View.VISIBLE);
        linearProgress.setVisibility(View.GONE);
        linearMain.setVisibility(View.GONE);

        lblErrorMsg.setText(strMsg);
    }

    /**
     * The toolbar's up button closes the screen instead of navigating to a parent activity.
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
}
