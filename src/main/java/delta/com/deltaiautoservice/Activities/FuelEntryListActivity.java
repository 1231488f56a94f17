/*
 * Shows a user's fuel entries one vehicle at a time, under a collapsing app bar that holds a
 * summary of average mileage, odometer reading and total spend. On start it checks connectivity,
 * then opens a vehicle-picker bottom sheet and fetches every fuel entry for the user at the same
 * time. The fetch fills listFuel and a running total, and the sheet's submit callback filters
 * listFuel by the chosen client vehicle id and binds the result. vehicleId and fuelType, written
 * by the sheet, feed both the add-entry button and the unit labels. Every failure path hides the
 * list and shows linearError with a message.
 */
package delta.com.deltaiautoservice.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import delta.com.deltaiautoservice.Adapters.FuelListAdapter;
import delta.com.deltaiautoservice.Fragments.BtmShtVehicleFragment;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Interface.BottomSheetInterface;
import delta.com.deltaiautoservice.Pojo.Fuel;
import delta.com.deltaiautoservice.Pojo.MyVehicle;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;
import delta.com.deltaiautoservice.WebService.APIClient;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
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
 * {@link FuelEntryListActivity} is the Activity where fuel entry list
 * is showed. Implemented {@link AppBarLayout.OnOffsetChangedListener}
 * in this Activity for Collapsing Toolbar handling.
 */

public class FuelEntryListActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener
{
    private RecyclerView recyclerView;
    private FuelListAdapter fuelListAdapter;
    private TextView lblErrorMsg,lblTotalAmount;
    private LinearLayout linearError,linearSummary;

    /**
     * Sentinel -1 means the app bar's total scroll range has not been read yet; onOffsetChanged
     * fills it on the first callback and uses it to tell when the bar is fully collapsed.
     */
    private int scrollRange = -1;
    /**
     * Running sum of every TotalAmount parsed in initWsForFuelEntryList, added to once per row;
     * the shown code never sets it back to zero, so each fetch adds onto the value left by any
     * earlier fetch in this activity.
     */
    private double totalAmount = 0;
    /**
     * Every fuel entry returned for the user across all vehicles, in server order; cleared at the
     * start of each fetch.
     */
    private List<Fuel> listFuel = new ArrayList<>();
    /**
     * Entries of listFuel whose client vehicle id matches the vehicle submitted in the bottom
     * sheet; rebuilt on each submit and reversed before display.
     */
    private List<Fuel> listFuelFiltered = new ArrayList<>();
    /**
     * Checked after a fetch: the full list is bound directly only when this holds exactly one
     * vehicle. The submit callback receives its own parameter of the same name, which shadows this
     * field inside that method.
     */
    private List<MyVehicle> listMyVehicle = new ArrayList<>();

    private PrefManager prefManager;
    /**
     * Most recent bottom sheet created by showBottomSheet; onBackPressed reads it to decide
     * whether to finish.
     */
    private BtmShtVehicleFragment fragment;

    private TextView lblOverAllAvg,lblTotalKm,lblOverAllAvgUnit,lblTotalKmUnit;

    private ImageView imgInfo;

    /**
     * Scroll percentage at which linearSummary is scaled out; at 0 any non-negative percentage
     * counts as reached.
     */
    private static final int PERCENTAGE_TO_SHOW_IMAGE = 0;
    private FloatingActionMenu fabMain;
    /**
     * Total scroll range of the app bar, read lazily on the first offset callback while it is
     * still 0, and used as the divisor for the scroll percentage.
     */
    private int mMaxScrollSize;
    /**
     * Tracks whether linearSummary is currently scaled to zero, so each scale animation starts
     * once per change of state rather than on every offset callback.
     */
    private boolean mIsImageHidden = true;
    /**
     * True while the collapsed title text is set, so the blank title is written only once when the
     * bar starts to expand again.
     */
    private boolean isShow = true;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * Set from the bottom sheet's onVehicleSelected. Both start empty, so opening fuel entry
     * before any selection passes an empty VehicleClientId, and fuelType picks the KM/L or KM/KG
     * unit label.
     */
    private String vehicleId="",fuelType="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_entry_list);
        Utils.initStatusBar(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's navigation icon goes through onBackPressed, so, like the back key, it does
        // nothing while the vehicle bottom sheet is visible.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        new Calligrapher(this).setFont(this,"EncodeSans-Regular.ttf",true);

        AppBarLayout appBarLayout = findViewById(R.id.flexible_example_appbar);

        // Registers this activity for every collapse or expand step; onOffsetChanged uses
        // linearSummary and collapsingToolbarLayout, which init assigns later in this same
        // onCreate.
        appBarLayout.addOnOffsetChangedListener(this);

        // PrefManager supplies the user id for the fetch and the stored vehicle count checked by
        // the add-entry button.
        prefManager = new PrefManager(this);

        init();
    }

