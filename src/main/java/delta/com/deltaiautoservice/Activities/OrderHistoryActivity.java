/*
 * Fetches and lists the signed-in user's past orders. onCreate sets up the toolbar, font and
 * PrefManager, then init binds the views, starts the shimmer placeholder and, after a 500 ms
 * delay, checks connectivity before calling initWsToGetHistory. That method clears the list, shows
 * the progress panel and requests history for prefManager.getUserId() through Retrofit. The
 * callback parses the JSON into OrderHisotry objects, hands them to OrderHistoryAdapter and
 * switches to the list or to the error panel. The progress, list and error panels are switched by
 * showProgress, hideProgress and showError, and each of these leaves exactly one panel visible.
 */
package delta.com.deltaiautoservice.Activities;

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
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;

import delta.com.deltaiautoservice.Adapters.OrderHistoryAdapter;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Pojo.OrderHisotry;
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

public class OrderHistoryActivity extends AppCompatActivity {
    private static final String TAG = "OrderHistoryActivity";

    private RecyclerView recyclerView;
    private OrderHistoryAdapter orderHistoryAdapter;
    /**
     * Cleared at the start of every fetch, including Snackbar retries, so a new request does not
     * append to earlier results.
     */
    private List<OrderHisotry> listOrderHisotry = new ArrayList<>();

    Calligrapher calligrapher;
    PrefManager prefManager;

