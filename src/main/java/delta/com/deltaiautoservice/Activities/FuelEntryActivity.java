/*
 * Records one fuel fill-up for a vehicle of the signed-in user and posts it to a remote API.
 * onCreate reads an optional vehicle id from the intent extras and calls init, which wires the
 * views and, when online, loads the user's vehicles. That load, the vehicle picker and the fuel
 * labels all write the shared vehicleId and fuelType fields, decide which fuel labels can be
 * tapped, and switch the unit hints through relativeUnitChanges. Two text watchers keep the
 * price-per-unit field equal to total amount divided by quantity. Submit checks connectivity, then
 * validate, then initWsToFuelEntry, which sends the form and opens the dashboard on success.
 */
package delta.com.deltaiautoservice.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tooltip.Tooltip;

import delta.com.deltaiautoservice.DashboardActivity;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Pojo.MyVehicle;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;
import delta.com.deltaiautoservice.WebService.APIClient;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import me.anwarshahriar.calligrapher.Calligrapher;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the app bar offset listener so that scrolling the collapsing header scales the
 * floating button in or out in onOffsetChanged.
 */
public class FuelEntryActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    private static final String TAG = "FuelEntryActivity";
    /**
     * Collapse percentage at which the floating button hides: at 20 percent or more of the scroll
     * range it shrinks to zero, and below that it grows back to full size.
     */
    private static final int PERCENTAGE_TO_SHOW_IMAGE = 20;

    private FloatingActionButton mFab;
    private TextView lblDiesel, lblPetrol, lblCNG, lblLPG, lblSelectedVehicle, lblFuelQtyUnit, lblPricePerUnit;
    private EditText txtOdoKM, txtFuelQty, txtPrice, txtTotalAmt, txtFillingStation, txtRemarks;
    private CoordinatorLayout coordinatorLayout;
    private NestedScrollView nestedScrollView;
    private PrefManager prefManager;
    /**
     * Total scroll range of the app bar. It stays 0 until the first offset callback, which reads
     * it once and keeps it for every later percentage calculation.
     */
    private int mMaxScrollSize;
    /**
     * Starts true, so the first offset callback below the threshold runs the grow animation and
     * marks the button visible.
     */
    private boolean mIsImageHidden = true;
    private LinearLayout linearSelectVehicle, linearOdoKm, linearFuelQty, linearPricePerLtr;
    /**
     * The vehicle and fuel type sent by initWsToFuelEntry. vehicleId may be replaced by the intent
     * extra, then by the vehicle list load or the picker. fuelType is set from the chosen vehicle
     * and may be changed by tapping an enabled fuel label.
     */
    private String fuelType = "", vehicleId = "";
    /**
     * Filled only by initWsForMyVehicle and used as the data source of the search dialog in
     * listenerSelectVehicle. It stays empty if the load never succeeds.
     */
    ArrayList<MyVehicle> listMyVehicle = new ArrayList<>();
    private ImageView imgLogoVehicleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_entry);

        Utils.initStatusBar(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        prefManager = new PrefManager(FuelEntryActivity.this);
        // Removes any stored fuel type before this screen starts. relativeUnitChanges and
        // listenerFuel write it again once a vehicle or fuel is chosen.
        prefManager.clearPrefByKey("FuelType");

        mFab = findViewById(R.id.flexible_example_fab);

        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "EncodeSans-Regular.ttf", true);

        AppBarLayout appbar = findViewById(R.id.flexible_example_appbar);
        // Registers this activity so onOffsetChanged receives every vertical offset change of the
        // header.
        appbar.addOnOffsetChangedListener(this);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Bundle.getString returns null when the key is absent, so vehicleId can become null
            // here. The preselect loop in initWsForMyVehicle then matches no vehicle.
            vehicleId = extras.getString("VehicleClientId");
        }

        // init must run after prefManager is created, because the vehicle list request it starts
        // reads the user id from prefManager.
        init();
    }

    @SuppressLint({"SimpleDateFormat", "RestrictedApi"})
    private void init() {
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsingToolbarLayout);
        linearSelectVehicle = findViewById(R.id.linearSelectVehicle);
        lblSelectedVehicle = findViewById(R.id.lblSelectedVehicle);
        lblDiesel = findViewById(R.id.lblDieselAddVehicle);
        lblPetrol = findViewById(R.id.lblPetrolAddVehicle);
        lblCNG = findViewById(R.id.lblCNGAddVehicle);
        lblLPG = findViewById(R.id.lblLPGAddVehicle);
        lblFuelQtyUnit = findViewById(R.id.lblFuelQtyUnit);
        lblPricePerUnit = findViewById(R.id.lblPricePerUnit);
        txtOdoKM = findViewById(R.id.txtOdoMeterKM);
        txtFuelQty = findViewById(R.id.txtFuelQty);
        txtPrice = findViewById(R.id.txtPricePerLtr);
        txtTotalAmt = findViewById(R.id.txtTotalAmt);
        txtFillingStation = findViewById(R.id.txtFillingStation);
        txtRemarks = findViewById(R.id.txtRemarksItemFuel);
        coordinatorLayout = findViewById(R.id.coordinator);
        nestedScrollView = findViewById(R.id.nestedScroll);
        TextView frameSubmit = findViewById(R.id.frameSubmit);
        linearOdoKm = findViewById(R.id.linearOdoKm);
        linearFuelQty = findViewById(R.id.linearFuelQty);
        linearPricePerLtr = findViewById(R.id.linearPricePerLtr);
        imgLogoVehicleType = findViewById(R.id.imgLogoVehicleType);

        collapsingToolbar.setCollapsedTitleTextColor(Color.BLACK);
        // The collapsing title carries today's date, formatted as two-digit day, short month name
        // and four-digit year, inside parentheses after the screen name.
        collapsingToolbar.setTitle("Fuel Entry (" + new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime()) + ")");
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.my_style);

        // Tapping the vehicle row opens the searchable vehicle list built from listMyVehicle.
        linearSelectVehicle.setOnClickListener(listenerSelectVehicle);

        lblDiesel.setOnClickListener(listenerFuel);
        lblPetrol.setOnClickListener(listenerFuel);
        lblCNG.setOnClickListener(listenerFuel);
        lblLPG.setOnClickListener(listenerFuel);

        // Both watchers recalculate txtPrice whenever quantity or total amount changes, so the
        // price field is always derived from those two fields.
        txtFuelQty.addTextChangedListener(textWatcherFuelQty);
        txtTotalAmt.addTextChangedListener(textWatcherTotalAmt);

        // The submit label, not mFab, triggers validation and the upload through listenerFab.
        frameSubmit.setOnClickListener(listenerFab);

        // All four fuel labels start disabled and not clickable. A vehicle selection later
        // re-enables the pair allowed for that vehicle's fuel type.
        lblDiesel.setEnabled(false);
        lblDiesel.setClickable(false);

        lblPetrol.setEnabled(false);
        lblPetrol.setClickable(false);

        lblCNG.setEnabled(false);
        lblCNG.setClickable(false);

        lblLPG.setEnabled(false);
        lblLPG.setClickable(false);

        ConnectionDetector connectionDetector = new ConnectionDetector(FuelEntryActivity.this);
        // The vehicle list is requested only when online. Offline, a toast is shown, listMyVehicle
        // stays empty and the picker has nothing to show.
        if (connectionDetector.isInternetConnected()) {
            initWsForMyVehicle();
        } else {
            Toast.makeText(FuelEntryActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The scroll range is cached on the first callback and reused afterwards.
        if (mMaxScrollSize == 0)
            mMaxScrollSize = appBarLayout.getTotalScrollRange();

        // Converts the offset into a collapse percentage. For example, a range of 300 and an
        // offset of -90 give 90 * 100 / 300 = 30, which is at least 20, so the button hides.
        int currentScrollPercentage = (Math.abs(verticalOffset)) * 100
                / mMaxScrollSize;

        // The mIsImageHidden checks make each animation start once per crossing of the threshold,
        // not on every scroll pixel.
        if (currentScrollPercentage >= PERCENTAGE_TO_SHOW_IMAGE) {
            if (!mIsImageHidden) {
                mIsImageHidden = true;

                ViewCompat.animate(mFab).scaleY(0).scaleX(0).start();
            }
        }

        if (currentScrollPercentage < PERCENTAGE_TO_SHOW_IMAGE) {
            if (mIsImageHidden) {
                mIsImageHidden = false;

                ViewCompat.animate(mFab).scaleY(1).scaleX(1).start();
            }
        }
    }

    /**
     * Gives the chosen fuel label the yellow border and blue text, and resets the other three to
     * the plain border and grey text. A value other than the four names leaves every label
     * unchanged.
     */
    private void setYellowColorForFuel(String fuelType) {
        switch (fuelType) {
            case "CNG":
                lblCNG.setBackgroundResource(R.drawable.border_shape_rect_yellow);
                lblPetrol.setBackgroundResource(R.drawable.border_shape_rect);
                lblDiesel.setBackgroundResource(R.drawable.border_shape_rect);
                lblLPG.setBackgroundResource(R.drawable.border_shape_rect);

                lblCNG.setTextColor(getResources().getColor(R.color.themeBlue));
                lblPetrol.setTextColor(getResources().getColor(R.color.themeGrey));
                lblDiesel.setTextColor(getResources().getColor(R.color.themeGrey));
                lblLPG.setTextColor(getResources().getColor(R.color.themeGrey));
                break;
            case "Diesel":
                lblDiesel.setBackgroundResource(R.drawable.border_shape_rect_yellow);
                lblPetrol.setBackgroundResource(R.drawable.border_shape_rect);
                lblCNG.setBackgroundResource(R.drawable.border_shape_rect);
                lblLPG.setBackgroundResource(R.drawable.border_shape_rect);

                lblDiesel.setTextColor(getResources().getColor(R.color.themeBlue));
                lblPetrol.setTextColor(getResources().getColor(R.color.themeGrey));
                lblCNG.setTextColor(getResources().getColor(R.color.themeGrey));
                lblLPG.setTextColor(getResources().getColor(R.color.themeGrey));
                break;
            case "Petrol":
                lblPetrol.setBackgroundResource(R.drawable.border_shape_rect_yellow);
                lblDiesel.setBackgroundResource(R.drawable.border_shape_rect);
                lblCNG.setBackgroundResource(R.drawable.border_shape_rect);
                lblLPG.setBackgroundResource(R.drawable.border_shape_rect);

                lblPetrol.setTextColor(getResources().getColor(R.color.themeBlue));
                lblDiesel.setTextColor(getResources().getColor(R.color.themeGrey));
                lblCNG.setTextColor(getResources().getColor(R.color.themeGrey));
                lblLPG.setTextColor(getResources().getColor(R.color.themeGrey));
                break;
            case "LPG":
                lblLPG.setBackgroundResource(R.drawable.border_shape_rect_yellow);
                lblPetrol.setBackgroundResource(R.drawable.border_shape_rect);
                lblCNG.setBackgroundResource(R.drawable.border_shape_rect);
                lblDiesel.setBackgroundResource(R.drawable.border_shape_rect);

                lblLPG.setTextColor(getResources().getColor(R.color.themeBlue));
                lblPetrol.setTextColor(getResources().getColor(R.color.themeGrey));
                lblCNG.setTextColor(getResources().getColor(R.color.themeGrey));
                lblDiesel.setTextColor(getResources().getColor(R.color.themeGrey));
                break;
        }
    }

    private boolean validate() {
        // A vehicle counts as unselected while the label still shows its placeholder text. Every
        // selection path replaces that text with the vehicle title, which lets this check pass.
        if (lblSelectedVehicle.getText().toString().trim().equalsIgnoreCase("Select Vehicle")) {
            // Scrolls to the top so the vehicle row that anchors the tooltip is on screen before
            // the tooltip appears.
            nestedScrollView.scrollTo(0, 0);
            final Tooltip tooltip = new Tooltip.Builder(linearSelectVehicle)
                    .setText(getResources().getString(R.string.str_select_vehicle))
                    .setBackgroundColor(getResources().getColor(R.color.themeBlue))
                    .setTextColor(Color.WHITE)
                    .setGravity(Gravity.BOTTOM)
                    .setCornerRadius(getResources().getDimension(R.dimen.five))
                    .show();

            // Removes the tooltip after 3000 ms if the user has not already dismissed it.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tooltip.isShowing()) {
                        tooltip.dismiss();
                    }
                }
            }, 3000);

            return false;
        }

        // Only total amount and filling station are required. Odometer, quantity, price and
        // remarks may be empty and are then sent as empty strings.
        if (TextUtils.isEmpty(txtTotalAmt.getText().toString().trim()) || txtTotalAmt.getText().toString().trim().equalsIgnoreCase("") || txtTotalAmt.getText().toString().trim().isEmpty()) {
            txtTotalAmt.setError("Please, Enter Total Amount.");
            txtTotalAmt.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(txtFillingStation.getText().toString().trim()) || txtFillingStation.getText().toString().trim().equalsIgnoreCase("") || txtFillingStation.getText().toString().trim().isEmpty()) {
            txtFillingStation.setError("Please, Enter Petrol Pump Name.");
            txtFillingStation.requestFocus();
            return false;
        }
        return true;
    }

    private void initWsForMyVehicle() {
        // Clears the list first so a repeated load does not append duplicates of vehicles already
        // listed.
        listMyVehicle.clear();
        ApiInterface apiClient = APIClient.getClient("https://203.0.113.10/AutoServiceAPI/API/").create(ApiInterface.class);
        // The request is keyed by the user id stored in PrefManager. The callback runs later, so
        // the fields it sets are only available after the response arrives.
        Call<ResponseBody> call = apiClient.getMyVehicle(prefManager.getUserId());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d("TAG", "initWsForMyVehicle onResponse: " + response.code());
                // The HTTP code is checked first. Only a 200 reply is parsed, and its JSON
                // "status" string then picks success or message handling.
                switch (response.code()) {
                    case 200:
                        try {
                            if (response.body() != null) {
                                // The body is read into a string once, here, and then parsed as
                                // JSON.
                                String resp = response.body().string();

                                JSONObject jsonObj = new JSONObject(resp);

                                // The status is compared as a string, so the JSON must hold "200"
                                // or "209" as text values for those cases to match.
                                switch (jsonObj.getString("status")) {
                                    case "200":
                                        JSONArray jsonArray = jsonObj.getJSONArray("result");

                                        // Each entry must contain all six keys. A missing key
                                        // throws JSONException, which skips the rest of the
                                        // parsing and the selection logic and leaves the list
                                        // filled only up to that entry.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                                            String vehicleName = jsonObject.getString("ManufacturerName");
                                            String modelName = jsonObject.getString("ModelName");
                                            String fuelType = jsonObject.getString("FuelType");
                                            String photo = jsonObject.getString("Photo");
                                            String vehicleId = jsonObject.getString("ClientVehicleId");
                                            String vehicleType = jsonObject.getString("VehicleType");

                                            // The title shown and searched in the picker is the
                                            // manufacturer and model joined by one space. The last
                                            // three constructor arguments are passed as empty
                                            // strings.
                                            MyVehicle myVehicle = new MyVehicle(vehicleName + " " + modelName, fuelType, vehicleId, photo, vehicleType, "", "", "");
                                            listMyVehicle.add(myVehicle);
                                        }

                                        // With exactly one vehicle it is selected automatically,
                                        // whatever id came in the intent. With several, only a
                                        // vehicle matching the intent id is preselected.
                                        if (listMyVehicle.size() == 1) {
                                            vehicleId = listMyVehicle.get(0).getVehicleId();
                                            fuelType = listMyVehicle.get(0).getFuelType();
                                            // A CNG vehicle may switch between the CNG and Petrol
                                            // labels, and an LPG vehicle between LPG and Petrol.
                                            // Any other fuel type disables all four labels, so
                                            // fuelType stays the vehicle's own.
                                            if (fuelType.equalsIgnoreCase("CNG")) {
                                                lblPetrol.setClickable(true);
                                                lblPetrol.setEnabled(true);
                                                lblCNG.setClickable(true);
                                                lblCNG.setEnabled(true);

                                                lblDiesel.setEnabled(false);
                                                lblDiesel.setClickable(false);
                                                lblLPG.setEnabled(false);
                                                lblLPG.setClickable(false);
                                            } else if (fuelType.equalsIgnoreCase("LPG")) {
                                                lblPetrol.setClickable(true);
                                                lblPetrol.setEnabled(true);
                                                lblLPG.setClickable(true);
                                                lblLPG.setEnabled(true);

                                                lblCNG.setEnabled(false);
                                                lblCNG.setClickable(false);
                                                lblDiesel.setEnabled(false);
                                                lblDiesel.setClickable(false);
                                            } else {
                                                lblDiesel.setEnabled(false);
                                                lblDiesel.setClickable(false);

                                                lblPetrol.setEnabled(false);
                                                lblPetrol.setClickable(false);

                                                lblCNG.setEnabled(false);
                                                lblCNG.setClickable(false);
                                                lblLPG.setEnabled(false);
                                                lblLPG.setClickable(false);
                                            }

                                            // The icon depends on the vehicle type: a type
                                            // containing "Two" gets the bike icon, and an empty
                                            // type or any other value gets the car icon.
                                            if (Utils.isEmpty(listMyVehicle.get(0).getVehicleType(), "").equalsIgnoreCase("")) {
                                                Glide.with(FuelEntryActivity.this).load(R.drawable.ic_car).into(imgLogoVehicleType);
                                            } else {
                                                if (listMyVehicle.get(0).getVehicleType().contains("Two")) {
                                                    Glide.with(FuelEntryActivity.this).load(R.drawable.ic_bike).into(imgLogoVehicleType);
                                                } else if (listMyVehicle.get(0).getVehicleType().contains("Four")) {
                                                    Glide.with(FuelEntryActivity.this).load(R.drawable.ic_car).into(imgLogoVehicleType);
                                                } else {
                                                    Glide.with(FuelEntryActivity.this).load(R.drawable.ic_car).into(imgLogoVehicleType);
                                                }
                                            }

                                            // Highlights the vehicle's fuel label, stores it in
                                            // PrefManager and switches quantity and price hints to
                                            // Kg or Ltr.
                                            relativeUnitChanges(fuelType);
                                            // Replacing the placeholder text with the vehicle
                                            // title is what lets validate accept the vehicle.
                                            lblSelectedVehicle.setText(listMyVehicle.get(0).getTitle());
                                            lblSelectedVehicle.setTextColor(getResources().getColor(R.color.themeBlue));
                                        } else if (listMyVehicle.size() > 1) {
                                            // Preselect the vehicle passed in through the intent
                                            for (int i = 0; i < listMyVehicle.size(); i++) {
                                                // Compares with the id from the intent extra. If
                                                // nothing matches, no vehicle is selected, the label
                                                // keeps its placeholder and validate blocks
                                                // submission until the user picks one.
                                                if (listMyVehicle.get(i).getVehicleId().equals(vehicleId)) {
                                                    vehicleId = listMyVehicle.get(i).getVehicleId();
                                                    fuelType = listMyVehicle.get(i).getFuelType();
                                                    if (fuelType.equalsIgnoreCase("CNG")) {
                                                        lblPetrol.setClickable(true);
                                                        lblPetrol.setEnabled(true);
                                                        lblCNG.setClickable(true);
                                                        lblCNG.setEnabled(true);

                                                        lblDiesel.setEnabled(false);
                                                        lblDiesel.setClickable(false);
                                                        lblLPG.setEnabled(false);
                                                        lblLPG.setClickable(false);
                                                    } else if (fuelType.equalsIgnoreCase("LPG")) {
                                                        lblPetrol.setClickable(true);
                                                        lblPetrol.setEnabled(true);
                                                        lblLPG.setClickable(true);
                                                        lblLPG.setEnabled(true);

                                                        lblCNG.setEnabled(false);
                                                        lblCNG.setClickable(false);
                                                        lblDiesel.setEnabled(false);
                                                        lblDiesel.setClickable(false);
                                                    } else {
                                                        lblDiesel.setEnabled(false);
                                                        lblDiesel.setClickable(false);

                                                        lblPetrol.setEnabled(false);
                                                        lblPetrol.setClickable(false);

                                                        lblCNG.setEnabled(false);
                                                        lblCNG.setClickable(false);
                                                        lblLPG.setEnabled(false);
                                                        lblLPG.setClickable(false);
                                                    }

                                                    relativeUnitChanges(fuelType);
                                                    lblSelectedVehicle.setText(listMyVehicle.get(i).getTitle());
                                                    lblSelectedVehicle.setTextColor(getResources().getColor(R.color.themeBlue));

                                                    if (Utils.isEmpty(listMyVehicle.get(i).getVehicleType(), "").equalsIgnoreCase("")) {
                                                        Glide.with(FuelEntryActivity.this).load(R.drawable.ic_car).into(imgLogoVehicleType);
                                                    } else {
                                                        if (listMyVehicle.get(i).getVehicleType().contains("Two")) {
                                                            Glide.with(FuelEntryActivity.this).load(R.drawable.ic_bike).into(imgLogoVehicleType);
                                                        } else if (listMyVehicle.get(i).getVehicleType().contains("Four")) {
                                                            Glide.with(FuelEntryActivity.this).load(R.drawable.ic_car).into(imgLogoVehicleType);
                                                        } else {
                                                            Glide.with(FuelEntryActivity.this).load(R.drawable.ic_car).into(imgLogoVehicleType);
                                                        }
                                                    }
                                                    // Stops at the first vehicle whose id matches.
                                                    break;
                                                }
                                            }
                                        }
                                        break;

                                    // Status 209 and any other status both show the server's
                                    // "message" text. Neither selects a vehicle.
                                    case "209":
                                        Toast.makeText(FuelEntryActivity.this, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                                        break;

                                    default:
                                        Toast.makeText(FuelEntryActivity.this, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                                        break;
                                }

                            } else {
                                // A 200 reply with no body is treated like a server failure.
                                Toast.makeText(FuelEntryActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(FuelEntryActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(FuelEntryActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // Any HTTP code other than 200 shows the same generic server message, and no
                    // vehicle is loaded.
                    case 404:
                        Toast.makeText(FuelEntryActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;

                    case 500:
                        Toast.makeText(FuelEntryActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;

                    case 400:
                        Toast.makeText(FuelEntryActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        Toast.makeText(FuelEntryActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Network-level failures, such as no route to the server, end here with the same
                // message.
                Toast.makeText(FuelEntryActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visibility is re-read from PrefManager on every resume, so settings changed on another
        // screen apply when the user returns. Quantity and price rows are always shown or hidden
        // together.
        if (prefManager.isShowFuelQty()) {
            linearPricePerLtr.setVisibility(View.VISIBLE);
            linearFuelQty.setVisibility(View.VISIBLE);
        } else {
            linearPricePerLtr.setVisibility(View.GONE);
            linearFuelQty.setVisibility(View.GONE);
        }

        // The odometer row follows its own preference, separate from the quantity rows.
        if (prefManager.isShowOdoKm()) {
            linearOdoKm.setVisibility(View.VISIBLE);
        } else {
            linearOdoKm.setVisibility(View.GONE);
        }
    }

    @SuppressLint({"SetTextI18n", "SetTextI18n"})
    private void relativeUnitChanges(String fuelType) {
        switch (fuelType) {
            case "CNG":
                prefManager.setFuelType("CNG");
                setYellowColorForFuel("CNG");
                txtFuelQty.setHint("Fuel qty in Kg");
                txtPrice.setHint("₹ / Kg");
                lblFuelQtyUnit.setText("Kg");
                lblPricePerUnit.setText("₹ / Kg");
                break;
            case "Diesel":
                prefManager.setFuelType("Diesel");
                setYellowColorForFuel("Diesel");
                txtFuelQty.setHint("Fuel qty in Ltr");
                txtPrice.setHint("₹ / Ltr");
                lblFuelQtyUnit.setText("Ltr");
                lblPricePerUnit.setText("₹ / Ltr");
                break;
            case "Petrol":
                setYellowColorForFuel("Petrol");
                prefManager.setFuelType("Petrol");
                txtFuelQty.setHint("Fuel qty in Ltr");
                txtPrice.setHint("₹ / Ltr");
                lblFuelQtyUnit.setText("Ltr");
                lblPricePerUnit.setText("₹ / Ltr");
                break;
            case "LPG":
                prefManager.setFuelType("LPG");
                setYellowColorForFuel("LPG");
                txtFuelQty.setHint("Fuel qty in Kg");
                txtPrice.setHint("₹ / Kg");
                lblFuelQtyUnit.setText("Kg");
                lblPricePerUnit.setText("₹ / Kg");
                break;
        }
    }

    @SuppressLint("LongLogTag")
    private void initWsToFuelEntry() {
        // A non-cancellable progress dialog blocks further taps until one of the callback branches
        // dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(FuelEntryActivity.this);
        progressDialog.setMessage(AppConfig.KEY_LOADING);
        progressDialog.setCancelable(false);
        progressDialog.show();

        ApiInterface apiClient = APIClient.getClient("https://203.0.113.10/AutoServiceAPI/API/").create(ApiInterface.class);

        try {
            // Every field is sent as trimmed text, with no numeric parsing, in the parameter order
            // of insertFuelEntry. vehicleId and fuelType are whatever the last selection left in
            // those fields.
            Call<ResponseBody> call = apiClient.insertFuelEntry(
                    prefManager.getUserId(),
                    vehicleId,
                    fuelType,
                    txtFuelQty.getText().toString().trim(),
                    txtTotalAmt.getText().toString().trim(),
                    txtPrice.getText().toString().trim(),
                    txtOdoKM.getText().toString().trim(),
                    txtFillingStation.getText().toString().trim(),
                    txtRemarks.getText().toString().trim()
            );
            call.enqueue(new Callback<ResponseBody>() {
                @SuppressLint("LongLogTag")
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    Log.d("FuelEntryActivity", "initWsToInsertOrder onResponse: " + response.code());
                    switch (response.code()) {
                        case 200:
                            try {
                                if (response.body() != null) {
                                    String resp = response.body().string();

                                    JSONObject jsonObj = new JSONObject(resp);

                                    switch (jsonObj.getString("status")) {
                                        // On success the dashboard is opened and this activity is
                                        // finished, so pressing back does not return to the
                                        // submitted form.
                                        case "200":
                                            Utils.dismissDialog(progressDialog);
                                            startActivity(new Intent(FuelEntryActivity.this, DashboardActivity.class));
                                            finish();
                                            break;

                                        case "209":
                                            Utils.dismissDialog(progressDialog);

                                            // The retry action calls initWsToFuelEntry again with
                                            // the current field values, which shows a new progress
                                            // dialog and sends a new request.
                                            Snackbar.make(coordinatorLayout, jsonObj.getString("message"), Snackbar.LENGTH_SHORT)
                                                    .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            initWsToFuelEntry();
                                                        }
                                                    }).show();
                                            break;

                                        default:
                                            Utils.dismissDialog(progressDialog);

                                            // Any status other than "200" and "209" is handled
                                            // exactly like "209": the server message is shown with
                                            // a retry action.
                                            Snackbar.make(coordinatorLayout, jsonObj.getString("message"), Snackbar.LENGTH_SHORT)
                                                    .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            initWsToFuelEntry();
                                                        }
                                                    }).show();
                                            break;
                                    }
                                    Utils.dismissDialog(progressDialog);
                                } else {
                                    Utils.dismissDialog(progressDialog);
                                    // A 200 reply with no body shows the generic message without a
                                    // retry action.
                                    Snackbar.make(coordinatorLayout, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_LONG).show();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Reading or parsing failures dismiss the dialog and show the
                                // exception text in a toast instead of a snackbar.
                                Utils.dismissDialog(progressDialog);
                                Toast.makeText(FuelEntryActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Utils.dismissDialog(progressDialog);
                                Toast.makeText(FuelEntryActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case 404:
                            // Any non-200 HTTP code dismisses the dialog and shows the generic
                            // server message, without a retry action.
                            Utils.dismissDialog(progressDialog);
                            Snackbar.make(coordinatorLayout, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                            break;

                        case 500:
                            Utils.dismissDialog(progressDialog);
                            Snackbar.make(coordinatorLayout, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                            break;

                        case 400:
                            Utils.dismissDialog(progressDialog);
                            Snackbar.make(coordinatorLayout, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                            break;

                        default:
                            Utils.dismissDialog(progressDialog);
                            Snackbar.make(coordinatorLayout, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                            break;
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    // Network failure also dismisses the dialog, so the user can edit the form and
                    // submit again.
                    Utils.dismissDialog(progressDialog);
                    Snackbar.make(coordinatorLayout, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // An exception while building the call is only logged. In that case the progress
            // dialog shown above is not dismissed on this path.
            e.printStackTrace();
        }
    }

    private View.OnClickListener listenerSelectVehicle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The search dialog lists listMyVehicle and filters it by the typed text. It is empty
            // if the vehicle load failed or has not finished yet.
            SimpleSearchDialogCompat simpleSearchDialogCompat = new SimpleSearchDialogCompat(FuelEntryActivity.this, "Search Your Vehicle",
                    "Enter Vehicle Name", null, listMyVehicle, new SearchResultListener<MyVehicle>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onSelected(BaseSearchDialogCompat baseSearchDialogCompat, MyVehicle myVehicle, int i) {
                    // The dialog is closed before the form is updated from the picked vehicle.
                    if (baseSearchDialogCompat.isShowing())
                        baseSearchDialogCompat.dismiss();

                    // Applies the same selection steps as the automatic selection after loading:
                    // set the ids, enable the allowed fuel labels, switch units, show the title
                    // and load the icon.
                    vehicleId = myVehicle.getVehicleId();
                    fuelType = myVehicle.getFuelType();
                    if (fuelType.equalsIgnoreCase("CNG")) {
                        lblPetrol.setClickable(true);
                        lblPetrol.setEnabled(true);
                        lblCNG.setClickable(true);
                        lblCNG.setEnabled(true);

                        lblDiesel.setEnabled(false);
                        lblDiesel.setClickable(false);
                        lblLPG.setEnabled(false);
                        lblLPG.setClickable(false);
                    } else if (fuelType.equalsIgnoreCase("LPG")) {
                        lblPetrol.setClickable(true);
                        lblPetrol.setEnabled(true);
                        lblLPG.setClickable(true);
                        lblLPG.setEnabled(true);

                        lblCNG.setEnabled(false);
                        lblCNG.setClickable(false);
                        lblDiesel.setEnabled(false);
                        lblDiesel.setClickable(false);
                    } else {
                        lblDiesel.setEnabled(false);
                        lblDiesel.setClickable(false);

                        lblPetrol.setEnabled(false);
                        lblPetrol.setClickable(false);

                        lblCNG.setEnabled(false);
                        lblCNG.setClickable(false);
                        lblLPG.setEnabled(false);
                        lblLPG.setClickable(false);
                    }

                    relativeUnitChanges(fuelType);
                    lblSelectedVehicle.setText(myVehicle.getTitle());
                    lblSelectedVehicle.setTextColor(getResources().getColor(R.color.themeBlue));

                    if (Utils.isEmpty(myVehicle.getVehicleType(), "").equalsIgnoreCase("")) {
                        Glide.with(FuelEntryActivity.this).load(R.drawable.ic_car).into(imgLogoVehicleType);
                    } else {
                        if (myVehicle.getVehicleType().contains("Two")) {
                            Glide.with(FuelEntryActivity.this).load(R.drawable.ic_bike).into(imgLogoVehicleType);
                        } else if (myVehicle.getVehicleType().contains("Four")) {
                            Glide.with(FuelEntryActivity.this).load(R.drawable.ic_car).into(imgLogoVehicleType);
                        } else {
                            Glide.with(FuelEntryActivity.this).load(R.drawable.ic_car).into(imgLogoVehicleType);
                        }
                    }
                }
            });
            simpleSearchDialogCompat.show();
        }
    };

    private View.OnClickListener listenerFuel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only labels enabled by a vehicle selection deliver clicks here. A tap changes
            // fuelType, the stored preference and the highlight, but not the unit hints, so a CNG
            // vehicle switched to Petrol keeps the Kg units set by relativeUnitChanges.
            switch (v.getId()) {
                case R.id.lblCNGAddVehicle:
                    fuelType = "CNG";
                    prefManager.setFuelType("CNG");
                    setYellowColorForFuel("CNG");
                    break;

                case R.id.lblDieselAddVehicle:
                    fuelType = "Diesel";
                    prefManager.setFuelType("Diesel");
                    setYellowColorForFuel("Diesel");
                    break;

                case R.id.lblPetrolAddVehicle:
                    fuelType = "Petrol";
                    prefManager.setFuelType("Petrol");
                    setYellowColorForFuel("Petrol");
                    break;

                case R.id.lblLPGAddVehicle:
                    fuelType = "LPG";
                    prefManager.setFuelType("LPG");
                    setYellowColorForFuel("LPG");
                    break;
            }
        }
    };

    private View.OnClickListener listenerFab = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Connectivity is checked again at submit time, because it may have changed since the
            // vehicle list was loaded.
            ConnectionDetector connectionDetector = new ConnectionDetector(FuelEntryActivity.this);
            if (connectionDetector.isInternetConnected()) {
                // validate shows its own error before returning false, so nothing more is needed
                // here when it fails.
                if (validate()) {
                    initWsToFuelEntry();
                }
            } else {
                Toast.makeText(FuelEntryActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    };

    // Price per unit is derived from total amount / fuel quantity
    private TextWatcher textWatcherFuelQty = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // beforeTextChanged receives the text as it was before the edit, so the price is
            // cleared when the previous quantity was empty or "0".
            if (TextUtils.isEmpty(charSequence.toString().trim()) || charSequence.toString().trim().length() == 0 || charSequence.toString().trim().equalsIgnoreCase("0") || charSequence.toString().trim().isEmpty()) {
                txtPrice.setText("");
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Clears the price when the new quantity is empty or exactly "0". A value such as
            // "0.0" passes this check and is handled by parsing below.
            if (TextUtils.isEmpty(charSequence.toString().trim()) || charSequence.toString().trim().length() == 0 || charSequence.toString().trim().equalsIgnoreCase("0") || charSequence.toString().trim().isEmpty()) {
                txtPrice.setText("");
            }

            if (charSequence.toString().trim().length() > 0) {
                if (TextUtils.isEmpty(charSequence.toString().trim()) || charSequence.toString().trim().length() == 0 || charSequence.toString().trim().equalsIgnoreCase("0") || charSequence.toString().trim().isEmpty()) {
                    txtPrice.setText("");
                }

                // Recomputes only when the total is non-empty and not "0". For example, a total of
                // 1000 and a quantity of 10.5 give 95.238..., which is formatted with two decimals
                // as "95.24".
                if (txtTotalAmt.getText().toString().trim().length() > 0 && !txtTotalAmt.getText().toString().trim().equalsIgnoreCase("0")) {
                    try {
                        double dbltotalPrice = Double.parseDouble(txtTotalAmt.getText().toString().trim());
                        double dblFuelQty = Double.parseDouble(charSequence.toString().trim());

                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        txtPrice.setText(String.valueOf(decimalFormat.format(dbltotalPrice / dblFuelQty)));
                    } catch (NumberFormatException e) {
                        txtPrice.setText("");
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs last for each edit, so an empty or "0" quantity always ends with a cleared
            // price, even after onTextChanged has run.
            if (TextUtils.isEmpty(editable.toString().trim()) || editable.toString().trim().length() == 0 || editable.toString().trim().equalsIgnoreCase("0") || editable.toString().trim().isEmpty()) {
                txtPrice.setText("");
            }
        }
    };

    /**
     * Mirror of the quantity watcher, keyed on the total amount: price = total / quantity, with
     * the same clearing rules for empty or "0" input.
     */
    private TextWatcher textWatcherTotalAmt = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (TextUtils.isEmpty(charSequence.toString().trim()) || charSequence.toString().trim().length() == 0 || charSequence.toString().trim().equalsIgnoreCase("0") || charSequence.toString().trim().isEmpty()) {
                txtPrice.setText("");
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Recomputes whenever the new total is non-empty and the quantity field has any text.
            // Entering 500 with a quantity of 4 sets the price to "125.00".
            if (charSequence.toString().trim().length() > 0) {
                if (TextUtils.isEmpty(charSequence.toString().trim()) || charSequence.toString().trim().length() == 0 || charSequence.toString().trim().equalsIgnoreCase("0") || charSequence.toString().trim().isEmpty()) {
                    txtPrice.setText("");
                }
                if (txtFuelQty.getText().toString().trim().length() > 0) {
                    try {
                        double dblFuelQty = Double.parseDouble(txtFuelQty.getText().toString().trim());
                        double dbltotalPrice = Double.parseDouble(charSequence.toString().trim());
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        txtPrice.setText(String.valueOf(decimalFormat.format(dbltotalPrice / dblFuelQty)));
                    } catch (NumberFormatException e) {
                        txtPrice.setText("");
                    }
                }
            }

            // Checked after the recomputation, so a total of "0" clears the price that was just
            // calculated.
            if (TextUtils.isEmpty(charSequence.toString().trim()) || charSequence.toString().trim().length() == 0 || charSequence.toString().trim().equalsIgnoreCase("0") || charSequence.toString().trim().isEmpty()) {
                txtPrice.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // afterTextChanged runs after onTextChanged, so an empty or "0" total always leaves
            // the price blank when the edit finishes.
            if (TextUtils.isEmpty(editable.toString().trim()) || editable.toString().trim().length() == 0 || editable.toString().trim().equalsIgnoreCase("0") || editable.toString().trim().isEmpty()) {
                txtPrice.setText("");
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home arrow finishes the activity. The toolbar's navigation listener set in
        // onCreate calls onBackPressed instead.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