    /**
     * Binds the views, sets the toolbar title style and the list layout, wires the three click
     * listeners, and then schedules the first load.
     */
    private void init()
    {
        recyclerView = findViewById(R.id.recyclerViewFuelEntryList);

        LinearLayoutManager linearLayoutManager;

        FloatingActionButton fabFuelEntry = findViewById(R.id.fabFuelEntry);
        FloatingActionButton fabSelectVehicle = findViewById(R.id.fabSelectVehicle);

        fabMain = findViewById(R.id.fabMain);

        lblErrorMsg = findViewById(R.id.lblErrorMsgItemFuelList);

        linearError = findViewById(R.id.linearError);

        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);

        linearSummary = findViewById(R.id.linearSummaryAppBar);

        lblOverAllAvg = findViewById(R.id.lblOverAllAvg);
        lblTotalKm = findViewById(R.id.lblTotalKM);

        lblTotalKmUnit = findViewById(R.id.lblOdoKmUnit);
        lblOverAllAvgUnit = findViewById(R.id.lblOverAllAvgUnit);

        imgInfo = findViewById(R.id.imgInfoFuelEntryList);

        lblTotalAmount = findViewById(R.id.lblTotalAmountFuelEntry);

        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.BLACK);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.my_style);

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        fabFuelEntry.setOnClickListener(listenerFab);
        fabSelectVehicle.setOnClickListener(listenerVehicle);
        imgInfo.setOnClickListener(listenerInfo);

        // Posting to the RecyclerView puts the connectivity check, the bottom sheet and the fetch
        // on a later pass of the main thread's queue, after the view hierarchy has been attached.
        recyclerView.post(new Runnable()
        {
            @Override
            public void run() {

                if(new ConnectionDetector(FuelEntryListActivity.this).isInternetConnected())
                {

                    // The sheet and the fetch start together. The sheet's submit callback filters
                    // whatever listFuel holds at that moment, so a submit that arrives before the
                    // fetch fills the list shows the no-history message.
                    showBottomSheet();
                    initWsForFuelEntryList();
                }
                else{
                    // When offline at start, only the error label and toast are shown. The fetch
                    // is not started, so listFuel stays empty even if the sheet is opened later
                    // from the vehicle button.
                    recyclerView.setVisibility(View.GONE);
                    linearError.setVisibility(View.VISIBLE);
                    lblErrorMsg.setText("Please check your internet connection");
                    Toast.makeText(FuelEntryListActivity.this,"Please check your internet connection",Toast.LENGTH_SHORT).show();
                }


            }
        });

    }

    /**
     * Opens FuelEntryActivity with the current vehicleId under the VehicleClientId extra, but only
     * when online and PrefManager reports at least one stored vehicle; with zero vehicles the
     * add-vehicle dialog is shown instead.
     */
    private View.OnClickListener listenerFab = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            if(new ConnectionDetector(FuelEntryListActivity.this).isInternetConnected())
            {
                if(prefManager.getVehicleListSize() > 0)
                {
                    // Collapses the floating menu with animation before leaving, so it is closed
                    // on return.
                    fabMain.close(true);
                    Bundle bundle = new Bundle();
                    bundle.putString("VehicleClientId",vehicleId);
                    Intent intent = new Intent(FuelEntryListActivity.this,FuelEntryActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                else
                {
                    showAddVehicleDialog();
                }
            }
            else{
                Toast.makeText(FuelEntryListActivity.this,"Please check your internet connection",Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Reopens the vehicle picker. showBottomSheet builds a new fragment each time and replaces the
     * one held in the fragment field.
     */
    private View.OnClickListener listenerVehicle = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            fabMain.close(true);
            showBottomSheet();
        }
    };

    /**
     * Shows the approximate-average explanation from R.string.approx_avg as a tooltip anchored
     * above the info icon.
     */
    private View.OnClickListener listenerInfo = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            Utils.setToolTip(FuelEntryListActivity.this,imgInfo,getResources().getString(R.string.approx_avg),
                    Gravity.TOP,Color.BLACK,Color.WHITE);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Fetches every fuel entry for the logged-in user and turns each JSON row into a Fuel with
     * display-ready dates, times, kilometres and amounts. Each Fuel is appended to listFuel while
     * its amount is added into totalAmount. The progress dialog cannot be cancelled, so every
     * branch below dismisses it. Each outcome other than a parsed status 200 ends by hiding the
     * list and showing linearError.
     */
    private void initWsForFuelEntryList()
    {
        // Clearing listFuel and detaching the adapter first keeps a refetch from appending to, or
        // showing, the previous rows while the request is in flight.
        listFuel.clear();
        recyclerView.setAdapter(null);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.KEY_LOADING);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The request is keyed only by user id, so the response covers all of the user's vehicles;
        // filtering by vehicle happens later in the sheet's submit callback.
        Call<ResponseBody> callFuelEntryList = APIClient.getClient("https://203.0.113.10/DeltaiAutoServiceAPI/API/").create(ApiInterface.class).getFuelEntryList(prefManager.getUserId());

        // enqueue runs the request off the main thread, and Retrofit on Android delivers
        // onResponse and onFailure on the main thread, which is why the callbacks touch views
        // directly.
        callFuelEntryList.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response)
            {
                Log.d("TAG","initWsForMyVehicle onResponse: "+response.code());

                // HTTP 400, 404, 500 and any other code except 200 all end in the same generic
                // server message; only HTTP 200 reaches the body parsing.
                switch (response.code())
                {
                    case 400:
                        Utils.dismissDialog(progressDialog);
                        recyclerView.setVisibility(View.GONE);
                        linearError.setVisibility(View.VISIBLE);
                        lblErrorMsg.setText("Server is not in connection.Please Try Again Later.");
                        Toast.makeText(FuelEntryListActivity.this,"Server is not in connection.Please Try Again Later.",Toast.LENGTH_SHORT).show();
                        break;

                    case 404:
                        Utils.dismissDialog(progressDialog);
                        recyclerView.setVisibility(View.GONE);
                        linearError.setVisibility(View.VISIBLE);
                        lblErrorMsg.setText("Server is not in connection.Please Try Again Later.");
                        Toast.makeText(FuelEntryListActivity.this,"Server is not in connection.Please Try Again Later.",Toast.LENGTH_SHORT).show();
                        break;

                    case 500:
                        Utils.dismissDialog(progressDialog);
                        recyclerView.setVisibility(View.GONE);
                        linearError.setVisibility(View.VISIBLE);
                        lblErrorMsg.setText("Server is not in connection.Please Try Again Later.");
                        Toast.makeText(FuelEntryListActivity.this,"Server is not in connection.Please Try Again Later.",Toast.LENGTH_SHORT).show();
                        break;

                    case 200:

                        try {
                            // A 200 response without a body is handled like a server error in the
                            // else branch below.
                            if(response.body() != null){

                                // string() reads the whole body; an IOException while reading
                                // falls to the catch below.
                                String body = response.body().string();

                                JSONObject jsonObject = new JSONObject(body);
                                String status = jsonObject.getString("status");

                                // The body carries its own status string. "200" means rows follow
                                // under result, while "209" and any other value carry a message to
                                // show instead.
                                switch (status)
                                {
                                    case "200":
                                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                                        for(int i=0;i<jsonArray.length();i++)
                                        {
                                            JSONObject jobj = jsonArray.getJSONObject(i);

                                            // getString throws JSONException when a key is absent,
                                            // so one row missing any of these fields stops the
                                            // whole parse and shows the generic error, leaving
                                            // listFuel with only the rows added before it.
                                            String fromTime = jobj.getString("FromTime");
                                            String toTime = jobj.getString("ToTime");
                                            String vehicleName = jobj.getString("FromVehicle");
                                            String fromPump = jobj.getString("FromPump");
                                            String toPump = jobj.getString("ToPump");
                                            String fromKM = jobj.getString("FromKM");
                                            String toKM = jobj.getString("ToKM");
                                            String overAllAvg = jobj.getString("OverAllVehicleAvgKM");
                                            String vehicleAvg = jobj.getString("VehicleAvgKM");
                                            String vehicleClientId = jobj.getString("ClientVehicleId");
                                            String vehicleType = jobj.getString("VehicleTypeName");
                                            String maxOdo = jobj.getString("MaxOdometer");
                                            String tempTotalAmount = jobj.getString("TotalAmount");

                                            // Times arrive as dd-MMM-yyyy hh:mm a and are split
                                            // into a date part (dd/MMM/yyyy) and a time part
                                            // (hh:mm a); an empty value or the text "null" becomes
                                            // AppConfig.NAString in both.
                                            String fromDate = !fromTime.isEmpty() && !fromTime.equalsIgnoreCase("null") && !TextUtils.isEmpty(fromTime) ? Utils.getConvertedDate("dd-MMM-yyyy hh:mm a","dd/MMM/yyyy",fromTime) : AppConfig.NAString;
                                            String toDate = !toTime.isEmpty() && !toTime.equalsIgnoreCase("null") && !TextUtils.isEmpty(toTime) ? Utils.getConvertedDate("dd-MMM-yyyy hh:mm a","dd/MMM/yyyy",toTime) : AppConfig.NAString;

                                            String fromTimeStr = !fromTime.isEmpty() && !fromTime.equalsIgnoreCase("null") && !TextUtils.isEmpty(fromTime) ? Utils.getConvertedDate("dd-MMM-yyyy hh:mm a","hh:mm a",fromTime) : AppConfig.NAString;
                                            String toTimeStr = !toTime.isEmpty() && !toTime.equalsIgnoreCase("null") && !TextUtils.isEmpty(toTime) ? Utils.getConvertedDate("dd-MMM-yyyy hh:mm a","hh:mm a",toTime) : AppConfig.NAString;

                                            // Kilometre readings are rounded to whole numbers with
                                            // DecimalFormat("0"), which rounds half to even. A
                                            // missing FromKM becomes NAString, but a missing ToKM
                                            // becomes the empty string, and the distance branch
                                            // below checks each one by that exact marker.
                                            String convertedFromKm = fromKM.isEmpty() || fromKM.equalsIgnoreCase("null") || TextUtils.isEmpty(fromKM) ? AppConfig.NAString : String.valueOf(new DecimalFormat("0").format(Double.parseDouble(fromKM)));

                                            String convertedToKm = toKM.isEmpty() || toKM.equalsIgnoreCase("null") || TextUtils.isEmpty(toKM) ? "" : String.valueOf(new DecimalFormat("0").format(Double.parseDouble(toKM)));

                                            // Distance is filled in only when both readings exist.
                                            // For example, FromKM "1200.6" and ToKM "1450.2" round
                                            // to "1201" and "1450", and 1450 - 1201 gives "249
                                            // KM".
                                            String distanceKM = "";
                                            if(convertedFromKm.equalsIgnoreCase(AppConfig.NAString))
                                            {
                                                distanceKM = AppConfig.NAString;
                                            }
                                            else{
                                                if(convertedToKm.equalsIgnoreCase(""))
                                                {
                                                    distanceKM = AppConfig.NAString;
                                                }
                                                else
                                                {
                                                    // Re-parsing the already rounded strings yields
                                                    // whole-number doubles, so the difference formats
                                                    // without a fraction.
                                                    double fromKmTemp = Double.parseDouble(new DecimalFormat("0").format(Double.parseDouble(convertedFromKm)));

                                                    double toKmTemp = Double.parseDouble(new DecimalFormat("0").format(Double.parseDouble(convertedToKm)));

                                                    distanceKM = String.valueOf(new DecimalFormat("0").format(toKmTemp-fromKmTemp)).concat(" ").concat("KM");
                                                }
                                            }

                                            // Average, client vehicle id and type turn an empty or
                                            // "null" value into the empty string. The client
                                            // vehicle id is what the submit callback matches on,
                                            // so a row with an empty id matches only an empty
                                            // selection.
                                            overAllAvg = TextUtils.isEmpty(overAllAvg) ||
                                                    overAllAvg.equalsIgnoreCase("null") ||
                                                    overAllAvg.equalsIgnoreCase("") ? "" : overAllAvg;

                                            vehicleAvg = TextUtils.isEmpty(vehicleAvg) ||
                                                    vehicleAvg.equalsIgnoreCase("null") ||
                                                    vehicleAvg.equalsIgnoreCase("") ? "" : vehicleAvg;

                                            vehicleClientId = TextUtils.isEmpty(vehicleClientId) ||
                                                    vehicleClientId.equalsIgnoreCase("null") ||
                                                    vehicleClientId.equalsIgnoreCase("") ? "" : vehicleClientId;

                                            vehicleType = TextUtils.isEmpty(vehicleType) ||
                                                    vehicleType.equalsIgnoreCase("null") ||
                                                    vehicleType.equalsIgnoreCase("") ? "" : vehicleType;

                                            // When Utils.isEmpty returns the empty string, the max
                                            // odometer becomes "0.0"; otherwise it is rounded to a
                                            // whole number, so "15234.7" shows as "15235".
                                            maxOdo = Utils.isEmpty(maxOdo,"").equalsIgnoreCase("") ? "0.0" : String.valueOf(new DecimalFormat("0").format(Double.parseDouble(maxOdo)));

                                            // A missing amount counts as "0", so the running total
                                            // can still be parsed; the same string is stored on
                                            // the Fuel.
                                            tempTotalAmount = tempTotalAmount.isEmpty() ||
                                                    tempTotalAmount.equalsIgnoreCase("null") ||
                                                    TextUtils.isEmpty(tempTotalAmount)
                                                    ? "0" : tempTotalAmount;

                                            // The label is rewritten on every row, so after the
                                            // loop it shows the sum of all rows. For example,
                                            // amounts "500.5" and "300" give 800.5, shown as
                                            // "800.50" followed by two spaces and the
                                            // R.string.rupee text.
                                            totalAmount = totalAmount + Double.parseDouble(tempTotalAmount);

                                            // The marker replaces the number only when
                                            // Utils.isEmpty maps the string form of the sum to
                                            // AppConfig.NAString.
                                            String tempAmount = Utils.isEmpty(String.valueOf(totalAmount),AppConfig.NAString);

                                            if(tempAmount.equals(AppConfig.NAString))
                                            {
                                                lblTotalAmount.setText(tempAmount);
                                            }
                                            else
                                            {
                                                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                                                String tempTotalDecimalFormat = decimalFormat.format(totalAmount);
                                                String strTotalAmount = tempTotalDecimalFormat.concat("  ").concat(FuelEntryListActivity.this.getResources().getString(R.string.rupee));
                                                lblTotalAmount.setText(strTotalAmount);
                                            }

                                            // The argument order must match the Fuel constructor;
                                            // the submit callback later filters on
                                            // getClientVehicleId and reads getOverAllAvg and
                                            // getMaxOdo from these objects.
                                            Fuel fuel = new Fuel(fromDate,toDate,convertedFromKm,convertedToKm,fromPump,toPump,fromTimeStr,toTimeStr,vehicleName,distanceKM, vehicleAvg,overAllAvg,vehicleClientId,vehicleType,maxOdo,tempTotalAmount);

                                            listFuel.add(fuel);
                                        }

                                        Utils.dismissDialog(progressDialog);

                                        // Shows the running total as a raw, unformatted double in
                                        // a toast once parsing ends.
                                        Toast.makeText(FuelEntryListActivity.this,String.valueOf(totalAmount),Toast.LENGTH_SHORT).show();

                                        // The full, unfiltered list is bound here only when
                                        // listMyVehicle holds exactly one vehicle; otherwise the
                                        // list stays detached until a vehicle is submitted in the
                                        // bottom sheet.
                                        if(!listMyVehicle.isEmpty())
                                        {
                                            if(listMyVehicle.size() == 1)
                                            {
                                                recyclerView.setVisibility(View.VISIBLE);
                                                linearError.setVisibility(View.GONE);
                                                fuelListAdapter = new FuelListAdapter(FuelEntryListActivity.this,listFuel);
                                                recyclerView.setAdapter(fuelListAdapter);
                                            }
                                        }

                                        break;

                                    // Status 209 shows the server's message in both the error
                                    // label and a toast, just as the default branch does.
                                    case "209":

                                        Utils.dismissDialog(progressDialog);
                                        recyclerView.setVisibility(View.GONE);
                                        linearError.setVisibility(View.VISIBLE);
                                        lblErrorMsg.setText(jsonObject.getString("message"));

                                        Toast.makeText(FuelEntryListActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();

                                        break;

                                    default:

                                        Utils.dismissDialog(progressDialog);
                                        recyclerView.setVisibility(View.GONE);
                                        linearError.setVisibility(View.VISIBLE);
                                        lblErrorMsg.setText(jsonObject.getString("message"));

                                        Toast.makeText(FuelEntryListActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();

                                        break;
                                }

                            }
                            else{

                                Utils.dismissDialog(progressDialog);
                                recyclerView.setVisibility(View.GONE);
                                linearError.setVisibility(View.VISIBLE);
                                lblErrorMsg.setText("Server is not in connection.Please Try Again Later.");
                                Toast.makeText(FuelEntryListActivity.this,"Server is not in connection.Please Try Again Later.",Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (IOException e) {
                            // A failure while reading the body shows the exception's localized
                            // message in the toast while the label keeps the generic text; the
                            // JSON catch below does the same.
                            Utils.dismissDialog(progressDialog);
                            e.printStackTrace();
                            recyclerView.setVisibility(View.GONE);
                            linearError.setVisibility(View.VISIBLE);
                            lblErrorMsg.setText("Server is not in connection.Please Try Again Later.");
                            Toast.makeText(FuelEntryListActivity.this,e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                            recyclerView.setVisibility(View.GONE);
                            linearError.setVisibility(View.VISIBLE);
                            lblErrorMsg.setText("Server is not in connection.Please Try Again Later.");
                            Toast.makeText(FuelEntryListActivity.this,e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
                        }
                        break;

                    default:
                        Utils.dismissDialog(progressDialog);
                        recyclerView.setVisibility(View.GONE);
                        linearError.setVisibility(View.VISIBLE);
                        lblErrorMsg.setText("Server is not in connection.Please Try Again Later.");
                        Toast.makeText(FuelEntryListActivity.this,"Server is not in connection.Please Try Again Later.",Toast.LENGTH_SHORT).show();
                        break;

                }

            }

            // Called when no HTTP response was received, so there is no code to inspect and the
            // generic message is shown.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t)
            {
                Utils.dismissDialog(progressDialog);
                recyclerView.setVisibility(View.GONE);
                linearError.setVisibility(View.VISIBLE);
                lblErrorMsg.setText("Server is not in connection.Please Try Again Later.");

                Toast.makeText(FuelEntryListActivity.this,"Server is not in connection.Please Try Again Later.",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * offset is 0 when the app bar is fully expanded and falls to minus the total scroll range
     * when it is fully collapsed. The percentage scales linearSummary in or out, and the title
     * text is set only at full collapse. For example, a range of 300 and an offset of -150 give
     * 150 * 100 / 300 = 50 percent, while an offset of -300 makes scrollRange + offset zero and
     * sets the title.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Read lazily because the range is known only after layout; the division below relies on
        // it being non-zero.
        if (mMaxScrollSize == 0)
        {
            mMaxScrollSize = appBarLayout.getTotalScrollRange();
        }

        int currentScrollPercentage = (Math.abs(offset)) * 100 / mMaxScrollSize;

        // Integer arithmetic truncates, so the percentage is a whole number from 0 to 100.
        if (currentScrollPercentage >= PERCENTAGE_TO_SHOW_IMAGE) {
            if (!mIsImageHidden) {
                mIsImageHidden = true;

                ViewCompat.animate(linearSummary).scaleY(0).scaleX(0).start();
            }
        }

        if (currentScrollPercentage < PERCENTAGE_TO_SHOW_IMAGE)
        {
            if (mIsImageHidden) {
                mIsImageHidden = false;
                ViewCompat.animate(linearSummary).scaleY(1).scaleX(1).start();
            }
        }

        // Cached once, like mMaxScrollSize, holding the same total scroll range in a separate
        // field.
        if (scrollRange == -1) {
            scrollRange = appBarLayout.getTotalScrollRange();
        }

        // At full collapse the text title is set. At any other position it is blanked with a
        // single space, and isShow makes that write happen only once after each collapse.
        if (scrollRange + offset == 0) {
            collapsingToolbarLayout.setTitle("Fuel Entry List");
            isShow = true;
        } else if (isShow) {
            collapsingToolbarLayout.setTitle(" ");
            isShow = false;
        }
    }

    /**
     * Inflates the settings menu and attaches a direct listener to its one item that opens
     * SettingsActivity. The listener returns false, so Android also passes the item on to
     * onOptionsItemSelected, whose default branch hands it to the superclass.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_settings, menu);

        MenuItem menuItem = menu.findItem(R.id.app_bar_settings);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                Intent intent = new Intent(FuelEntryListActivity.this,SettingsActivity.class);
                startActivity(intent);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds a dialog that cannot be cancelled and offers to add a vehicle. Add dismisses it and
     * opens AddVehicleActivity with this screen left underneath. Skip dismisses it and finishes
     * this activity, so a user with no vehicle either adds one or leaves. It is reached from the
     * add-entry button when no vehicle is stored, and from the sheet's empty-list callback.
     */
    @SuppressLint("SetTextI18n")
    private void showAddVehicleDialog()
    {
        // Inflated with a null parent because the dialog builder, not a view group, hosts these
        // two buttons.
        View customView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_buttons,null);

        MaterialStyledDialog.Builder dialog = new MaterialStyledDialog.Builder(this);

        dialog.setTitle(R.string.add_vehicle);
        dialog.setDescription(getResources().getString(R.string.description));
        dialog.setHeaderColor(R.color.ggreen);
        dialog.setIcon(R.drawable.ic_car);
        dialog.withIconAnimation(true);
        dialog.setCancelable(false);
        dialog.setCustomView(customView);

        TextView lblAdd = customView.findViewById(R.id.lblPositiveDialog);
        TextView lblSkip = customView.findViewById(R.id.lblNegativeDialog);

        lblAdd.setText("Add");
        lblSkip.setText("Skip");

        final MaterialStyledDialog alertMsg = dialog.build();

        lblAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                alertMsg.dismiss();

                Intent intent = new Intent(FuelEntryListActivity.this,AddVehicleActivity.class);
                startActivity(intent);

            }
        });

        lblSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertMsg.dismiss();

                finish();
            }
        });

        // alertMsg is built fresh in this call, so the check applies only to this new instance.
        if(!alertMsg.isShowing()){
            alertMsg.show();
        }
    }

    /**
     * Finishes only when no sheet exists or it is not visible. While the sheet is showing, this
     * override neither finishes nor calls the superclass, so the press ends here.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onBackPressed()
    {
        if(fragment == null || !fragment.isVisible())
        {
            this.finish();
        }
    }

    /**
     * The action-bar home item finishes directly, without the bottom-sheet check done in
     * onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Creates a fresh vehicle picker whose callbacks drive this screen. A selection stores
     * vehicleId and fuelType, and a submission filters listFuel and fills the summary. Every empty
     * or error outcome makes fabMain visible, scales it back to full size and shows an error in
     * place of the list. The new fragment replaces the one that onBackPressed reads.
     */
    public void showBottomSheet()
    {
        fragment = new BtmShtVehicleFragment(new BottomSheetInterface() {
            // Only records the choice; the list itself changes in onSelectedVehicleSubmitted.
            @Override
            public void onVehicleSelected(String selectedVehicleId, String selectedFuelType) {
                vehicleId = selectedVehicleId;
                fuelType = selectedFuelType;
            }

            // No vehicles were returned, so the user is prompted to add one, with Skip closing
            // this screen.
            @Override
            public void onListSizeZero() {
                fabMain.setVisibility(View.VISIBLE);
                ViewCompat.animate(fabMain).scaleY(1).scaleX(1).start();
                showAddVehicleDialog();
            }

            // Server status 209 from the sheet's request: the server message goes to both the
            // label and a toast.
            @Override
            public void on209(String message) {
                fabMain.setVisibility(View.VISIBLE);
                ViewCompat.animate(fabMain).scaleY(1).scaleX(1).start();

                recyclerView.setVisibility(View.GONE);
                linearError.setVisibility(View.VISIBLE);
                lblErrorMsg.setText(message);

                setToast(message);
            }

            @Override
            public void onSuccessDefaultCase(String message) {
                fabMain.setVisibility(View.VISIBLE);
                ViewCompat.animate(fabMain).scaleY(1).scaleX(1).start();
                recyclerView.setVisibility(View.GONE);
                linearError.setVisibility(View.VISIBLE);
                lblErrorMsg.setText(message);
                setToast(message);
            }

            @Override
            public void onResponseBodyNull() {
                fabMain.setVisibility(View.VISIBLE);
                ViewCompat.animate(fabMain).scaleY(1).scaleX(1).start();
                recyclerView.setVisibility(View.GONE);
                linearError.setVisibility(View.VISIBLE);

                lblErrorMsg.setText("Server is not in connection.Please Try Again Later.");
                setToast("Server is not in connection.Please Try Again Later.");
            }

            // The label keeps the generic text while the toast shows the message passed in.
            @Override
            public void onException(String message) {
                fabMain.setVisibility(View.VISIBLE);
                ViewCompat.animate(fabMain).scaleY(1).scaleX(1).start();
                recyclerView.setVisibility(View.GONE);
                linearError.setVisibility(View.VISIBLE);

                lblErrorMsg.setText("Server is not in connection.Please Try Again Later.");

                setToast(message);
            }

            @Override
            public void onNetworkFailure() {
                fabMain.setVisibility(View.VISIBLE);
                ViewCompat.animate(fabMain).scaleY(1).scaleX(1).start();
                recyclerView.setVisibility(View.GONE);
                linearError.setVisibility(View.VISIBLE);

                lblErrorMsg.setText("Server is not in connection.Please Try Again Later.");
                setToast("Server is not in connection.Please Try Again Later.");
            }

            @Override
            public void onFailureDefaultCase() {
                fabMain.setVisibility(View.VISIBLE);
                ViewCompat.animate(fabMain).scaleY(1).scaleX(1).start();
                recyclerView.setVisibility(View.GONE);
                linearError.setVisibility(View.VISIBLE);

                lblErrorMsg.setText("Server is not in connection.Please Try Again Later.");
                setToast("Server is not in connection.Please Try Again Later.");
            }

            @Override
            public void onFailure() {
                fabMain.setVisibility(View.VISIBLE);
                ViewCompat.animate(fabMain).scaleY(1).scaleX(1).start();
                recyclerView.setVisibility(View.GONE);
                linearError.setVisibility(View.VISIBLE);

                lblErrorMsg.setText("Server is not in connection.Please Try Again Later.");
                setToast("Server is not in connection.Please Try Again Later.");
            }

            // Filters listFuel to the submitted client vehicle id, ignoring case, and fills the
            // summary from the matching rows. The list parameter shadows the field of the same
            // name and is not read here.
            @Override
            @SuppressLint({"SetTextI18n", "SetTextI18n"})
            public void onSelectedVehicleSubmitted(String clientVehicleId, List<MyVehicle> listMyVehicle,String vehicleTypeTextListId)
            {
                ViewCompat.animate(linearSummary).scaleY(1).scaleX(1).start();
                fabMain.setVisibility(View.VISIBLE);
                ViewCompat.animate(fabMain).scaleY(1).scaleX(1).start();

                // An empty listFuel, whether the server had no rows or the fetch has not finished,
                // shows the no-fuel-history message and hides the summary.
                if(listFuel.size() > 0)
                {
                    listFuelFiltered.clear();
                    String avg = "";
                    String odo = "";
                    // avg and odo end up holding the values of the last matching entry in server
                    // order.
                    for (Fuel fuel: listFuel) {

                        if(fuel.getClientVehicleId().equalsIgnoreCase(clientVehicleId))
                        {
                            avg = fuel.getOverAllAvg();
                            listFuelFiltered.add(fuel);
                            odo = fuel.getMaxOdo();
                        }

                    }

                    if(listFuelFiltered.isEmpty())
                    {
                        recyclerView.setVisibility(View.GONE);
                        linearError.setVisibility(View.VISIBLE);
                        lblErrorMsg.setText(FuelEntryListActivity.this.getResources().getString(R.string.no_fuel_history));
                        linearSummary.setVisibility(View.GONE);
                    }
                    else
                    {
                        recyclerView.setAdapter(null);
                        recyclerView.setVisibility(View.VISIBLE);
                        linearError.setVisibility(View.GONE);
                        linearSummary.setVisibility(View.VISIBLE);

                        // The average is shown with two decimals, so "12.3" becomes "12.30"; a
                        // value that Utils.isEmpty maps to the empty string shows "0.00".
                        String tempAvg = Utils.isEmpty(avg,"").equalsIgnoreCase("") ? "0.00" : String.valueOf(new DecimalFormat("0.00").format(Double.parseDouble(avg)));

                        // The unit depends on the fuelType stored by onVehicleSelected: petrol or
                        // diesel gives KM/L, and lpg or cng gives KM/KG. Any other value leaves
                        // both labels as they were.
                        if(fuelType.equalsIgnoreCase("petrol") || fuelType.equalsIgnoreCase("diesel")
                        )
                        {
                            lblOverAllAvg.setText(tempAvg);
                            lblOverAllAvgUnit.setText("  ".concat("KM/L"));
                        }
                        else if(fuelType.equalsIgnoreCase("lpg") || fuelType.equalsIgnoreCase("cng"))
                        {
                            lblOverAllAvg.setText(tempAvg);
                            lblOverAllAvgUnit.setText("  ".concat("KM/KG"));
                        }


                        // Total km shows the max odometer value taken from the last matching
                        // entry.
                        lblTotalKm.setText(odo);
                        lblTotalKmUnit.setText("  ".concat("KM"));

                        // Reverses listFuelFiltered in place, so the adapter shows the entries in
                        // the opposite of server order.
                        Collections.reverse(listFuelFiltered);

                        fuelListAdapter = new FuelListAdapter(FuelEntryListActivity.this,listFuelFiltered);
                        recyclerView.setAdapter(fuelListAdapter);
                    }
                }
                else
                {
                    recyclerView.setVisibility(View.GONE);
                    linearError.setVisibility(View.VISIBLE);
                    linearSummary.setVisibility(View.GONE);
                    lblErrorMsg.setText(FuelEntryListActivity.this.getResources().getString(R.string.no_fuel_history));
                }
            }

            // Dismissing the sheet with back only makes fabMain visible, without the scale
            // animation the other callbacks run.
            @Override
            public void onBackPressed() {

                fabMain.setVisibility(View.VISIBLE);
            }

        });

        // Shown through the support fragment manager under the bottom_sheet tag.
        fragment.show(getSupportFragmentManager(),"bottom_sheet");
    }

    /**
     * Short toast shared by the sheet callbacks to show a message.
     */
    private void setToast(String message)
    {
        Toast.makeText(FuelEntryListActivity.this,message,Toast.LENGTH_SHORT).show();
    }
}
