/*
 * Shows one service order's summary: vehicle photo, colour and registration, service date,
 * address, pick-up type, remarks, the services with their prices, and the subtotal, tax, coupon
 * deduction and grand total. onCreate sets up the toolbar and fonts, then init reads the order
 * identifiers from the launching Intent's extras, binds the views and, once the main thread is
 * free, starts two independent requests if a connection is available. The order-details request
 * fills the vehicle and address views and stores the contact fields that the help screen later
 * receives. The service-list request draws its rows and, only when it succeeds, chains into the
 * order-service request, which clears those rows, draws priced rows and fills the totals. Each
 * request offers a Snackbar retry when the API reports an error status, and shows a generic
 * message on an HTTP or network failure.
 */
package delta.com.deltaiautoservice.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import delta.com.deltaiautoservice.DashboardActivity;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Pojo.OrderService;
import delta.com.deltaiautoservice.Pojo.ServiceList;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.TypefaceUtil;
import delta.com.deltaiautoservice.Utils.Utils;
import delta.com.deltaiautoservice.WebService.APIClient;

import java.io.IOException;
import java.text.DecimalFormat;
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

public class OrderDetailsActivity extends AppCompatActivity {


    /**
     * Used only as the anchor view for Snackbar messages; it gets a layout manager in init but no
     * adapter, and the rows are drawn into linearOrderDetails instead.
     */
    private RecyclerView recyclerView;

    private LinearLayout linearAddress;

    private ImageView imgCar;

    private TextView lblServiceDate;

    private TextView lblAddress;

    private TextView lblSubTotal;

    private TextView lblTax;

    private TextView lblGrandTotal;

    private TextView lblPickUpType;

    /**
     * Shared row container: the service-list response fills it first, then the order-service
     * response removes everything and refills it with priced rows.
     */
    private LinearLayout linearOrderDetails;

    private LinearLayout linearPromoCode;

    private TextView lblPromoCodeAmount;

    private TextView lblRemarks;

    private TextView lblColor;

    private TextView lblVehicleNo;


    /**
     * Reassigned for every priced row drawn in initWsForOrderService; the service-list rows use a
     * local Typeface of their own.
     */
    private Typeface customFont;

    /**
     * Supplies the user id that is sent with the order-service request.
     */
    private PrefManager prefManager;


    private static final String TAG = "OrderDetailsActivity";

    /**
     * Order id from the "OrderId" extra; it keys all three requests and is forwarded to the help
     * screen. It stays empty when the activity starts without extras.
     */
    private String callId = "";
    private String serviceName = "";
    private String carName = "";
    private String orderNo = "";
    private String fuelType = "";
    private String serviceGroupId = "";
    /**
     * grandTotal, amount, tax and couponDiscount are overwritten by every element of the
     * order-service result, so after the loop they hold the last element's values.
     */
    private String grandTotal = "";
    private String amount = "";
    private String tax = "";
    /**
     * orderDate and the customer-care and driver fields below are filled only by the order-details
     * response, so the help screen receives empty strings if it is opened before that response
     * arrives.
     */
    private String orderDate = "";
    /**
     * Priced rows parsed from the order-service result and rendered into linearOrderDetails.
     */
    private List<OrderService> listOrderService = new ArrayList<>();
    private String customerCareEmail = "";
    private String customerCareNumber = "";
    private String assignUserNo = "";
    private String orderStatus = "";
    private String pickUpType = "";
    private String couponDiscount = "";
    private String amcId = "";
    private String clientVehicleId = "";
    /**
     * Shown both in lblAddress and in the tooltip opened from linearAddress; it is empty until the
     * details response is parsed.
     */
    private String address = "";

    /**
     * Cleared at the start of every service-list request, so each response rebuilds the list from
     * scratch.
     */
    private List<ServiceList> listServiceList = new ArrayList<>();


