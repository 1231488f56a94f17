/*
 * Shows the final summary of a service booking (vehicle, pick-up address, date, remarks, chosen
 * services and promo code) and, on confirmation, posts it to the server as a JSON order. init
 * reads the booking state from PrefManager and the intent extras, then showSelectedServiceData
 * adds one row per service stored in DbHelper. The confirm listener checks connectivity and calls
 * initWsToInsertOrder, which rebuilds the service list from the same DbHelper, sends it through
 * Retrofit and, on a "200" status, clears the booking prefs and opens OrderConfirmedActivity. The
 * promo code sent is whatever "PromoCodeId" pref remains after init, the remove icon or the promo
 * screen. Back and up both ask before finishing.
 */
package delta.com.deltaiautoservice.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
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

import delta.com.deltaiautoservice.Databases.DbHelper;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Pojo.BookService;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.TypefaceUtil;
import delta.com.deltaiautoservice.Utils.Utils;
import delta.com.deltaiautoservice.WebService.APIClient;

import java.io.IOException;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class OrderConfirmationSummaryActivity extends AppCompatActivity {

    PrefManager prefManager;
    private TextView lblPromoCode, lblPromoCodeStatus, lblPromoCodeRemarks;
    private RecyclerView recyclerView;
    /**
     * Request code that onActivityResult matches to recognise the promo code screen's result among
     * any others.
     */
    private static final int REQ_CODE_PROMOCODE = 432;
    private ImageView imgRemovePromoCode;
    private LinearLayout linearPromoCodeDeduct, linearRecycler;
    /**
     * The tag is 24 characters, longer than the 23 that lint allows for log tags, hence the
     * LongLogTag suppressions on the methods that log.
     */
    private static final String TAG = "OrderConfirmationSummary";
    /**
     * These start as empty strings so they are non-null if the activity opens without extras. init
     * overwrites them from the bundle, where a missing key yields null. listenerPromocode and
     * initWsToInsertOrder reuse them later.
     */
    private String serviceId = "", car = "", dateTime = "";
    /**
     * Single source of the selected services, read both to draw the rows and to build the order
     * body.
     */
    private DbHelper dbHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmation_summary);
        Utils.initStatusBar(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Order Confirmation");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Calligrapher applies the bundled font to this activity's views after setContentView has
        // created them. Rows that showSelectedServiceData adds later set the typeface themselves.
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "EncodeSans-Regular.ttf", true);
        init();
    }

    @SuppressLint({"LongLogTag", "SetTextI18n"})
    private void init() {
        lblPromoCode = findViewById(R.id.lblPromoCodeOrderConfirmationSummary);
        lblPromoCodeStatus = findViewById(R.id.lblPromoCodeStatusOrderConfirmationSummary);
        recyclerView = findViewById(R.id.recyclerViewOrderConfirmationSummary);
        linearPromoCodeDeduct = findViewById(R.id.linearPromoCodeDeductionOrderConfirmationSummary);
        imgRemovePromoCode = findViewById(R.id.imgRemovePromoCode);
        linearRecycler = findViewById(R.id.linearRecyclerViewServiceDetails);
        lblPromoCodeRemarks = findViewById(R.id.lblPromoCodeRemarks);
        LinearLayout linearConfirmBeforeOrder = findViewById(R.id.linearConfirmBeforOrderConfirm);
        TextView lblCarName = findViewById(R.id.lblCarNameOrderConfirmationSummary);
        TextView lblAddressPickUpCar = findViewById(R.id.lblAddressCarPickUpAddressOrderConfirmationSummary);
        TextView lblDateTime = findViewById(R.id.lblDateAndTimeOrderConfirmationSummary);
        LinearLayout linearPromoCode = findViewById(R.id.linearPromoCodeOrderConfirmationSummary);
        View viewLine = findViewById(R.id.viewLineOC);
        final LinearLayout linearPickUpAddres = findViewById(R.id.linerPickUpAddres);
        ImageView imgCar = findViewById(R.id.imgCar);
        TextView lblDateHeader = findViewById(R.id.lblDateHeaderOrderConfirm);
        TextView lblRemarks = findViewById(R.id.lblRemarksSelectedService);
        // Remarks stay hidden until a promo code is known, either from the offer branch below or
        // from onActivityResult.
        lblPromoCodeRemarks.setVisibility(View.GONE);

        prefManager = new PrefManager(this);
        // A promo code is kept only when the user arrives from an offer. Otherwise any PromoCodeId
        // left from an earlier booking is cleared here so it is not sent with this order.
        if (!prefManager.getIsFrom().equalsIgnoreCase("Offer")) {
            prefManager.clearPrefByKey("PromoCodeId");
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        dbHelper = new DbHelper(this);

        String carType = prefManager.getCurrentVehicleType();
        // The vehicle type string only picks the placeholder. Any type containing "Four" gets the
        // car placeholder and every other type gets the bike one, while Picasso loads the stored
        // photo.
        if (carType.contains("Four")) {
            Picasso.with(this).load(prefManager.getCurrentVehiclePhoto()).placeholder(R.drawable.ic_car_placeholder).into(imgCar);
        } else {
            Picasso.with(this).load(prefManager.getCurrentVehiclePhoto()).placeholder(R.drawable.ic_bike_placeholder).into(imgCar);
        }

        final String pickUpTypeName = prefManager.getPickUpTypeName();
        // The same "Self" test is reused below to hide the address block, so both the header and
        // the address depend on the pick-up type name.
        if (pickUpTypeName.contains("Self")) {
            lblDateHeader.setText("Date");
        } else {
            lblDateHeader.setText("Pick Up Date & Time");
        }

        lblRemarks.setText(prefManager.getRemarks());


        linearConfirmBeforeOrder.setOnClickListener(listenerConfirm);
        linearPromoCode.setOnClickListener(listenerPromocode);
        imgRemovePromoCode.setOnClickListener(listenerRemovePromoCode);


        // Extras are optional. Without them the car, address and date labels keep their layout
        // text, and serviceId, car and dateTime stay empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            car = bundle.getString("CarName");
            String address = bundle.getString("PickUpAddress");
            dateTime = bundle.getString("DateTime");
            serviceId = bundle.getString("BundleServiceId");
            Log.d(TAG, "init: Service ID " + serviceId);
            // Builds three lines: name, registration and colour. For name "Swift", reg "AB12" and
            // colour "Red", text is "Swift\nAB12\nRed". The name span covers 0..5 at full size,
            // the registration 6..10 at 0.8x and the colour 11..14 at 0.8x.
            String text = prefManager.getCurrentVehicleName() + "\n" + prefManager.getCurrentVehicleRegNo() + "\n" + prefManager.getCurrentVehicleColor();
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
            RelativeSizeSpan sizeCar, sizeRegNo, sizeColor;
            sizeCar = new RelativeSizeSpan(1f);
            sizeRegNo = new RelativeSizeSpan(0.8f);
            sizeColor = new RelativeSizeSpan(0.8f);
            // Each span starts at the first indexOf match of its value in text and ends that many
            // characters further on. A value that also occurs earlier in the text is therefore
            // sized at that earlier position.
            stringBuilder.setSpan(sizeCar, text.indexOf(prefManager.getCurrentVehicleName()), text.indexOf(prefManager.getCurrentVehicleName()) + String.valueOf(prefManager.getCurrentVehicleName()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(sizeRegNo, text.indexOf(prefManager.getCurrentVehicleRegNo()), text.indexOf(prefManager.getCurrentVehicleRegNo()) + String.valueOf(prefManager.getCurrentVehicleRegNo()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(sizeColor, text.indexOf(prefManager.getCurrentVehicleColor()), text.indexOf(prefManager.getCurrentVehicleColor()) + String.valueOf(prefManager.getCurrentVehicleColor()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lblCarName.setText(stringBuilder);
            lblAddressPickUpCar.setText(address);
            lblDateTime.setText(dateTime);
        }


        //If pick up type is self pick up then remove the car pick up address and header
        if (pickUpTypeName.contains("Self")) {
            linearPickUpAddres.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            // Clearing AddressId here is what sends initWsToInsertOrder down its self pick-up
            // branch, which posts an empty ClientLocationId.
            prefManager.clearPrefByKey("AddressId");
        }



        /*
           Now check the need of promocode and second time when the user comes from offer available
           for some particular offers.
           */

        if (prefManager.getServiceType().equalsIgnoreCase("AMC")) {
            // AMC bookings get no promo code entry at all; for every other service type the row is
            // shown.
            linearPromoCode.setVisibility(View.GONE);
        } else {
            linearPromoCode.setVisibility(View.VISIBLE);
        }


        if (prefManager.getIsFrom().equalsIgnoreCase("Offer")) {
            lblPromoCode.setText(prefManager.getPromoCodeName());
            lblPromoCodeRemarks.setVisibility(View.VISIBLE);
            lblPromoCodeRemarks.setText(prefManager.getPromoCodeDesc());
            // In the offer flow the code name and description come from prefs rather than from the
            // promo screen.
            linearPromoCodeDeduct.setVisibility(View.VISIBLE);
            lblPromoCodeStatus.setVisibility(View.VISIBLE);
            imgRemovePromoCode.setVisibility(View.GONE);
            // The remove icon is hidden and the row is made non-clickable, so an offer's code can
            // neither be changed nor removed on this screen.
            linearPromoCode.setEnabled(false);
            linearPromoCode.setClickable(false);
        }


        //Display Selected Data of Service with dynamically created textviews
        showSelectedServiceData();
    }

    @SuppressLint("LongLogTag")
    private void showSelectedServiceData() {
        // Each service is inflated from item_selected_service and appended to linearRecycler; the
        // RecyclerView itself only gets a layout manager in init. Rows are appended, so this runs
        // once, from init.
        List<BookService> list = dbHelper.getServiceList();
        JSONArray serviceArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            // With a null parent, layout params from the row's root are not applied when it is
            // added to linearRecycler.
            View view = layoutInflater.inflate(R.layout.item_selected_service, null);
            TextView lblServiceTitle = view.findViewById(R.id.lblServiceTitleItemBookService);
            TextView lblServiceDesc = view.findViewById(R.id.lblServiceDescItemBookService);
            TextView lblRemoveSelected = view.findViewById(R.id.lblRemoveSelectedItemBookService);
            // Rows are added after Calligrapher ran in onCreate, so each row's labels get the same
            // asset typeface set directly.
            TypefaceUtil.overrideFont(view.getContext(), "EncodeSans-Regular.ttf", "EncodeSans-Regular.ttf");
            Typeface typeface = Typeface.createFromAsset(view.getContext().getAssets(), "EncodeSans-Regular.ttf");
            lblServiceTitle.setTypeface(typeface);
            lblServiceDesc.setTypeface(typeface);
            lblRemoveSelected.setTypeface(typeface);


            // A name that is empty, null or the literal string "null" in any case shows
            // AppConfig.NAString instead. The description below follows the same rule.
            if (!TextUtils.isEmpty(list.get(i).getServiceName()) && !list.get(i).getServiceName().equalsIgnoreCase("null") && !list.get(i).getServiceName().equalsIgnoreCase("")) {
                lblServiceTitle.setText(list.get(i).getServiceName());
            } else {
                lblServiceTitle.setText(AppConfig.NAString);
            }

            if (!TextUtils.isEmpty(list.get(i).getServiceDesc()) && !list.get(i).getServiceDesc().equalsIgnoreCase("null") && !list.get(i).getServiceDesc().equalsIgnoreCase("")) {
                lblServiceDesc.setText(list.get(i).getServiceDesc());
            } else {
                lblServiceDesc.setText(AppConfig.NAString);
            }
            // Builds the same per-service objects that the order request sends; here they are only
            // logged. A JSONException skips that service's object, but its row is still added.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("TextListId", list.get(i).getServiceId());
                jsonObject.put("ServiceName", list.get(i).getServiceName());
                jsonObject.put("ServiceDesc", list.get(i).getServiceDesc());
                serviceArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            linearRecycler.addView(view);
        }



        Log.d(TAG, "showSelectedServiceData: " + serviceArray.toString().trim());

    }

    private View.OnClickListener listenerConfirm = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The click handler runs on the main thread, so this Handler posts to the main looper.
            // The connectivity check and the request start just after onClick returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ConnectionDetector connectionDetector = new ConnectionDetector(OrderConfirmationSummaryActivity.this);
                    // When offline, only a snackbar is shown and nothing is sent.
                    if (connectionDetector.isInternetConnected()) {
                        initWsToInsertOrder();
                    } else {
                        Snackbar.make(recyclerView, "Please check your internet connection", Snackbar.LENGTH_LONG).show();
                    }

                }
            });

        }
    };


    @SuppressLint("LongLogTag")
    private void initWsToInsertOrder() {
        // A non-cancelable dialog blocks further taps, including a second confirm, until one of
        // the response paths dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.KEY_LOADING);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A client is requested on every send; insertCall takes the raw JSON body built below.
        ApiInterface apiService = APIClient.getClient("https://203.0.113.10/DeltaiAutoServiceAPI/API/").create(ApiInterface.class);

        // call stays null if building the JSON throws, and then the null check below skips
        // sending.
        Call<ResponseBody> call = null;


        /*
        Now here check the pick up type if pick up is doorstep then address is mandatory otherwise
        we dont require address and have to pass simply blank
         */


        //For Self Pick Up
        if (prefManager.getAddressId().equalsIgnoreCase("")) {
            // The branch is chosen by AddressId, which init clears for self pick-up. The two
            // branches build the same body except for ClientLocationId, which is "" here.
            JSONObject jsonObject = new JSONObject();
            try {
                List<BookService> serviceList = dbHelper.getServiceList();
                JSONArray callTextListLns = new JSONArray();
                for (int i = 0; i < serviceList.size(); i++) {
                    JSONObject jsonObjectService = new JSONObject();
                    jsonObjectService.put("TextListId", serviceList.get(i).getServiceId());
                    jsonObjectService.put("ServiceName", serviceList.get(i).getServiceName());
                    jsonObjectService.put("ServiceDesc", serviceList.get(i).getServiceDesc());
                    callTextListLns.put(jsonObjectService);
                }


                // GrandTotal and RoundOff are always sent as 0. PromoCodeId is whatever the pref
                // holds after init's clearing, the offer flow or the remove icon.
                jsonObject.put("AMCId", prefManager.getAmcId());
                jsonObject.put("ServiceGroupId", serviceId);
                jsonObject.put("ClientId", prefManager.getUserId());
                jsonObject.put("ClientLocationId", "");
                // CallDate is the DateTime extra exactly as it was passed in, not reformatted.
                jsonObject.put("CallDate", dateTime);
                jsonObject.put("PickUpType", prefManager.getPickUpTypeName());
                jsonObject.put("VehicleId", prefManager.getCurrentVehicleId());
                jsonObject.put("GrandTotal", 0);
                jsonObject.put("RoundOff", 0);
                jsonObject.put("PromoCodeId", prefManager.getPromoCodeId());
                jsonObject.put("CallTextListLns", callTextListLns);
                jsonObject.put("ServiceRemarks", prefManager.getRemarks());
                String jsondata = jsonObject.toString();
                Log.d(TAG, "initWsToInsertOrder: " + jsondata);
                // The whole body is posted as application/json in one request.
                call = apiService.insertCall(RequestBody.create(MediaType.parse("application/json"), jsondata));
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }//For Doorstep Pick up
        else {
            JSONObject jsonObject = new JSONObject();
            try {
                List<BookService> serviceList = dbHelper.getServiceList();
                JSONArray callTextListLns = new JSONArray();
                for (int i = 0; i < serviceList.size(); i++) {
                    JSONObject jsonObjectService = new JSONObject();
                    jsonObjectService.put("TextListId", serviceList.get(i).getServiceId());
                    jsonObjectService.put("ServiceName", serviceList.get(i).getServiceName());
                    jsonObjectService.put("ServiceDesc", serviceList.get(i).getServiceDesc());
                    callTextListLns.put(jsonObjectService);
                }

                jsonObject.put("AMCId", prefManager.getAmcId());
                jsonObject.put("ServiceGroupId", serviceId);
                jsonObject.put("ClientId", prefManager.getUserId());
                // Doorstep pick-up sends the stored address id as ClientLocationId.
                jsonObject.put("ClientLocationId", prefManager.getAddressId());
                jsonObject.put("CallDate", dateTime);
                jsonObject.put("PickUpType", prefManager.getPickUpTypeName());
                jsonObject.put("VehicleId", prefManager.getCurrentVehicleId());
                jsonObject.put("GrandTotal", 0);
                jsonObject.put("RoundOff", 0);
                jsonObject.put("PromoCodeId", prefManager.getPromoCodeId());
                jsonObject.put("CallTextListLns", callTextListLns);
                jsonObject.put("ServiceRemarks", prefManager.getRemarks());
                String jsondata = jsonObject.toString();
                Log.d(TAG, "initWsToInsertOrder: Final JSON --> " + jsondata);
                call = apiService.insertCall(RequestBody.create(MediaType.parse("application/json"), jsondata));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (call != null) {
            final ProgressDialog finalProgressDialog = progressDialog;
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @SuppressLint("LongLogTag")
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    Log.d(TAG, "initWsToInsertOrder onResponse: " + response.code());
                    // The HTTP code is checked first, then the "status" string inside the JSON
                    // body. The codes 400, 404 and 500 and any other non-200 code all end in the
                    // same snackbar.
                    switch (response.code()) {
                        case 200:
                            try {
                                if (response.body() != null) {
                                    // The body stream can be read only once; a read failure lands
                                    // in the IOException handler below.
                                    String stringResponse = response.body().string();
                                    JSONObject jsonObject = new JSONObject(stringResponse);
                                    // A missing "status" or "message" key throws JSONException,
                                    // which dismisses the dialog and shows a toast.
                                    String status = jsonObject.getString("status");
                                    switch (status) {
                                        case "200":
                                            finalProgressDialog.dismiss();
                                            // On success the booking prefs are cleared so the next
                                            // booking starts from a clean state.
                                            prefManager.clearPrefByKey("PromoCodeId");
                                            prefManager.clearPrefByKey("AmcId");
                                            prefManager.clearPrefByKey("GrandTotal");
                                            prefManager.clearPrefByKey("RoundOff");
                                            prefManager.clearPrefByKey("PromoCodeId");
                                            prefManager.clearPrefByKey("Remarks");
                                            prefManager.clearPrefByKey("SetIsFrom");

                                            // One OrderConfirmedActivity is started for each
                                            // result entry, carrying CallNo, CallDate, CallId and
                                            // the car extra. This activity is not finished here,
                                            // so it stays on the back stack.
                                            JSONArray result = jsonObject.getJSONArray("result");
                                            for (int i = 0; i < result.length(); i++) {
                                                JSONObject objectResult = result.getJSONObject(i);
                                                String orderNo = objectResult.getString("CallNo");
                                                String orderDate = objectResult.getString("CallDate");
                                                Bundle bundle = new Bundle();
                                                bundle.putString("BundleOrderNo", orderNo);
                                                bundle.putString("BundleOrderDate", orderDate);
                                                bundle.putString("CarName", car);
                                                bundle.putString("OrderId", objectResult.getString("CallId"));
                                                Intent intent = new Intent(OrderConfirmationSummaryActivity.this, OrderConfirmedActivity.class);
                                                intent.putExtras(bundle);
                                                startActivity(intent);

                                            }
                                            break;
                                        // Both "209" and any other status show the server's
                                        // message with a Retry action. Retry re-runs
                                        // initWsToInsertOrder, which rebuilds the body from the
                                        // current prefs and DbHelper.
                                        case "209":
                                            Utils.dismissDialog(finalProgressDialog);
                                            Snackbar.make(recyclerView, jsonObject.getString("message"), Snackbar.LENGTH_SHORT).setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    initWsToInsertOrder();
                                                }
                                            }).show();
                                            break;
                                        default:
                                            Utils.dismissDialog(finalProgressDialog);
                                            Snackbar.make(recyclerView, jsonObject.getString("message"), Snackbar.LENGTH_SHORT).setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    initWsToInsertOrder();
                                                }
                                            }).show();
                                            break;
                                    }
                                    // This runs after every status branch, including success,
                                    // where the dialog was already dismissed.
                                    Utils.dismissDialog(finalProgressDialog);
                                } else {
                                    Utils.dismissDialog(finalProgressDialog);
                                    Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_LONG).show();
                                }
                            } catch (IOException e) {
                                // A failure to read or parse the body shows the exception's
                                // message as a toast instead of a snackbar.
                                e.printStackTrace();
                                Utils.dismissDialog(finalProgressDialog);
                                Toast.makeText(OrderConfirmationSummaryActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Utils.dismissDialog(finalProgressDialog);
                                Toast.makeText(OrderConfirmationSummaryActivity.this, e1.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 400:
                            Utils.dismissDialog(finalProgressDialog);
                            Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                            break;
                        case 404:
                            Utils.dismissDialog(finalProgressDialog);
                            Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                            break;
                        case 500:
                            Utils.dismissDialog(finalProgressDialog);
                            Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                            break;
                        default:
                            Utils.dismissDialog(finalProgressDialog);
                            Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                            break;

                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    // This runs when no HTTP response arrived at all, for example on a network
                    // error.
                    Utils.dismissDialog(finalProgressDialog);
                    Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                }
            });
        }
    }

    private View.OnClickListener listenerPromocode = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes serviceId under the same key this activity read it from; the result comes
            // back to onActivityResult under REQ_CODE_PROMOCODE.
            Bundle bundle = new Bundle();
            bundle.putString("BundleServiceId", serviceId);
            Intent intent = new Intent(OrderConfirmationSummaryActivity.this, PromoCodeActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQ_CODE_PROMOCODE);
        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button is intercepted: instead of navigating up, it asks for
        // confirmation, and returning true stops the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                // The custom view supplies both buttons. Their listeners are attached after build
                // because they need the dialog reference to dismiss it.
                View view = LayoutInflater.from(OrderConfirmationSummaryActivity.this).inflate(R.layout.layout_dialog_buttons, null);
                TextView lblPositive = view.findViewById(R.id.lblPositiveDialog);
                TextView lblNegative = view.findViewById(R.id.lblNegativeDialog);
                final MaterialStyledDialog dialog = new MaterialStyledDialog.Builder(this)
                        .setTitle("Cancel Service !!")
                        .setDescription("Are you sure, you want to cancel this service ?")
                        .setHeaderColor(R.color.gred)
                        .setIcon(R.drawable.ic_warning)
                        .withIconAnimation(true)
                        .setCancelable(true)
                        .setCustomView(view)
                        .build();


                // Dismissing before finish keeps the dialog's window from staying attached to a
                // finishing activity. Touching outside the dialog cancels it and leaves the user
                // on this screen.
                lblPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });

                lblNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        View view = LayoutInflater.from(OrderConfirmationSummaryActivity.this).inflate(R.layout.layout_dialog_buttons, null);
        TextView lblPositive = view.findViewById(R.id.lblPositiveDialog);
        TextView lblNegative = view.findViewById(R.id.lblNegativeDialog);
        final MaterialStyledDialog dialog = new MaterialStyledDialog.Builder(this)
                .setTitle(view.getResources().getString(R.string.cancel_service))
                .setDescription("Are you sure, you want to cancel this service ?")
                .setHeaderColor(R.color.gred)
                .setIcon(R.drawable.ic_warning)
                .withIconAnimation(true)
                .setCancelable(true)
                .setCustomView(view)
                .build();


        lblPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        lblNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private View.OnClickListener listenerRemovePromoCode = new View.OnClickListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onClick(View view) {
            // Clearing the pref is what drops the code from the order body; the remaining lines
            // reset the promo views to their state before a code was chosen.
            prefManager.clearPrefByKey("PromoCodeId");
            lblPromoCode.setText("Have a Promo code ?");
            lblPromoCodeStatus.setVisibility(View.GONE);
            imgRemovePromoCode.setVisibility(View.GONE);
            linearPromoCodeDeduct.setVisibility(View.GONE);
            lblPromoCodeRemarks.setText("");
            lblPromoCodeRemarks.setVisibility(View.GONE);
        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data updates the screen; cancelling the promo screen
        // leaves the current promo display as it was.
        if (requestCode == REQ_CODE_PROMOCODE && resultCode == RESULT_OK && data != null) {
            String promoCodeName = data.getStringExtra("PromoCodeName");
            String promoCodeRemarks = data.getStringExtra("PromoCodeRemarks");
            // Only the labels change here. The id sent with the order is read from the PromoCodeId
            // pref in initWsToInsertOrder.
            lblPromoCode.setText(promoCodeName);
            lblPromoCodeRemarks.setVisibility(View.VISIBLE);
            lblPromoCodeRemarks.setText(promoCodeRemarks);
            linearPromoCodeDeduct.setVisibility(View.VISIBLE);
            lblPromoCodeStatus.setVisibility(View.VISIBLE);
            // Unlike the offer flow in init, the remove icon is shown so the user can drop a code
            // they picked themselves.
            imgRemovePromoCode.setVisibility(View.VISIBLE);
        }
    }
}