    private TextView lblError;
    /**
     * linearProress holds the loading panel and linearError holds the message panel. Both are
     * toggled only through the three show and hide methods.
     */
    LinearLayout linearError,linearProress;
    private ShimmerFrameLayout mShimmerViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        Utils.initStatusBar(OrderHistoryActivity.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle(getResources().getString(R.string.lbl_order_history));
        setSupportActionBar(toolbar);

        // Created before init because the fetch reads getUserId from it.
        prefManager = new PrefManager(OrderHistoryActivity.this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        calligrapher = new Calligrapher(OrderHistoryActivity.this);
        calligrapher.setFont(this, "EncodeSans-Regular.ttf", true);
        init();
    }

    private void init()
    {
        recyclerView = findViewById(R.id.recyclerOrderHistory);
        lblError = findViewById(R.id.lblErrorMessage);
        linearError = findViewById(R.id.linearErrorMessage);
        linearProress = findViewById(R.id.linearProgressBar);

        mShimmerViewContainer = findViewById(R.id.mShimmerViewContainer);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(OrderHistoryActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The shimmer is started here, once. Both hideProgress and showError stop it when the
        // fetch ends.
        mShimmerViewContainer.startShimmerAnimation();
        Handler handler = new Handler();
        // The 500 ms delay runs on the main looper. Without a connection only a Snackbar appears
        // and no fetch starts, and that Snackbar has no retry action.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                ConnectionDetector cd = new ConnectionDetector(OrderHistoryActivity.this);
                if (cd.isInternetConnected())
                {
                    initWsToGetHistory();
                }
                else
                {
                    Snackbar noInternetConnSnackbar = Snackbar.make(recyclerView, "Please check your internet connection", Snackbar.LENGTH_LONG);
                    noInternetConnSnackbar.show();
                }
            }
        }, 500);

    }

    /**
     * Entry point for the first load and for the retry actions. Clearing the list and detaching
     * the adapter before showProgress makes sure no stale rows remain from an earlier attempt.
     */
    private void initWsToGetHistory()
    {
        listOrderHisotry.clear();
        recyclerView.setAdapter(null);
        showProgress();
        ApiInterface mApiInterface;
        mApiInterface = APIClient.getClient("https://203.0.113.10/ServiceAPI/API/").create(ApiInterface.class);

        Call<ResponseBody> mService = mApiInterface.getOrderHistory(prefManager.getUserId());
        // enqueue runs the request in the background. Retrofit on Android delivers onResponse and
        // onFailure on the main thread, which lets these callbacks change views directly.
        mService.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response)
            {
                Log.d(TAG,"initWsToGetHistory onResponse: "+ response.code());
                // The HTTP code is checked first, and only 200 leads to parsing. Every other code,
                // and onFailure, end in the same handle message.
                switch (response.code())
                {
                    case 200:
                        try
                        {
                            if(response.body() != null)
                            {
                                // The OkHttp body can be read only once, so its text is kept in
                                // resp and parsed from there.
                                String resp = response.body().string();
                                JSONObject obj = new JSONObject(resp);
                                // The JSON carries its own status text, separate from the HTTP
                                // code. "200" builds the list, and "209" or anything else shows
                                // the server message with a retry.
                                String status = obj.getString("status");
                                switch (status)
                                {
                                    case "200":
                                        JSONArray jsonArray = obj.getJSONArray("result");
                                        // Every entry must have all eighteen keys. getString
                                        // throws JSONException on a missing key, which abandons
                                        // the loop and reaches the catch below, so a partly filled
                                        // list is never shown. A JSON null comes through as the
                                        // text "null".
                                        for(int i = 0; i < jsonArray.length(); i++)
                                        {
                                            OrderHisotry mOrderHisotry;
                                            JSONObject objHistory = jsonArray.getJSONObject(i);

                                            String callId = objHistory.getString("CallId");
                                            String callNo = objHistory.getString("CallNo");
                                            String serviceGroupName = objHistory.getString("ServiceGroupName");
                                            String callDate = objHistory.getString("CallDate");
                                            String manufacturerName = objHistory.getString("ManufacturerName");
                                            String modelName = objHistory.getString("ModelName");
                                            String fuelType = objHistory.getString("FuelType");
                                            String vehicleRegistrationNo = objHistory.getString("VehicleRegistrationNo");
                                            String modelYear = objHistory.getString("ModelYear");
                                            String grandTotal = objHistory.getString("GrandTotal");
                                            String callStatus = objHistory.getString("CallStatus");
                                            String serviceGroupId = objHistory.getString("ServiceGroupId");
                                            String cmcCnt = objHistory.getString("AMCCnt");
                                            String invoiceLink = objHistory.getString("InvoiceLink");
                                            String amcId = objHistory.getString("AMCId");
                                            String clientVehicleId = objHistory.getString("ClientVehicleId");
                                            String pickUpType = objHistory.getString("PickUpType");
                                            String isShowInvoice = objHistory.getString("IsShowInvoice");

                                            // All arguments are strings, so the order must match
                                            // the OrderHisotry constructor exactly. A swap would
                                            // compile and silently mix up fields.
                                            mOrderHisotry = new OrderHisotry(callId,callNo,serviceGroupName,callDate,manufacturerName,modelName,fuelType,vehicleRegistrationNo,modelYear,grandTotal,callStatus,serviceGroupId,cmcCnt,invoiceLink,amcId,clientVehicleId,pickUpType,isShowInvoice);
                                            listOrderHisotry.add(mOrderHisotry);
                                        }
                                        // The adapter is attached even when the list is empty, and
                                        // the size then decides the panel. For example,
                                        // "result":[] leads to the error panel with "No previous
                                        // order found.".
                                        orderHistoryAdapter = new OrderHistoryAdapter(OrderHistoryActivity.this, listOrderHisotry);
                                        recyclerView.setAdapter(orderHistoryAdapter);
                                        if(listOrderHisotry.size() > 0)
                                        {
                                            hideProgress();
                                        }else
                                        {
                                            showError("No previous order found.");
                                        }
                                        break;
                                    // "209" and unknown statuses behave the same way: the message
                                    // goes to the error panel and to a Snackbar whose retry action
                                    // reruns initWsToGetHistory.
                                    case "209":
                                        showError(obj.getString("message"));
                                        Snackbar snackbar = Snackbar.make(recyclerView, obj.getString("message"), Snackbar.LENGTH_SHORT)
                                                .setAction(AppConfig.KEY_RETRY, new View.OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(View v)
                                                    {
                                                        initWsToGetHistory();
                                                    }
                                                });
                                        snackbar.show();
                                        break;
                                    default:
                                        showError(obj.getString("message"));
                                        Snackbar defaultSnackbar = Snackbar.make(recyclerView, obj.getString("message"), Snackbar.LENGTH_SHORT)
                                                .setAction(AppConfig.KEY_RETRY, new View.OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(View v)
                                                    {
                                                        initWsToGetHistory();
                                                    }
                                                });
                                        defaultSnackbar.show();
                                        break;
                                }
                            }
                            else
                            {
                                handle("Server is not in connection.Please Try Again Later.");
                            }

                        }catch (IOException e)
                        {
                            e.printStackTrace();
                            handle(e.getLocalizedMessage());
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            handle(e.getLocalizedMessage());
                        }
                        break;
                    // 400, 404, 500 and any other non-200 code all end in the same generic message
                    // and offer no retry.
                    case 400:
                        handle("Server is not in connection.Please Try Again Later.");
                        break;
                    case 404:
                        handle("Server is not in connection.Please Try Again Later.");
                        break;
                    case 500:
                        handle("Server is not in connection.Please Try Again Later.");
                        break;
                    default:
                        handle("Server is not in connection.Please Try Again Later.");
                        break;
                }
            }

            // Reached when no HTTP response arrives, for example a network error. It shows the
            // same generic message as a bad HTTP code.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t)
            {
                handle("Server is not in connection.Please Try Again Later.");
            }
        });
    }
    /**
     * Shows the message twice: once lasting in the error panel and once as a short Toast.
     */
    public void handle(String msg)
    {
        showError(msg);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called at the start of every fetch. It sets autoStart on the shimmer instead of starting it,
     * hides the list and error panels, and shows the loading panel.
     */
    public void showProgress()
    {
        mShimmerViewContainer.setAutoStart(true);
        linearProress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        linearError.setVisibility(View.GONE);
    }
    /**
     * Used only after a successful parse with at least one order, so the list replaces the loading
     * panel.
     */
    public void hideProgress()
    {
        mShimmerViewContainer.stopShimmerAnimation();
        linearProress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        linearError.setVisibility(View.GONE);
    }
    /**
     * Stops the shimmer and shows msg in the error panel. The list is hidden even when an adapter
     * has already been attached.
     */
    public void showError(String msg)
    {
        mShimmerViewContainer.stopShimmerAnimation();
        linearProress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        linearError.setVisibility(View.VISIBLE);
        lblError.setText(msg);
    }
}