    /**
     * Calligrapher applies the font to the whole view tree, so it runs after setContentView; init
     * then binds views and starts loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        Utils.initStatusBar(OrderDetailsActivity.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Order Summary");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        prefManager = new PrefManager(this);


        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "EncodeSans-Regular.ttf", true);
        init();
    }

    @SuppressLint({"SetTextI18n", "SetTextI18n"})
    private void init() {
        // Without extras, every identifier keeps its empty default and the requests are sent with
        // empty ids.
        if(getIntent().getExtras() != null){
            Bundle bundle = getIntent().getExtras();
            // Bundle.getString returns null for a key the caller did not supply, and that null
            // replaces the empty default.
            callId = bundle.getString("OrderId");
            serviceGroupId = bundle.getString("BundleServiceGroupId");
            carName = bundle.getString("CarName");
            serviceName = bundle.getString("BundleServiceName");
            orderNo = bundle.getString("BundleOrderNo");
            fuelType = bundle.getString("BundleFuelType");
            orderStatus = bundle.getString("BundleOrderStatus");
            amcId = bundle.getString("BundleAmcId");
            clientVehicleId = bundle.getString("VehicleClientId");
        }

        LinearLayout linearNeedHelp = findViewById(R.id.linearNeedHelp);
        linearAddress = findViewById(R.id.linearAddressOrderDetails);
        TextView lblOrderNo = findViewById(R.id.lblOrderNoOrderDetitails);
        TextView lblCarName = findViewById(R.id.lblCarNameOrderDetails);
        TextView lblFuelType = findViewById(R.id.lblFuelTypeOrderDetails);
        imgCar = findViewById(R.id.imgCarOrderDetails);
        lblServiceDate = findViewById(R.id.lblServiceDateOrderDetails);
        lblAddress = findViewById(R.id.lblAddressOrderDetails);
        recyclerView = findViewById(R.id.recyclerViewOrderDetails);
        lblSubTotal = findViewById(R.id.lblSubTotalOrderDetails);
        lblTax = findViewById(R.id.lblTaxOrderDetails);
        lblGrandTotal = findViewById(R.id.lblGrandTotalOrderDetails);
        TextView lblHome = findViewById(R.id.lblHomeOrderDetails);
        TextView lblOrderCancelled = findViewById(R.id.lblOrderCancelledLable);
        lblPickUpType = findViewById(R.id.lblPickTypeOrderDetails);
        linearOrderDetails = findViewById(R.id.linearViewOrderDetails);
        linearPromoCode = findViewById(R.id.linearPromoCodeDeduct);
        lblPromoCodeAmount = findViewById(R.id.lblAmountCoupanOrderDetails);
        lblRemarks = findViewById(R.id.lblRemarksSelectedService);
        lblColor = findViewById(R.id.lblColorOrderDetails);
        lblVehicleNo = findViewById(R.id.lblVehicleNoOrderDetails);

        // The RecyclerView only receives a layout manager here; the rows themselves are inflated
        // by hand into linearOrderDetails.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        lblCarName.setText(carName);
        lblOrderNo.setText("Service Details #".concat(orderNo));
        lblFuelType.setText(fuelType);

        // The cancelled label is hidden for "Active", "Completed" or the literal text "null", in
        // any letter case. Any other status shows it, including the empty default left when no
        // extras arrive.
        if (orderStatus.equalsIgnoreCase("Active") || orderStatus.equalsIgnoreCase("null") || orderStatus.equalsIgnoreCase("Completed")){
            lblOrderCancelled.setVisibility(View.GONE);
        }else {
            lblOrderCancelled.setVisibility(View.VISIBLE);
        }


        linearNeedHelp.setOnClickListener(listenerNeedHelp);
        lblHome.setOnClickListener(listenerHome);
        linearAddress.setOnClickListener(listenerAddress);


       // Posting to a Handler created on the main thread defers the connectivity check and the
       // requests until onCreate has returned. By then every view they touch is already bound.
       new Handler().post(new Runnable() {
           @Override
           public void run() {
               ConnectionDetector connectionDetector = new ConnectionDetector(OrderDetailsActivity.this);
               if (connectionDetector.isInternetConnected()){
                  // The details request and the service-list request run in parallel and write to
                  // different views; the order-service request is started only from a successful
                  // service-list response.
                  initWsForOrderDetails(callId);
                  initWsForServiceList();
               }else {
                   Toast.makeText(OrderDetailsActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
               }

            }
        });

    }



    /**
     * Fetches the priced services for this order, sums their amounts into the subtotal, shows tax,
     * coupon and grand total from the response, and redraws linearOrderDetails with one row per
     * service. It runs on the main thread in Retrofit's callback and is reached only after a
     * successful service-list response or through its own retry action.
     */
    private void initWsForOrderService() {

        // A one-element array gives the anonymous callback a mutable running sum, because a
        // captured local must be effectively final.
        final double[] total = {0};

        ApiInterface apiService =
                APIClient.getClient("https://203.0.113.10/AutoServiceAPI/API/").create(ApiInterface.class);

        // Besides the order and service-group ids, the request carries the stored user id, the AMC
        // id and the client vehicle id from the extras.
        Call<ResponseBody> call = apiService.getOrderService(serviceGroupId,callId,prefManager.getUserId(),amcId,clientVehicleId);

        call.enqueue(new Callback<ResponseBody>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "initWsForOrderService onResponse: " + response.code());
                // Only HTTP 200 reaches the JSON parsing; every other code falls through to the
                // generic server message.
                switch (response.code()) {

                    case 200:
                        try {
                            String data;
                            // With a null body the callback returns right after the Snackbar, and
                            // no view is changed.
                            if (response.body() != null) {
                                data = response.body().string();
                            } else {
                                Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                                return;
                            }

                            JSONObject object = new JSONObject(data);
                            // The API wraps its own status in the JSON as a string, so "200" is
                            // compared as text, separately from the HTTP code.
                            switch (object.getString("status")){
                                case "200":
                                    JSONArray jsonArray = object.getJSONArray("result");
                                    for (int i = 0;i < jsonArray.length();i++){
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String serviceTitle = jsonObject.getString("ServiceName");
                                        // These assignments overwrite the fields on every pass, so
                                        // the totals shown below come from the last element of
                                        // "result".
                                        grandTotal = jsonObject.getString("GrandTotal");
                                        amount = jsonObject.getString("Amount");
                                        tax = jsonObject.getString("Tax");
                                        String isStrick = jsonObject.getString("IsStriked");
                                        couponDiscount = jsonObject.getString("CouponDiscount");

                                        // Each Amount is parsed and summed. A non-numeric value
                                        // throws NumberFormatException, which the second catch
                                        // turns into a Toast and which leaves the labels
                                        // unchanged. For example, Amounts "499.5" and "250" give
                                        // 749.5.
                                        total[0] = total[0] + Double.parseDouble(amount);
                                        OrderService orderService = new OrderService(serviceTitle,amount,isStrick);

                                        listOrderService.add(orderService);


                                    }

                                    // String.valueOf on a double always yields digits such as
                                    // "749.5", never empty text or "null".
                                    String subtotal = String.valueOf(total[0]);

                                    if (!TextUtils.isEmpty(subtotal) && !subtotal.equalsIgnoreCase("null")){
                                        // DecimalFormat("0") drops the fraction using half-even
                                        // rounding, so 749.5 is shown as "750  ₹" and 250.5 as
                                        // "250  ₹".
                                        lblSubTotal.setText(String.valueOf(new DecimalFormat("0").format(Double.parseDouble(subtotal))).concat("  ₹"));
                                    }else {
                                        lblSubTotal.setText("0".concat("  ₹"));
                                    }

                                    // An empty result array leaves tax at its empty default, which
                                    // takes the "0  ₹" branch.
                                    if (!TextUtils.isEmpty(tax) && !tax.equalsIgnoreCase("null")){
                                        lblTax.setText("+ ".concat(String.valueOf(new DecimalFormat("0").format(Double.parseDouble(tax)))).concat("  ₹"));
                                    }else {
                                        lblTax.setText("0".concat("  ₹"));
                                    }


                                    if (!TextUtils.isEmpty(couponDiscount) && !couponDiscount.equalsIgnoreCase("null")){

                                        // The promo row appears only for a positive discount. For
                                        // example, "50.0" displays "- 50  ₹", while "0" or a
                                        // missing value hides the row.
                                        if (Double.parseDouble(couponDiscount) > 0){
                                            linearPromoCode.setVisibility(View.VISIBLE);
                                            lblPromoCodeAmount.setText("- ".concat(String.valueOf(new DecimalFormat("0").format(Double.parseDouble(couponDiscount)))).concat("  ₹"));
                                        }else {
                                            linearPromoCode.setVisibility(View.GONE);
                                        }

                                    }else {
                                        linearPromoCode.setVisibility(View.GONE);
                                    }

                                    // The grand-total label is written only when the helper's
                                    // result differs from AppConfig.NAString; otherwise it keeps
                                    // whatever text it already had.
                                    String strGrandTotal = Utils.isEmpty(grandTotal,AppConfig.NAString);

                                    if (!strGrandTotal.equals(AppConfig.NAString)){
                                        lblGrandTotal.setText(String.valueOf(new DecimalFormat("0").format(Double.parseDouble(grandTotal))).concat("  ₹"));
                                    }


                                    // This also removes the selected-service rows that the
                                    // service-list response just drew, so only the priced rows
                                    // remain.
                                    linearOrderDetails.removeAllViews();

                                    for (int i = 0;i < listOrderService.size();i++){
                                        // Inflating with a null parent means the row root's layout
                                        // parameters are not applied until addView attaches the
                                        // row.
                                        View view = LayoutInflater.from(OrderDetailsActivity.this).inflate(R.layout.item_order_service,null);

                                        // The font is applied to each inflated row because
                                        // Calligrapher only covered the views present when
                                        // onCreate ran.
                                        TypefaceUtil.overrideFont(view.getContext(), "EncodeSans-Regular.ttf", "EncodeSans-Regular.ttf");
                                        customFont = Typeface.createFromAsset(view.getContext().getAssets(), "EncodeSans-Regular.ttf");

                                        TextView lblServiceTitle = view.findViewById(R.id.lblServiceTitleOrderService);
                                        TextView lblAmount = view.findViewById(R.id.lblServiceAmountOrderService);

                                        LinearLayout linearItem = view.findViewById(R.id.linearItemOrderService);
                                        lblAmount.setTypeface(customFont);
                                        lblServiceTitle.setTypeface(customFont);

                                        // Alternate row background
                                        if (i % 2 != 0) {
                                            // Rows at odd indices (the second, fourth and so on)
                                            // turn white, while even rows keep the background set
                                            // in the item layout.
                                            linearItem.setBackgroundColor(Color.WHITE);
                                        }

                                        lblServiceTitle.setText(listOrderService.get(i).getServiceTitle());

                                        // When the amount is empty, the amount label keeps its
                                        // layout text and the strike-through check is skipped.
                                        if (!TextUtils.isEmpty(listOrderService.get(i).getAmount())){
                                            lblAmount.setText(String.valueOf(new DecimalFormat("0").format(Double.parseDouble(listOrderService.get(i).getAmount()))).concat("  ₹"));

                                            // Any IsStriked value other than "0" draws a line
                                            // through the amount. For example, "1" strikes it and
                                            // "0" leaves it plain.
                                            if (!listOrderService.get(i).getIsStricked().equalsIgnoreCase("0")){
                                                lblAmount.setPaintFlags(lblAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                            }
                                        }

                                        linearOrderDetails.addView(view);
                                    }

                                    break;
                                // Status "209" and any other non-200 status show the API's message
                                // with a retry that repeats this request only.
                                case "209":
                                    Snackbar.make(recyclerView, object.getString("message"), Snackbar.LENGTH_SHORT)
                                            .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    initWsForOrderService();
                                                }
                                            })
                                            .show();
                                    break;
                                default:
                                    Snackbar.make(recyclerView, object.getString("message"), Snackbar.LENGTH_SHORT)
                                            .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    initWsForOrderService();
                                                }
                                            })
                                            .show();
                                    break;
                            }


                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(OrderDetailsActivity.this,e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            Toast.makeText(OrderDetailsActivity.this,e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // HTTP errors and any unlisted code share one generic message, with no retry
                    // action.
                    case 400:
                    case 404:
                    case 500:
                    default:
                        Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                        break;
                }
            }

            // A transport failure, such as no connection or a timeout, ends with the same generic
            // message and no retry.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the services selected for this order and draws each as a title and description row
     * in linearOrderDetails. On success it starts initWsForOrderService, so a failure here also
     * stops the prices and totals from loading until the retry succeeds.
     */
    private void initWsForServiceList() {

        // The list and the container are emptied before the request is sent, so a retry never
        // appends to earlier rows.
        listServiceList.clear();
        linearOrderDetails.removeAllViews();

        ApiInterface apiService =
                APIClient.getClient("https://203.0.113.10/AutoServiceAPI/API/").create(ApiInterface.class);

        Call<ResponseBody> call = apiService.getServiceList(callId);

        call.enqueue(new Callback<ResponseBody>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // The log tag text is the same as the order-service handler's, although this
                // handler belongs to the service-list request.
                Log.d(TAG, "initWsForOrderService onResponse: " + response.code());
                switch (response.code()) {

                    case 200:
                        try {
                            String data;
                            if (response.body() != null) {
                                data = response.body().string();
                            } else {
                                Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                                return;
                            }

                            JSONObject object = new JSONObject(data);
                            // As in the other handlers, the API status is a string inside the JSON
                            // body.
                            switch (object.getString("status")){
                                case "200":
                                    JSONArray jsonArray = object.getJSONArray("result");
                                    for (int i = 0;i < jsonArray.length();i++ ){
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // These locals shadow the activity fields callId,
                                        // pickUpType and serviceName, so parsing the list leaves
                                        // the activity's own order id and names untouched.
                                        String callId = jsonObject.getString("CallId");
                                        String callNo = jsonObject.getString("CallNo");
                                        String callDate = jsonObject.getString("CallDate");
                                        String callStatus = jsonObject.getString("CallStatus");
                                        String pickUpType = jsonObject.getString("PickUpType");
                                        String assignDateTime = jsonObject.getString("AssignDatetime");
                                        // JSONObject.getString throws JSONException when a key is
                                        // absent, so one missing field rejects the whole response
                                        // with a Toast and draws no rows.
                                        String cancelReason = jsonObject.getString("CancelReason");
                                        String assignedUserId = jsonObject.getString("AssingUserId");
                                        String color = jsonObject.getString("Color");
                                        String promocodeId = jsonObject.getString("PromocodeId");
                                        String vehicleId = jsonObject.getString("VehicleId");
                                        String invoiceNo = jsonObject.getString("InvoiceNo");
                                        String invoiceDate = jsonObject.getString("InvoiceDate");
                                        String textListId = jsonObject.getString("TextListId");
                                        String text = jsonObject.getString("Text");
                                        String text2 = jsonObject.getString("Text2");
                                        String parentTextListId = jsonObject.getString("ParenttextListId");
                                        String insertedOnString  = jsonObject.getString("InsertedOn");
                                        String serviceName = jsonObject.getString("ServiceName");
                                        String serviceDesc = jsonObject.getString("ServiceDesc");

                                        ServiceList serviceInfo = new ServiceList(callId,callNo,callDate,callStatus,pickUpType,assignDateTime,cancelReason,assignedUserId,color,promocodeId,vehicleId,invoiceNo,invoiceDate,textListId,text,text2,parentTextListId,insertedOnString,serviceName,serviceDesc);

                                        listServiceList.add(serviceInfo);


                                    }

                                    // Rows are drawn only after all elements have been parsed, so
                                    // a parse error part-way through the array leaves the
                                    // container empty.
                                    for (int i = 0;i < listServiceList.size();i++){
                                        View view = LayoutInflater.from(OrderDetailsActivity.this).inflate(R.layout.item_selected_service,null);
                                        TextView lblServiceTitle = view.findViewById(R.id.lblServiceTitleItemBookService);
                                        TextView lblServiceDesc = view.findViewById(R.id.lblServiceDescItemBookService);
                                        // The remove label only receives the font here; no click
                                        // listener is attached to it in this screen.
                                        TextView lblRemove = view.findViewById(R.id.lblRemoveSelectedItemBookService);

                                        TypefaceUtil.overrideFont(view.getContext(), "EncodeSans-Regular.ttf", "EncodeSans-Regular.ttf");
                                        Typeface customFont = Typeface.createFromAsset(view.getContext().getAssets(), "EncodeSans-Regular.ttf");

                                        lblServiceTitle.setTypeface(customFont);
                                        lblServiceDesc.setTypeface(customFont);
                                        lblRemove.setTypeface(customFont);

                                        // Android's JSONObject returns a JSON null as the text
                                        // "null", so that text is treated like an empty value and
                                        // shown as AppConfig.NAString.
                                        if (!TextUtils.isEmpty(listServiceList.get(i).getServiceName()) && !listServiceList.get(i).getServiceName().equalsIgnoreCase("null") && !listServiceList.get(i).getServiceName().equalsIgnoreCase("")){
                                            lblServiceTitle.setText(listServiceList.get(i).getServiceName());
                                        }else {
                                            lblServiceTitle.setText(AppConfig.NAString);
                                        }

                                        if (!TextUtils.isEmpty(listServiceList.get(i).getServiceDesc()) && !listServiceList.get(i).getServiceDesc().equalsIgnoreCase("null") && !listServiceList.get(i).getServiceDesc().equalsIgnoreCase("")){
                                            lblServiceDesc.setText(listServiceList.get(i).getServiceDesc());
                                        }else {
                                            lblServiceDesc.setText(AppConfig.NAString);
                                        }

                                        linearOrderDetails.addView(view);

                                    }

                                    // This call chains the price request, and its first step
                                    // clears the rows drawn just above.
                                    initWsForOrderService();
                                    break;
                                // The retry repeats this request, which on success calls
                                // initWsForOrderService again.
                                case "209":
                                    Snackbar.make(recyclerView, object.getString("message"), Snackbar.LENGTH_SHORT)
                                            .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    initWsForServiceList();
                                                }
                                            })
                                            .show();
                                    break;
                                default:
                                    Snackbar.make(recyclerView, object.getString("message"), Snackbar.LENGTH_SHORT)
                                            .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    initWsForServiceList();
                                                }
                                            })
                                            .show();
                                    break;
                            }


                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(OrderDetailsActivity.this,e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(OrderDetailsActivity.this,e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 400:
                    case 404:
                    case 500:
                    default:
                        Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the order's header data (date, address, photo, colour, registration number, pick-up
     * type and remarks) and stores the contact numbers used by the help screen. A non-cancelable
     * progress dialog blocks the screen until a response or failure arrives.
     */
    private void initWsForOrderDetails(String orderId) {

        // The dialog is captured by the callback, and every exit path below dismisses it: null
        // body, every status branch, both catches, HTTP errors and onFailure. Any new path must do
        // the same, or the screen stays blocked.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.KEY_LOADING);
        progressDialog.setCancelable(false);
        progressDialog.show();

        ApiInterface apiService =
                APIClient.getClient("https://203.0.113.10/AutoServiceAPI/API/").create(ApiInterface.class);

        // orderId is the callId passed from init, and the retry actions pass the same value back.
        Call<ResponseBody> call = apiService.getOrderDetails(orderId);

        call.enqueue(new Callback<ResponseBody>() {
            @SuppressLint({"SetTextI18n", "CheckResult"})
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "initWsForOrderDetails onResponse: " + response.code());
                switch (response.code()) {

                    case 200:
                        try {
                            String data;
                            if (response.body() != null) {
                                data = response.body().string();
                            } else {
                                Utils.dismissDialog(progressDialog);
                                Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                                return;
                            }

                            JSONObject object = new JSONObject(data);
                            switch (object.getString("status")){
                                case "200":
                                    JSONArray jsonArray = object.getJSONArray("result");
                                    // Each element overwrites the same views and fields, so with
                                    // several elements the last one is what remains on screen.
                                    for (int i = 0;i < jsonArray.length();i++){
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        orderDate = jsonObject.getString("CallDate");
                                         address = jsonObject.getString("Address");
                                        String vehiclePhoto = jsonObject.getString("Photo");
                                         assignUserNo = jsonObject.getString("AssignUserNo");
                                        customerCareNumber = jsonObject.getString("CustomerCareNumber");
                                         customerCareEmail = jsonObject.getString("CustomerCareEmail");
                                         pickUpType = jsonObject.getString("PickUpType");
                                         // getString returns the text "null" for a JSON null,
                                         // which is why each value below is compared with "null"
                                         // as well as checked for emptiness.
                                         String remarks = jsonObject.getString("ServiceRemarks");

                                         String vehicleColor = jsonObject.getString("Color");
                                         String vehicleRegNo = jsonObject.getString("VehicleRegistrationNo");
                                         String vehicleType = jsonObject.getString("VehicleType");

                                        if (!TextUtils.isEmpty(vehicleColor) && !vehicleColor.equalsIgnoreCase("null") && !vehicleColor.equalsIgnoreCase("")){
                                            lblColor.setText(vehicleColor);
                                        }else {
                                            lblColor.setText(AppConfig.NAString);
                                        }

                                        if (!TextUtils.isEmpty(vehicleRegNo) && !vehicleRegNo.equalsIgnoreCase("null") && !vehicleRegNo.equalsIgnoreCase("")){
                                            lblVehicleNo.setText(vehicleRegNo);
                                        }else {
                                            lblVehicleNo.setText(AppConfig.NAString);
                                        }

                                        if (!TextUtils.isEmpty(orderDate) && !orderDate.equalsIgnoreCase("null")){
                                            lblServiceDate.setText(orderDate);
                                        }else {
                                            lblServiceDate.setText(AppConfig.NAString);
                                        }

                                        if (!TextUtils.isEmpty(address) && !address.equalsIgnoreCase("null")){
                                            lblAddress.setText(address);
                                        }else {
                                            lblAddress.setText(AppConfig.NAString);
                                        }

                                        // Without a photo URL the car placeholder is shown,
                                        // whatever the vehicle type.
                                        if (!TextUtils.isEmpty(vehiclePhoto) && !vehiclePhoto.equalsIgnoreCase("null") && !vehiclePhoto.equalsIgnoreCase("")){
                                            // The check is case-sensitive: a type containing
                                            // "Four" uses the car placeholder for loading and
                                            // errors, and any other type, such as "Two Wheeler",
                                            // uses the bike placeholder.
                                            if (vehicleType.contains("Four")){
                                                RequestOptions requestOptions = new RequestOptions();
                                                requestOptions.placeholder(R.drawable.ic_car_placeholder);
                                                requestOptions.error(R.drawable.ic_car_placeholder);
                                                // Glide reports load errors through the error
                                                // drawable. The catch handles only exceptions thrown
                                                // synchronously while starting the load, and then
                                                // loads the placeholder directly.
                                                try {
                                                    Glide.with(OrderDetailsActivity.this).load(vehiclePhoto).apply(requestOptions).into(imgCar);
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                    Glide.with(OrderDetailsActivity.this).load(R.drawable.ic_car_placeholder).apply(requestOptions).into(imgCar);
                                                }
                                            }else {
                                                RequestOptions requestOptions = new RequestOptions();
                                                requestOptions.placeholder(R.drawable.ic_bike_placeholder);
                                                requestOptions.error(R.drawable.ic_bike_placeholder);

                                                try {
                                                    Glide.with(OrderDetailsActivity.this).load(vehiclePhoto).apply(requestOptions).into(imgCar);

                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                    Glide.with(OrderDetailsActivity.this).load(R.drawable.ic_bike_placeholder).apply(requestOptions).into(imgCar);

                                                }
                                            }

                                        }else {
                                            try {
                                                Glide.with(OrderDetailsActivity.this).load(R.drawable.ic_car_placeholder).into(imgCar);
                                            }catch (Exception e){
                                                Glide.with(OrderDetailsActivity.this).load(R.drawable.ic_car_placeholder).into(imgCar);
                                            }
                                        }


                                        if (!TextUtils.isEmpty(pickUpType) && !pickUpType.equalsIgnoreCase("null")){
                                            lblPickUpType.setText(pickUpType);
                                        }else {
                                            lblPickUpType.setText(AppConfig.NAString);
                                        }

                                        // remarks is dereferenced first, which is fine because
                                        // org.json's getString never returns null.
                                        if (!remarks.equalsIgnoreCase("null") && !TextUtils.isEmpty(remarks) && !remarks.equalsIgnoreCase("")){
                                            lblRemarks.setText(remarks);
                                        }else {
                                            lblRemarks.setText(AppConfig.NAString);
                                        }
                                    }

                                    // Dismissed only after the loop, so the dialog stays up while
                                    // every element is bound.
                                    Utils.dismissDialog(progressDialog);

                                    break;
                                // Status "209" and any other API status dismiss the dialog before
                                // offering a retry that shows a fresh dialog.
                                case "209":
                                    Utils.dismissDialog(progressDialog);
                                    Snackbar.make(recyclerView, object.getString("message"), Snackbar.LENGTH_SHORT)
                                            .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    initWsForOrderDetails(orderId);
                                                }
                                            })
                                            .show();
                                    break;
                                default:
                                    Utils.dismissDialog(progressDialog);
                                    Snackbar.make(recyclerView, object.getString("message"), Snackbar.LENGTH_SHORT)
                                            .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    initWsForOrderDetails(orderId);
                                                }
                                            })
                                            .show();
                                    break;
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                            Toast.makeText(OrderDetailsActivity.this,e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                            Toast.makeText(OrderDetailsActivity.this,e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // HTTP errors and unlisted codes dismiss the dialog and show the generic
                    // message, with no retry action.
                    case 400:
                    case 404:
                    case 500:
                    default:
                        Utils.dismissDialog(progressDialog);
                        Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                        break;
                }
            }

            // On a transport failure the dialog is dismissed, with no retry offered.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.dismissDialog(progressDialog);
                Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Opens the help screen with the incoming identifiers plus the date, driver number and
     * customer-care contacts taken from the details response. Those are empty strings if the
     * response has not arrived or failed.
     */
    private View.OnClickListener listenerNeedHelp = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("OrderId",callId);
            bundle.putString("BundleServiceGroupId",serviceGroupId);
            bundle.putString("BundleOrderNo",orderNo);
            bundle.putString("BundleFuelType",fuelType);
            bundle.putString("BundleServiceName",serviceName);
            bundle.putString("CarName",carName);
            bundle.putString("BundleOrderDate",orderDate);
            bundle.putString("BundleDriverNo",assignUserNo);
            bundle.putString("BundleCCNo",customerCareNumber);
            bundle.putString("BundleCCEmail",customerCareEmail);
            bundle.putString("BundleOrderStatus",orderStatus);
            Intent orderHelp = new Intent(OrderDetailsActivity.this,OrderHelpActivity.class);
            orderHelp.putExtras(bundle);
            startActivity(orderHelp);
        }
    };

    /**
     * Returns to the dashboard with the "BundleKeyApp" extra set to "App" and finishes this
     * activity, so Back does not return to the order summary.
     */
    private View.OnClickListener listenerHome = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("BundleKeyApp","App");
            Intent intentHome = new Intent(OrderDetailsActivity.this, DashboardActivity.class);
            intentHome.putExtras(bundle);
            startActivity(intentHome);
            finish();
        }
    };

    /**
     * Shows the full address in a tooltip anchored above the address row; before the details load,
     * the tooltip text is the empty default.
     */
    private View.OnClickListener listenerAddress = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Utils.setToolTip(OrderDetailsActivity.this,linearAddress,address,Gravity.TOP,getResources().getColor(R.color.colorPrimary),Color.BLACK);

        }
    };


    /**
     * The toolbar's up arrow (android.R.id.home, enabled in onCreate) simply finishes this
     * activity; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
