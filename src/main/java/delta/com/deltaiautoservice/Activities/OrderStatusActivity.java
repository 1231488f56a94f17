/*
 * Shows the tracking timeline of one service order. onCreate sets up the toolbar and font, then
 * init reads the order's extras, wires the header and posts the first load, and pull-to-refresh
 * reruns the same loader. initWsToTrackOrder fetches the order's steps, collects them in
 * listOrderTrack, sorts them with OrderTrackSorter and inflates one row per step into
 * linearRecyclerView instead of giving the RecyclerView an adapter. While building rows it also
 * stores two flags in PrefManager, shows driver and invoice buttons for particular steps, and
 * colours each step grey or green by its status. The extras read in init are passed on to the
 * order details, driver profile and invoice screens.
 */
package delta.com.deltaiautoservice.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Pojo.OrderTrack;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;
import delta.com.deltaiautoservice.WebService.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import me.anwarshahriar.calligrapher.Calligrapher;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnRefreshListener so the SwipeRefreshLayout found in init can call onRefresh on a
 * pull-down gesture.
 */
public class OrderStatusActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    private RecyclerView recyclerView;
    /**
     * Holds the steps of the latest load. It is cleared at the start of every load, and
     * OrderTrackSorter sorts this same list object in place, so the "sorted" list used for the
     * rows is this list.
     */
    private ArrayList<OrderTrack> listOrderTrack = new ArrayList<>();
    private LinearLayout linearRecyclerView;

    /**
     * The empty defaults hold only when the activity starts with no extras at all; when a bundle
     * exists, every field here is overwritten from it in init.
     */
    private String callId = "", serviceGroupId = "", serviceName = "", carName = "",
    orderNo = "", fuelType = "", orderStatus = "", amcId ="", pickUpType = "";
    private static final String TAG = "OrderStatusActivity";
    private SwipeRefreshLayout swipeRefreshLayout;

    private PrefManager prefManager;

    /**
     * A scratch value that is overwritten for each parsed step just before it is handed to
     * OrderTrack. It carries nothing from one step to the next.
     */
    private int orderBy = 0;
    private String clientVehicleId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_status);

        // Initializing the status bar
        Utils.initStatusBar(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Order Status");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        /*
         * Initializing Calligrapher
         * */
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "EncodeSans-Regular.ttf", true);

        prefManager = new PrefManager(this);


        init();
    }

    @SuppressLint({"SetTextI18n", "SetTextI18n"})
    private void init(){

        // Reads the order identity and display data from the extras. callId comes from the
        // "OrderId" key and is what the tracking request and the driver buttons send. pickUpType
        // decides whether the pick-up steps are filtered out later.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            callId = bundle.getString("OrderId");
            serviceGroupId = bundle.getString("BundleServiceGroupId");
            carName = bundle.getString("CarName");
            serviceName = bundle.getString("BundleServiceName");
            orderNo = bundle.getString("BundleOrderNo");
            fuelType = bundle.getString("BundleFuelType");
            orderStatus = bundle.getString("BundleOrderStatus");
            amcId = bundle.getString("BundleAmcId");
            clientVehicleId = bundle.getString("VehicleClientId");
            pickUpType = bundle.getString("BundlePickUpType");
        }

        TextView lblOrderDetails = findViewById(R.id.lblOrderDetails);
        TextView lblOrderNo = findViewById(R.id.lblOrderNoOrderStatus);
        linearRecyclerView = findViewById(R.id.linearRecyclerView);
        recyclerView = findViewById(R.id.recyclerViewOrderStatus);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The details link is shown for "Active", "Completed" and the literal text "null", and
        // hidden for "Cancelled". Any other status leaves the link as the layout defines it.
        if (orderStatus.equalsIgnoreCase("Active") || orderStatus.equalsIgnoreCase("Completed") || orderStatus.equalsIgnoreCase("null")){
            lblOrderDetails.setVisibility(View.VISIBLE);
        } else if (orderStatus.equalsIgnoreCase("Cancelled")){
            lblOrderDetails.setVisibility(View.GONE);
        }

        // Builds the order label by plain concatenation, for example orderNo "1042" gives "For
        // #1042".
        lblOrderNo.setText("For #".concat(orderNo));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        lblOrderDetails.setOnClickListener(listenerOrderDetails);

        // Posting to the view queue runs the first load after onCreate returns and the view
        // hierarchy is attached, so the progress dialog opens over a ready window. The
        // connectivity check happens only here; a refresh goes straight to the request.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                ConnectionDetector connectionDetector = new ConnectionDetector(OrderStatusActivity.this);
                if (connectionDetector.isInternetConnected()){
                    initWsToTrackOrder();
                } else {
                    Toast.makeText(OrderStatusActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Loads the order's tracking steps and rebuilds the timeline. It is called once from init and
     * again for each pull-to-refresh.
     */
    private void initWsToTrackOrder(){

        // Clearing first keeps steps from a previous load from being sorted and shown twice. The
        // adapter is set to null because the rows go into linearRecyclerView, not into the
        // RecyclerView.
        listOrderTrack.clear();
        recyclerView.setAdapter(null);

        // The dialog is shown with cancelable set to false, so the back key cannot close it. Every
        // exit path in both callbacks must call Utils.dismissDialog, or the screen stays blocked.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Track Order",
                AppConfig.KEY_LOADING, false, false);
        // Sends the order id and pick-up type taken from the extras. enqueue is asynchronous, so
        // this method returns at once and all further work happens in the callbacks below.
        ApiInterface apiService = APIClient.getClient("https://203.0.113.10/WebApi/API/").create(ApiInterface.class);
        Call<ResponseBody> listCall = apiService.getOrderTrackingStatus(callId, pickUpType);
        listCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "initWsToTrackOrder onResponse: " + response.code());
                // Stops the refresh spinner on any server reply, before the body is checked, so it
                // never keeps spinning after a failed parse.
                swipeRefreshLayout.setRefreshing(false);
                try {

                    // A reply without a body ends here with a Snackbar. The timeline rows already
                    // on screen are left as they are.
                    if (response.body() == null){
                        Utils.dismissDialog(progressDialog);
                        Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_LONG).show();
                        return;
                    }

                    // The OkHttp body can be read only once, so its text is kept in
                    // responseString. It is parsed before the HTTP code is examined, which means
                    // an unparsable body lands in the outer JSONException catch whatever the code.
                    String responseString = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseString);

                    // The HTTP code chooses the outer branch. Inside 200, the JSON "status"
                    // string, compared as text, chooses whether any rows are built.
                    switch (response.code()){
                        case 200:
                            // Handling the success response
                            try {
                                switch (jsonObject.getString("status")){
                                    case "200":
                                        // The flags are this order's alone: its steps set them again
                                        prefManager.setCancelEnable(false);
                                        prefManager.setDriverCallingEnable(false);
                                        // Each element of "result" is one timeline step. Its Text,
                                        // Date, Photo, status, OrderBy and InvoiceLink fields are
                                        // read as strings.
                                        JSONArray jsonArray = jsonObject.getJSONArray("result");

                                        // Old rows are removed only on this success path, so after
                                        // an error reply the previous timeline stays visible.
                                        linearRecyclerView.removeAllViews();

                                        for (int i = 0; i < jsonArray.length(); i ++) {
                                            JSONObject object = jsonArray.getJSONObject(i);

                                            String statusTitle = object.getString("Text");
                                            String statusDate = object.getString("Date");
                                            String statusPhoto = object.getString("Photo");
                                            String statusOfTheOrder = object.getString("status");
                                            String orderByKey = object.getString("OrderBy");
                                            String invoiceLink = object.getString("InvoiceLink");

                                            // For a "self drop" order, the four steps that belong
                                            // to a driver pick-up are skipped and never reach the
                                            // list. Because "VEHICLE PICKED" is skipped, the
                                            // cancel flag stays false for such orders.
                                            if (pickUpType.equalsIgnoreCase("self drop")) {
                                                if (!statusTitle.equalsIgnoreCase("ASSIGNED TO DRIVER") && !statusTitle.equalsIgnoreCase("REQUEST ACCEPTED BY DRIVER")
                                                        && !statusTitle.equalsIgnoreCase("VEHICLE PICKED") && !statusTitle.equalsIgnoreCase("DROP AT GARAGE")) {

                                                    // An OrderBy value of "", or the literal text "null"
                                                    // that org.json returns for a JSON null read with
                                                    // getString, becomes 0. Any other value is parsed as
                                                    // a decimal int; for example "3" gives orderBy 3.
                                                    if (orderByKey.equalsIgnoreCase("null") || orderByKey.equalsIgnoreCase("") || TextUtils.isEmpty(orderByKey)) {
                                                        orderBy = 0;
                                                    } else {
                                                        orderBy = Integer.parseInt(orderByKey);
                                                    }

                                                    // The fields are passed in the order title, date,
                                                    // photo, status, orderBy, invoice link. The getters
                                                    // below read the date back through getStatusDesc and
                                                    // show it as the step details.
                                                    OrderTrack orderTrack = new OrderTrack(statusTitle, statusDate,
                                                            statusPhoto, statusOfTheOrder, orderBy, invoiceLink);
                                                    listOrderTrack.add(orderTrack);
                                                }
                                            } else {
                                                // Every other pick-up type keeps all steps, with the
                                                // same OrderBy parsing as the self-drop branch.
                                                if (orderByKey.equalsIgnoreCase("null") || orderByKey.equalsIgnoreCase("") || TextUtils.isEmpty(orderByKey)) {
                                                    orderBy = 0;
                                                } else {
                                                    orderBy = Integer.parseInt(orderByKey);
                                                }

                                                OrderTrack orderTrack = new OrderTrack(statusTitle, statusDate,
                                                        statusPhoto, statusOfTheOrder, orderBy, invoiceLink);
                                                listOrderTrack.add(orderTrack);
                                            }

                                        }

                                        // The steps are ordered by OrderTrack's own Comparable
                                        // implementation before rows are built, so row order does
                                        // not depend on the order of the JSON array.
                                        OrderTrackSorter orderTrackSorter = new OrderTrackSorter(listOrderTrack);
                                        ArrayList<OrderTrack> listSortedOrderTrack = orderTrackSorter.getSortedOrderTrackByOrder();

                                        // Now dynamically adding the status of the order
                                        for (int i = 0; i < listSortedOrderTrack.size(); i++){
                                            // Inflating with a null parent creates a fresh row for
                                            // every step. addView then places it with
                                            // LinearLayout's default layout params.
                                            final View itemView = LayoutInflater.from(OrderStatusActivity.this).
                                                    inflate(R.layout.item_order_tracking, null);

                                            // Initializing the views
                                            TextView lblStatusTitle = itemView.findViewById(R.id.lblStatusTitleItemOrderTracking),
                                                    lblStatusDetails = itemView.findViewById(R.id.lblStatusDetailsItemOrderTracking);
                                            ImageView imgStatusImage = itemView.findViewById(R.id.imgStatusImageItemOrderTracking);
                                            View lineTopView = itemView.findViewById(R.id.viewUpperLineItemOrderTracking),
                                                    lineDownView = itemView.findViewById(R.id.viewDownLineItemOrderTracking),
                                                    circleView = itemView.findViewById(R.id.viewCircleItemOrderTracking);
                                            TextView lblDriverDetails = itemView.findViewById(R.id.lblViewDriverDetailsItemOrderTrack);
                                            TextView lblDriverDropDetails = itemView.findViewById(R.id.lblViewDriverDetailsDropItemOrderTrack);
                                            TextView lblViewInvoiceDrop = itemView.findViewById(R.id.lblViewInvoiceDropItemOrderTrack);

                                            // Hiding the upper line for the first item and the lower line for the last one
                                            if (i == 0){
                                                // The first row has no predecessor, so its upper
                                                // connector line is hidden. Only the last row,
                                                // matched in the else branch, loses its lower line.
                                                lineTopView.setVisibility(View.INVISIBLE);
                                            } else if (i == listSortedOrderTrack.size() - 1){
                                                lineDownView.setVisibility(View.INVISIBLE);
                                            }

                                            // Populating the data
                                            if (!Utils.isEmpty(listSortedOrderTrack.get(i).getStatusTitle(), AppConfig.NAString)
                                                    .equals(AppConfig.NAString)){
                                                // The step is treated as having no title when
                                                // Utils.isEmpty returns AppConfig.NAString. In that
                                                // case the title stays unset and none of the button
                                                // or flag checks below run for this step.
                                                lblStatusTitle.setText(listSortedOrderTrack.get(i).getStatusTitle());

                                                // The cancel flag follows the "VEHICLE PICKED" step:
                                                // it is true only when that step's status is "1". It
                                                // was reset to false before the loop, so it stays
                                                // false when the step is absent.
                                                if (listSortedOrderTrack.get(i).getStatusTitle().equalsIgnoreCase("VEHICLE PICKED")){
                                                    if (listSortedOrderTrack.get(i).getStatus().equalsIgnoreCase("1")){
                                                        prefManager.setCancelEnable(true);
                                                    } else {
                                                        prefManager.setCancelEnable(false);
                                                    }
                                                }

                                                // The driver-calling flag follows the "SERVICE DONE"
                                                // step in the same way: it is true only for status
                                                // "1", and otherwise remains false from the reset.
                                                if (listSortedOrderTrack.get(i).getStatusTitle().equalsIgnoreCase("SERVICE DONE")){
                                                    if (listSortedOrderTrack.get(i).getStatus().equalsIgnoreCase("1")){
                                                        prefManager.setDriverCallingEnable(true);
                                                    } else {
                                                        prefManager.setDriverCallingEnable(false);
                                                    }
                                                }

                                                /*
                                                 * to disable or enable button
                                                 * */
                                                if (listSortedOrderTrack.get(i).getStatusTitle().equalsIgnoreCase("REQUEST ACCEPTED BY DRIVER")){
                                                    // On the "REQUEST ACCEPTED BY DRIVER" row, status
                                                    // "1" makes the driver button clickable. It opens
                                                    // DriverProfileActivity with the order id and
                                                    // OrderType "PickUp".
                                                    if (listSortedOrderTrack.get(i).getStatus().equalsIgnoreCase("1")){
                                                        lblDriverDetails.setVisibility(View.VISIBLE);

                                                        lblDriverDetails.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("OrderId", callId);
                                                                bundle.putString("OrderType", "PickUp");
                                                                Intent intent = new Intent(itemView.getContext(), DriverProfileActivity.class);
                                                                intent.putExtras(bundle);
                                                                itemView.getContext().startActivity(intent);
                                                            }
                                                        });

                                                    } else {
                                                        // On any other status the button is still shown but
                                                        // greyed, and no click listener is attached, so
                                                        // tapping it does nothing. Rows for other steps hide
                                                        // the button.
                                                        lblDriverDetails.setVisibility(View.VISIBLE);
                                                        lblDriverDetails.setBackgroundColor(getResources().getColor(R.color.themeGrey));
                                                    }
                                                } else {
                                                    lblDriverDetails.setVisibility(View.GONE);
                                                }


                                                /*
                                                 * Button for the driver layout (drop)
                                                 * */
                                                if (listSortedOrderTrack.get(i).getStatusTitle().equalsIgnoreCase("ACCEPTED FOR DROP")){
                                                    // The "ACCEPTED FOR DROP" row gets the same
                                                    // treatment for the return trip. It opens the driver
                                                    // profile with OrderType "Drop" when the step's
                                                    // status is "1".
                                                    if (listSortedOrderTrack.get(i).getStatus().equalsIgnoreCase("1")){
                                                        lblDriverDropDetails.setVisibility(View.VISIBLE);

                                                        lblDriverDropDetails.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("OrderId", callId);
                                                                bundle.putString("OrderType", "Drop");
                                                                Intent intent = new Intent(itemView.getContext(), DriverProfileActivity.class);
                                                                intent.putExtras(bundle);
                                                                itemView.getContext().startActivity(intent);
                                                            }
                                                        });

                                                    } else {
                                                        // The drop-driver button is shown greyed and has no
                                                        // listener while the step is not yet "1".
                                                        lblDriverDropDetails.setVisibility(View.VISIBLE);
                                                        lblDriverDropDetails.setBackgroundColor(getResources().getColor(R.color.themeGrey));
                                                    }
                                                } else {
                                                    lblDriverDropDetails.setVisibility(View.GONE);
                                                }

                                                /*
                                                 * Invoice button for drop
                                                 * */
                                                if (listSortedOrderTrack.get(i).getStatusTitle().equalsIgnoreCase("READY TO DELIVER")){
                                                    // On the "READY TO DELIVER" row, status "1" enables
                                                    // the invoice button, which passes this step's
                                                    // InvoiceLink to PdfViewActivity as type "Invoice".
                                                    if (listSortedOrderTrack.get(i).getStatus().equalsIgnoreCase("1")){
                                                        lblViewInvoiceDrop.setVisibility(View.VISIBLE);

                                                        // The anonymous listener can capture only final
                                                        // locals, so the loop index is copied. The listener
                                                        // looks the step up in the list when it is clicked.
                                                        final int finalI = i;
                                                        lblViewInvoiceDrop.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("BundleInvoiceLink", listSortedOrderTrack.get(finalI).getInvoiceLink());
                                                                bundle.putString("BundleInvoiceType", "Invoice");
                                                                Intent intent = new Intent(itemView.getContext(), PdfViewActivity.class);
                                                                intent.putExtras(bundle);
                                                                itemView.getContext().startActivity(intent);
                                                            }
                                                        });

                                                    } else {
                                                        // The invoice button is shown greyed and without a
                                                        // listener until the step reaches status "1".
                                                        lblViewInvoiceDrop.setVisibility(View.VISIBLE);
                                                        lblViewInvoiceDrop.setBackgroundColor(getResources().getColor(R.color.themeGrey));
                                                    }
                                                } else {
                                                    lblViewInvoiceDrop.setVisibility(View.GONE);
                                                }

                                            }

                                            // The details line shows the step's date and stays
                                            // empty when Utils.isEmpty gives AppConfig.NAString.
                                            if (!Utils.isEmpty(listSortedOrderTrack.get(i).getStatusDesc(), AppConfig.NAString)
                                                    .equals(AppConfig.NAString)){
                                                lblStatusDetails.setText(listSortedOrderTrack.get(i).getStatusDesc());
                                            }

                                            // A step without a photo shows the bundled confirm
                                            // icon. A step with a photo loads it through Picasso,
                                            // with the same icon as the placeholder while it
                                            // loads.
                                            if (Utils.isEmpty(listSortedOrderTrack.get(i).getPhoto(), AppConfig.NAString)
                                                    .equals(AppConfig.NAString)){
                                                Picasso.with(itemView.getContext())
                                                        .load(R.drawable.ic_order_confirm)
                                                        .into(imgStatusImage);
                                            } else {
                                                Picasso.with(itemView.getContext())
                                                        .load(listSortedOrderTrack.get(i).getPhoto())
                                                        .placeholder(R.drawable.ic_order_confirm)
                                                        .into(imgStatusImage);
                                            }

                                            // Colouring the item according to its status
                                            if (listSortedOrderTrack.get(i).getStatus().equalsIgnoreCase("0")){
                                                // Status "0" marks a step not yet reached, so its
                                                // text, icon, circle and both lines are tinted grey.
                                                // Every other status value gets the black and green
                                                // "done" styling.
                                                lblStatusTitle.setTextColor(itemView.getContext().getResources().getColor(R.color.themeGrey));
                                                lblStatusDetails.setTextColor(itemView.getContext().getResources().getColor(R.color.themeGrey));
                                                imgStatusImage.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.themeGrey), android.graphics.PorterDuff.Mode.MULTIPLY);
                                                circleView.setBackgroundDrawable(itemView.getContext().getResources().getDrawable(R.drawable.shape_round_grey));
                                                lineTopView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.themeGrey));
                                                lineDownView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.themeGrey));
                                            } else {
                                                lblStatusTitle.setTextColor(Color.BLACK);
                                                lblStatusDetails.setTextColor(Color.BLACK);
                                                imgStatusImage.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
                                                circleView.setBackgroundDrawable(itemView.getContext().getResources().getDrawable(R.drawable.shape_round));
                                                lineTopView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.successGreen));
                                                lineDownView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.successGreen));
                                            }

                                            // Rows are appended in sorted order, so the vertical
                                            // LinearLayout shows the steps top to bottom in that
                                            // order.
                                            linearRecyclerView.addView(itemView);
                                        }

                                        // Dismissing the progress dialog
                                        Utils.dismissDialog(progressDialog);

                                        break;

                                    // Any JSON status other than "200" only closes the dialog. The
                                    // previous rows stay and no message is shown.
                                    default:

                                        // Dismissing the progress dialog
                                        Utils.dismissDialog(progressDialog);
                                        break;
                                }

                            } catch (JSONException e) {
                                // A missing field in one step aborts the whole build. Rows already
                                // added stay on screen, and the flags keep whatever values they
                                // reached.
                                e.printStackTrace();
                                // Dismissing the progress dialog
                                Utils.dismissDialog(progressDialog);
                            }
                            break;

                        // These HTTP codes share one failure message. The body has already been
                        // parsed as JSON at this point.
                        case 400:
                        case 404:
                        case 500:

                            // Responding with the failure message
                            // Dismissing the progress dialog
                            Utils.dismissDialog(progressDialog);

                            Toast.makeText(OrderStatusActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                            break;

                        // Any other HTTP code closes the dialog silently.
                        default:

                            // Dismissing the progress dialog
                            Utils.dismissDialog(progressDialog);

                            break;
                    }

                } catch (IOException e){
                    // Dismissing the progress dialog
                    Utils.dismissDialog(progressDialog);
                    // Reached when reading the body text fails.
                    e.printStackTrace();
                } catch (JSONException e){
                    // Dismissing the progress dialog
                    Utils.dismissDialog(progressDialog);
                    // Reached when the body is not a JSON object, which is parsed before any HTTP
                    // code is checked.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Dismissing the progress dialog
                Utils.dismissDialog(progressDialog);
                // Network or conversion failures leave the previous timeline in place and only
                // stop the spinner and report the error.
                swipeRefreshLayout.setRefreshing(false);
                Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on explicitly, then the loader runs. onResponse or onFailure turns
        // it off again.
        swipeRefreshLayout.setRefreshing(true);
        initWsToTrackOrder();
    }

    /**
     * Opens the order details screen with the extras read in init, except the pick-up type. The
     * fields are read at click time, so they hold the values init stored.
     */
    private View.OnClickListener listenerOrderDetails = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("OrderId", callId);
            bundle.putString("BundleServiceGroupId", serviceGroupId);
            bundle.putString("BundleOrderNo", orderNo);
            bundle.putString("BundleFuelType", fuelType);
            bundle.putString("BundleServiceName", serviceName);
            bundle.putString("CarName", carName);
            bundle.putString("BundleOrderStatus", orderStatus);
            bundle.putString("BundleAmcId", amcId);
            bundle.putString("VehicleClientId", clientVehicleId);
            Intent intent = new Intent(OrderStatusActivity.this, OrderDetailsActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Wraps a list and sorts it in place. It keeps the passed reference, so sorting also reorders
     * the caller's list.
     */
    public class OrderTrackSorter{
        // declaring the orderTrackList
        ArrayList<OrderTrack> orderTrack = new ArrayList<>();

        // Constructor
        OrderTrackSorter(ArrayList<OrderTrack> orderTrack){
            this.orderTrack = orderTrack;
        }

        ArrayList<OrderTrack> getSortedOrderTrackByOrder(){
            // Collections.sort needs OrderTrack to be Comparable. The returned object is the same
            // list that was passed to the constructor.
            Collections.sort(orderTrack);
            return orderTrack;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            // The toolbar's up arrow, enabled in onCreate, closes this screen and returns to the
            // one that started it.
            case android.R.id.home:
                this.finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
