/*
 * Shows the priced line items of a chosen service for the current vehicle and lets the user go on
 * to booking. onCreate sets up the toolbar and font, then init reads the service id and name from
 * the launching intent and fills the header from PrefManager. Once the main queue runs, init
 * fetches the items if the device is online. initWsForOrderService parses the JSON reply into
 * listOrderService, writes the total label and hands the list to OrderServiceAdapter, while
 * showProgress and hideProgress swap the loading panel for the content. Leaving by the up button
 * or back needs a confirmation first, and the schedule row forwards serviceId and serviceName to
 * PickUpTimeAddressActivity.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.squareup.picasso.Picasso;

import delta.com.deltaiautoservice.Adapters.OrderServiceAdapter;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Pojo.OrderService;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.PrefManager;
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

public class OrderServicesActivity extends AppCompatActivity {

    private static final String TAG = "OrderServicesActivity";

    /*Widget GUI*/
    private RecyclerView recyclerView;
    private OrderServiceAdapter orderServiceAdapter;
    private ScrollView scrollView;
    private LinearLayout linearProgress, linearBottom;
    private TextView lblRs;

    /**
     * Rows from the server reply, in reply order; the adapter is built over this same list after
     * parsing.
     */
    private List<OrderService> listOrderService = new ArrayList<>();

    private PrefManager prefManager;

    /**
     * serviceId and serviceName come from the intent and are sent to the web service and the next
     * screen. grandTotal and isStriked are overwritten by every parsed row, so after parsing they
     * hold the last row's values. All start empty so a missing extra or an empty reply never
     * leaves them null.
     */
    private String serviceName = "", serviceId = "", grandTotal = "", isStriked = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call in init, or those lookups return
        // null.
        setContentView(R.layout.activity_order_services);

        Utils.initStatusBar(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Booking Order");
        setSupportActionBar(toolbar);
        // getSupportActionBar is only non-null after setSupportActionBar, and the null check keeps
        // a theme without an action bar from crashing here.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        prefManager = new PrefManager(this);

        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "EncodeSans-Regular.ttf", true);

        // init runs last so the layout, toolbar and prefManager it uses already exist.
        init();

    }

    private void init() {
        scrollView = findViewById(R.id.scrollViewOrderService);
        recyclerView = findViewById(R.id.recyclerViewOrderService);
        linearProgress = findViewById(R.id.linearProgress);
        TextView lblServiceName = findViewById(R.id.lblServiceNameOrderService);
        TextView lblCarName = findViewById(R.id.lblCarNameOrderService);
        lblRs = findViewById(R.id.lblRsOrderService);
        linearBottom = findViewById(R.id.linearTotalAmtAndBookOrderService);
        ImageView imgCarLogo = findViewById(R.id.imgCar);

        LinearLayout linearSchedule = findViewById(R.id.linearScheduleOrderService);
        ImageView imgArrow = findViewById(R.id.imgArrowOrderService);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Slides the arrow in from the right and replays it 1000 times as a hint that the schedule
        // row can be tapped.
        YoYo.with(Techniques.SlideInRight).repeat(1000).playOn(imgArrow);

        // Tapping the schedule row starts booking with whatever serviceId and serviceName hold at
        // that moment, even if the item list has not loaded.
        linearSchedule.setOnClickListener(listenerBook);


        // The "Key" extra picks which id extra to read. "FromService" reads BundleServiceId and
        // any other value reads BundleServiceGroupId. Either way the value ends up in serviceId,
        // so the request and the next screen cannot tell which one it was.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String Service = bundle.getString("Key");
            // With no "Key" extra, serviceId and serviceName keep their empty defaults, yet the
            // header is still filled below.
            if (Service != null) {

                if (Service.equalsIgnoreCase("FromService")) {

                    serviceId = bundle.getString("BundleServiceId");
                    serviceName = bundle.getString("BundleServiceName");
                }else{

                    serviceId = bundle.getString("BundleServiceGroupId");
                    serviceName = bundle.getString("BundleServiceName");

                }
            }

            lblServiceName.setText(serviceName);
            lblCarName.setText(prefManager.getCurrentVehicleName());
            // Vehicle types containing "Four" get the car placeholder and all others the bike one.
            // The placeholder shows until Picasso loads the stored photo, and stays if that photo
            // fails to load.
            if(prefManager.getCurrentVehicleType().contains("Four")) {
                Picasso.with(OrderServicesActivity.this).load(prefManager.getCurrentVehiclePhoto()).placeholder(R.drawable.ic_car_placeholder).into(imgCarLogo);
            }else {
                Picasso.with(OrderServicesActivity.this).load(prefManager.getCurrentVehiclePhoto()).placeholder(R.drawable.ic_bike_placeholder).into(imgCarLogo);
            }
        }

        // Posting to the main Handler runs the connectivity check and request after onCreate
        // returns, once the views are attached. When offline, only a Snackbar appears, the loading
        // panel is never shown and no request is made.
        new Handler().post(() -> {
            if (new ConnectionDetector(OrderServicesActivity.this).isInternetConnected()) {

                showProgress();
                initWsForOrderService();
            } else {
                Snackbar.make(recyclerView, "Please check your internet connection", Snackbar.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Makes one call per run. The request sends serviceId plus the AMC and vehicle ids from
     * PrefManager, with two empty arguments in between. Every branch of the reply ends in
     * hideProgress, so the loading panel never stays up after a reply or a failure.
     */
    private void initWsForOrderService() {

        // A one-element array, because a local captured by the anonymous callback must be
        // effectively final, yet its value is added to for each row. It is new on each call, so
        // the sum always starts at zero.
        final double[] total = {0};

        Call<ResponseBody> call = APIClient.getClient("https://203.0.113.10/api/").create(ApiInterface.class)
                .getOrderService(serviceId, "", "", prefManager.getAmcId(), prefManager.getCurrentVehicleId());

        call.enqueue(new Callback<ResponseBody>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                Log.d(TAG, "initWsForOrderService onResponse: " + response.code());

                // HTTP status is checked first; the JSON "status" field inside a 200 body is a
                // second, separate check.
                switch (response.code()) {

                    case 200:
                        try {
                            if (response.body() != null) {
                                // The body stream can be read only once, so the text is kept in
                                // responseBody for parsing.
                                String responseBody = response.body().string();

                                JSONObject jsonObject = new JSONObject(responseBody);

                                switch (jsonObject.getString("status")) {

                                    case "200":

                                        JSONArray jsonArray = jsonObject.getJSONArray("result");

                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject object = jsonArray.getJSONObject(i);

                                            String serviceName = object.getString("ServiceName");

                                            // Overwritten on every row, so only the last row's
                                            // GrandTotal is used for the label.
                                            grandTotal = object.getString("GrandTotal");

                                            String amount = object.getString("Amount");

                                            isStriked = object.getString("IsStriked");

                                            // Double.parseDouble throws NumberFormatException on a
                                            // non-numeric Amount, which is caught below. Rows
                                            // already added to the list stay there, and no adapter
                                            // is set.
                                            total[0] += Double.parseDouble(amount);

                                            OrderService orderService = new OrderService(serviceName, amount, isStriked);

                                            listOrderService.add(orderService);

                                        }

                                        String totalAmt = String.valueOf(total[0]);


                                        // The last row's IsStriked chooses the label. "0" shows
                                        // the sum of the amounts; anything else, including an
                                        // empty reply where isStriked is still empty, shows the
                                        // server's GrandTotal. For example, rows 100.75 and 200
                                        // with a last IsStriked of "0" give 300.75, and
                                        // DecimalFormat("0") rounds half-even to "301", shown as
                                        // "301  ₹".
                                        if (isStriked.equalsIgnoreCase("0")) {
                                            if (TextUtils.isEmpty(totalAmt)) {

                                                lblRs.setText("0".concat("  ₹"));
                                            } else {
                                                DecimalFormat dec = new DecimalFormat("0");

                                                totalAmt = String.valueOf(dec.format(Double.parseDouble(totalAmt)));

                                                lblRs.setText(totalAmt.concat("  ₹"));
                                            }
                                        } else {
                                            // An empty GrandTotal, as after a first reply with no
                                            // rows, shows "0  ₹" rather than parsing an empty
                                            // string.
                                            if (TextUtils.isEmpty(grandTotal)) {

                                                lblRs.setText("0".concat("  ₹"));
                                            } else {
                                                DecimalFormat dec = new DecimalFormat("0");

                                                lblRs.setText(String.valueOf(dec.format(Double.parseDouble(grandTotal))).concat("  ₹"));
                                            }
                                        }


                                        // The adapter is built only after the loop, so it receives
                                        // the full list in a single setAdapter call.
                                        orderServiceAdapter = new OrderServiceAdapter(OrderServicesActivity.this, listOrderService);

                                        recyclerView.setAdapter(orderServiceAdapter);

                                        hideProgress();
                                        break;

                                    // The server's message is shown with a retry action that
                                    // reruns this request. showProgress is not called first, so
                                    // the content stays visible while the retry runs.
                                    case "209":
                                        hideProgress();
                                        Snackbar.make(recyclerView, jsonObject.getString("message"), Snackbar.LENGTH_SHORT).setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                initWsForOrderService();

                                            }
                                        }).show();

                                        break;

                                    default:
                                        hideProgress();
                                        Snackbar.make(recyclerView, jsonObject.getString("message"), Snackbar.LENGTH_SHORT).setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                initWsForOrderService();

                                            }
                                        }).show();
                                        break;
                                }
                            } else {
                                hideProgress();
                                Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            hideProgress();
                            Toast.makeText(OrderServicesActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            hideProgress();
                            Toast.makeText(OrderServicesActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                        }
                        break;

                    case 400:
                    case 404:
                    case 500:
                        hideProgress();
                        Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();


                        break;

                    default:
                        hideProgress();
                        Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();

                        break;
                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();


            }
        });
    }

    /**
     * A field, so the same listener instance is set on the schedule row in init. Both possible id
     * sources are sent under BundleServiceId.
     */
    private View.OnClickListener listenerBook = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Bundle bundle = new Bundle();
            bundle.putString("BundleServiceId", serviceId);
            bundle.putString("BundleServiceName", serviceName);

            Intent intent = new Intent(OrderServicesActivity.this, PickUpTimeAddressActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow gets the same cancel confirmation as the back key instead of
            // closing straight away.
            case android.R.id.home:


                View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_buttons, null);

                MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(OrderServicesActivity.this);
                builder.setTitle(dialogView.getResources().getString(R.string.cancel_service));
                builder.setDescription(dialogView.getResources().getString(R.string.cancel_service_desc));
                builder.setHeaderColor(R.color.gred);
                builder.setIcon(R.drawable.ic_warning);
                builder.withIconAnimation(true);
                builder.setCancelable(true);
                builder.setCustomView(dialogView);

                TextView lblPositive = dialogView.findViewById(R.id.lblPositiveDialog);
                TextView lblNegative = dialogView.findViewById(R.id.lblNegativeDialog);
                // The dialog is built before the buttons are wired, so the click handlers can
                // capture it to dismiss it.
                MaterialStyledDialog dialog = builder.build();


                lblPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        // The positive button dismisses the dialog first, then finishes the
                        // activity, which is the only way this path closes the screen.
                        OrderServicesActivity.this.finish();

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
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {

        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_buttons, null);

        MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(OrderServicesActivity.this);
        builder.setTitle(dialogView.getResources().getString(R.string.cancel_service));
        builder.setDescription(dialogView.getResources().getString(R.string.cancel_service_desc));
        builder.setHeaderColor(R.color.gred);
        builder.setIcon(R.drawable.ic_warning);
        builder.withIconAnimation(true);
        builder.setCancelable(true);
        builder.setCustomView(dialogView);

        TextView lblPositive = dialogView.findViewById(R.id.lblPositiveDialog);
        TextView lblNegative = dialogView.findViewById(R.id.lblNegativeDialog);
        MaterialStyledDialog dialog = builder.build();


        lblPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                OrderServicesActivity.this.finish();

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

    /**
     * The opposite of showProgress: it hides the loading panel and shows the scroll view and the
     * bottom total and booking bar together.
     */
    public void hideProgress() {

        linearProgress.setVisibility(View.GONE);
        linearBottom.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
    }


    /**
     * Hides the content and bottom bar while loading, so the total label is never seen before a
     * reply has set it.
     */
    public void showProgress() {
        linearBottom.setVisibility(View.GONE);
        linearProgress.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }
}
