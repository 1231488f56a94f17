/*
 * Collects a new vehicle's details on one screen and posts them to the server as a single JSON
 * body. On start it clears three stored selections, builds the model-year list and, once onCreate
 * has finished, loads the vehicle types into a horizontal list. Manufacturer, model and variant
 * are chosen in that order through child activities whose results arrive in onActivityResult, and
 * each upstream change blanks the choices below it. The four-part registration number moves focus
 * on its own through text watchers, a key listener and a one-editable-field-at-a-time focus
 * scheme. Confirm runs checkValidation, sends the JSON, stores the returned vehicle as the current
 * one in PrefManager and opens ResultActivity.
 */
package delta.com.deltaiautoservice.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import delta.com.deltaiautoservice.Adapters.VehicleTypeAdapter;
import delta.com.deltaiautoservice.Adapters.YearPickerAdapter;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Interface.VehicleTypeInterface;
import delta.com.deltaiautoservice.Interface.YearPickerInterface;
import delta.com.deltaiautoservice.Pojo.VehicleType;
import delta.com.deltaiautoservice.Pojo.YearPicker;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;
import delta.com.deltaiautoservice.WebService.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Selection state lives in two places: the manufacturer, model, variant and colour fields below,
 * and the vehicle type, type id and fuel type held in PrefManager. Both are read back when the
 * user confirms.
 */
public class AddVehicleActivity extends AppCompatActivity {

    private static final String TAG = "AddVehicleActivity";

    /**
     * The first four fields are the parts of the registration number. The confirm handler joins
     * them with hyphens, and checkValidation checks each part's length separately.
     */
    private EditText txtStateCode, txtDistCode, txtSeriesCode, txtNumberCode, txtCompanyName, txtGSTNo;

    private ImageView imgTwoWheeler, imgFourWheeler;
    private TextView lblDiesel, lblPetrol, lblCNG, lblLPG, lblManufacturer, lblModelName, lblVariant, txtModelYear, txtColor;

    /**
     * Keys passed to setYellowBoader to pick which registration part gets the yellow border. The
     * switch compares them as strings, so any other value leaves all four borders unchanged.
     */
    private static final String STATE_CODE = "StateCode";
    private static final String DIST_CODE = "DistCode";
    private static final String SERIES_CODE = "SeriesCode";
    private static final String NUMBER_CODE = "NumberCode";

    /**
     * Filled from ManufacturerActivity's result. An empty name blocks the model picker. The id is
     * sent in the JSON and passed to ModelNameActivity. Choosing a vehicle type or tapping the
     * two-wheeler image resets all three fields to "".
     */
    private String manufacturerName = "", manufacturerId = "", manufacturerPosition = "";
    /**
     * Each picker activity has its own request code, so onActivityResult can tell which result
     * came back. The four codes must stay distinct.
     */
    private static final int REQUEST_CODE_MANUFACTURER = 10;

    /**
     * Filled from ModelNameActivity's result. An empty name blocks the variant picker, and
     * choosing a new manufacturer clears these fields again.
     */
    private String modelName = "", modelId = "", modelPosition = "";
    private static final int REQUEST_CODE_MODEL = 11;

    /**
     * Filled from VariantActivity's result. Choosing a new manufacturer, model or vehicle type
     * blanks these fields.
     */
    private String variantName = "", variantId = "", variantPosition = "";
    private static final int REQUEST_CODE_VARIANT = 12;

    private static final int REQUEST_CODE_COLOR = 13;
    /**
     * Set only from ColorVehicleActivity's result. It is sent as "ColorId" next to the colour name
     * read from txtColor.
     */
    private String colorId = "";

    private RelativeLayout relativeLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    private CheckBox cbGST;
    private LinearLayout linearGSTInfo;

    /**
     * Items are only ever appended here, in the success branch of initWsToGetVehicleType, and the
     * same list object is handed to VehicleTypeAdapter.
     */
    private List<VehicleType> listVehicleType = new ArrayList<>();

    private PrefManager prefManager;

    private VehicleTypeAdapter vehicleTypeAdapter;

    /**
     * Model years shown by selectYearDialog, newest first. onCreate fills it once and every dialog
     * reuses it.
     */
    private ArrayList<YearPicker> listYearPicker = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle);

        Utils.initStatusBar(AddVehicleActivity.this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Add Vehicle");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        new Calligrapher(AddVehicleActivity.this).setFont(AddVehicleActivity.this,
                "EncodeSans-Regular.ttf", true);

        // A horizontal layout manager, so the vehicle types from the server appear as one
        // scrolling row. init attaches it to recyclerView.
        layoutManager = new LinearLayoutManager(AddVehicleActivity.this,
                LinearLayoutManager.HORIZONTAL, false);

        prefManager = new PrefManager(AddVehicleActivity.this);
        // Clears the stored vehicle type, fuel type and type-id keys before anything is chosen on
        // this screen. checkValidation and the confirm handler read the type id and fuel type back
        // through prefManager.
        prefManager.clearPrefByKey("VehicleType");
        prefManager.clearPrefByKey("FuelType");
        prefManager.clearPrefByKey("VEhicleTypeId");

        listYearPicker.clear();
        // Builds the years from the current calendar year down to 1986, because the loop stops
        // once Year reaches 1985. If the current year is Y, the list holds Y, Y-1 … 1986, which is
        // Y-1985 entries.
        int Year, ListMaxYear = 1985;
        Calendar cal = Calendar.getInstance();
        Year = cal.get(Calendar.YEAR);
        while (Year > ListMaxYear) {
            listYearPicker.add(new YearPicker(String.valueOf(Year)));
            Year--;
        }

        // init needs layoutManager and prefManager to exist already, so it must run after the two
        // assignments above.
        init();
    }

    /**
     * Looks up the views, wires every listener and schedules the vehicle-type download. Many
     * listeners are fields initialised before onCreate runs, but they touch views only through the
     * fields assigned here.
     */
    private void init() {

        txtStateCode = findViewById(R.id.txtStateCode);
        txtDistCode = findViewById(R.id.txtSeqDistCode);
        txtSeriesCode = findViewById(R.id.txtSeriesNumber);
        txtNumberCode = findViewById(R.id.txtVehicleNumber);

        txtModelYear = findViewById(R.id.txtModelYearAddVehicle);

        txtCompanyName = findViewById(R.id.txtCompanyNameSignUpAddVehicle);
        txtGSTNo = findViewById(R.id.txtGSTNoSignUpAddVehicle);

        txtColor = findViewById(R.id.txtVehicleColorAddVehicle);

        imgTwoWheeler = findViewById(R.id.imgTwoWheelerAddVehicle);
        imgFourWheeler = findViewById(R.id.imgFourWheelerAddVehicle);

        lblDiesel = findViewById(R.id.lblDieselAddVehicle);
        lblPetrol = findViewById(R.id.lblPetrolAddVehicle);
        lblCNG = findViewById(R.id.lblCNGAddVehicle);
        lblLPG = findViewById(R.id.lblLPGAddVehicle);

        lblManufacturer = findViewById(R.id.lblManufacturerNameManufacturer);
        lblModelName = findViewById(R.id.lblModelNameManufacturer);
        lblVariant = findViewById(R.id.lblVarientNameManufacturer);

        LinearLayout linearConfirm = findViewById(R.id.linearConfirmBeforOrderConfirm);
        LinearLayout linearManufacturer = findViewById(R.id.linearManufacturerAddVehicle);
        LinearLayout linearModelName = findViewById(R.id.linearModelNameAddVehicle);
        LinearLayout linearModelYear = findViewById(R.id.linearModelYearAddVehicle);
        LinearLayout linearVarientName = findViewById(R.id.linearVarientNameAddVehicle);
        LinearLayout linearVehicleColor = findViewById(R.id.linearColorAddVehicle);

        relativeLayout = findViewById(R.id.relativeAddVehicle);
        recyclerView = findViewById(R.id.recyclerViewVehicleType);

        cbGST = findViewById(R.id.cbGST);
        linearGSTInfo = findViewById(R.id.linearGSTInfoAddVehicle);

        txtCompanyName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        recyclerView.setLayoutManager(layoutManager);

        // Only the state-code part starts focusable. Tapping a part that cannot take focus in
        // touch mode produces a click, and listneVehicleNumber then hands focus to that part. This
        // keeps exactly one part editable at a time.
        txtStateCode.setFocusable(true);
        txtDistCode.setFocusable(false);
        txtSeriesCode.setFocusable(false);
        txtNumberCode.setFocusable(false);

        // Upper-casing applies only to the state and series parts. The district and number parts
        // take input as typed.
        txtStateCode.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        txtSeriesCode.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // A tap on any registration part goes to the same click listener, which tells the parts
        // apart by view id.
        txtStateCode.setOnClickListener(listneVehicleNumber);
        txtDistCode.setOnClickListener(listneVehicleNumber);
        txtSeriesCode.setOnClickListener(listneVehicleNumber);
        txtNumberCode.setOnClickListener(listneVehicleNumber);

        imgTwoWheeler.setOnClickListener(listenerWheeler);
        imgFourWheeler.setOnClickListener(listenerWheeler);

        lblDiesel.setOnClickListener(listenerFuel);
        lblPetrol.setOnClickListener(listenerFuel);
        lblCNG.setOnClickListener(listenerFuel);
        lblLPG.setOnClickListener(listenerFuel);

        linearConfirm.setOnClickListener(listenerConfirm);
        linearManufacturer.setOnClickListener(listenerManufacturer);
        linearModelName.setOnClickListener(listenerModelName);
        linearVarientName.setOnClickListener(listenerVarientName);
        linearModelYear.setOnClickListener(listenerModelYear);
        linearVehicleColor.setOnClickListener(listenerColor);

        cbGST.setOnCheckedChangeListener(listenerCbGST);

        // Focus changes also move the yellow border. This covers focus moved by requestFocus in
        // the watchers and key listener, not only taps.
        txtStateCode.setOnFocusChangeListener(listenerFocus);
        txtDistCode.setOnFocusChangeListener(listenerFocus);
        txtSeriesCode.setOnFocusChangeListener(listenerFocus);
        txtNumberCode.setOnFocusChangeListener(listenerFocus);

        // Each part has its own watcher because the length limits differ: two characters for state
        // and district, two or three for series, and the number part only handles emptiness.
        txtStateCode.addTextChangedListener(listenerTextChangeStateCode);
        txtDistCode.addTextChangedListener(listenerTextChangeDistCode);
        txtSeriesCode.addTextChangedListener(listenerTextChangeSeriesCode);
        txtNumberCode.addTextChangedListener(listenerTextChangeNumberCode);

        // The state code has no key listener because there is no earlier part for a backspace to
        // move back to.
        txtDistCode.setOnKeyListener(listenerKey);
        txtSeriesCode.setOnKeyListener(listenerKey);
        txtNumberCode.setOnKeyListener(listenerKey);

        // Posting the request defers it until after onCreate returns, so the progress dialog opens
        // on a window that has finished being set up. Any exception from starting the call becomes
        // a toast instead of crashing onCreate.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                if (new ConnectionDetector(AddVehicleActivity.this).isInternetConnected()) {

                    try {

                        initWsToGetVehicleType();

                    } catch (Exception e) {

                        Toast.makeText(AddVehicleActivity.this, e.getLocalizedMessage(),
                                Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // Without a connection nothing is retried automatically, and the vehicle-type
                    // row stays empty for the rest of this screen.
                    Snackbar.make(relativeLayout,
                            "Please check your internet connection",
                            Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The toolbar's up arrow only closes this activity. Nothing chosen here is saved.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each block accepts a result only when it is RESULT_OK and the intent is present. A cancelled
     * picker keeps the previous selection and label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_MANUFACTURER && resultCode == RESULT_OK) {

            if (data != null) {

                // The label shows the returned name. The id is what later goes into the JSON and
                // to ModelNameActivity.
                manufacturerName = data.getStringExtra("NameManu");

                manufacturerId = data.getStringExtra("IdManu");

                manufacturerPosition = data.getStringExtra("PositionManu");

                lblManufacturer.setText(manufacturerName);
            }
        }

        if (requestCode == REQUEST_CODE_MODEL && resultCode == RESULT_OK) {

            if (data != null) {

                // The extra keys must match what ModelNameActivity puts into its result intent,
                // including their exact spelling.
                modelName = data.getStringExtra("NameModel");

                modelId = data.getStringExtra("IdModel");

                modelPosition = data.getStringExtra("PositionModel");

                lblModelName.setText(modelName);
            }
        }

        if (requestCode == REQUEST_CODE_VARIANT && resultCode == RESULT_OK) {

            if (data != null) {

                // The keys read here, including "VariabtPosition", must match the producing
                // activity exactly. A different spelling would make getStringExtra return null.
                variantName = data.getStringExtra("VariantName");

                variantId = data.getStringExtra("VariantId");

                variantPosition = data.getStringExtra("VariabtPosition");

                lblVariant.setText(variantName);
            }
        }

        if (requestCode == REQUEST_CODE_COLOR && resultCode == RESULT_OK) {

            if (data != null) {

                // The colour name is shown in txtColor, and checkValidation and the JSON read it
                // back from there. The id is kept separately in colorId.
                String colorName = data.getStringExtra("ColorName");

                colorId = data.getStringExtra("ColorId");

                txtColor.setText(colorName);
            }
        }
    }

    /**
     * Drops the final character. Callers pass only text longer than two characters, so the string
     * is never empty here. For example "MHX" becomes "MH".
     */
    private static String removeLastChar(String str) {

        return str.substring(0, str.length() - 1);
    }

    /**
     * Gives the chosen registration part the yellow border and resets the other three to the plain
     * border, so only one part is highlighted at a time.
     */
    private void setYellowBoader(String key) {

        switch (key) {

            case STATE_CODE:

                txtStateCode.setBackgroundResource(R.drawable.border_shape_rect_yellow);
                txtDistCode.setBackgroundResource(R.drawable.border_shape_rect);
                txtSeriesCode.setBackgroundResource(R.drawable.border_shape_rect);
                txtNumberCode.setBackgroundResource(R.drawable.border_shape_rect);

                break;

            case DIST_CODE:

                txtStateCode.setBackgroundResource(R.drawable.border_shape_rect);
                txtDistCode.setBackgroundResource(R.drawable.border_shape_rect_yellow);
                txtSeriesCode.setBackgroundResource(R.drawable.border_shape_rect);
                txtNumberCode.setBackgroundResource(R.drawable.border_shape_rect);

                break;

            case SERIES_CODE:

                txtStateCode.setBackgroundResource(R.drawable.border_shape_rect);
                txtDistCode.setBackgroundResource(R.drawable.border_shape_rect);
                txtSeriesCode.setBackgroundResource(R.drawable.border_shape_rect_yellow);
                txtNumberCode.setBackgroundResource(R.drawable.border_shape_rect);

                break;

            case NUMBER_CODE:

                txtStateCode.setBackgroundResource(R.drawable.border_shape_rect);
                txtDistCode.setBackgroundResource(R.drawable.border_shape_rect);
                txtSeriesCode.setBackgroundResource(R.drawable.border_shape_rect);
                txtNumberCode.setBackgroundResource(R.drawable.border_shape_rect_yellow);

                break;
        }
    }

    /**
     * Highlights the chosen wheeler image and swaps both icons between their coloured and grey
     * versions. "Two" and "Four" are the only keys handled.
     */
    private void setYellowBoaderForWheeler(String key) {

        switch (key) {

            case "Two":

                imgTwoWheeler.setBackgroundResource(R.drawable.border_shape_rect_yellow);
                imgFourWheeler.setBackgroundResource(R.drawable.border_shape_rect);
                imgTwoWheeler.setImageDrawable(getResources().getDrawable(R.drawable.ic_bike));
                imgFourWheeler.setImageDrawable(getResources().getDrawable(R.drawable.ic_car_grey));

                break;

            case "Four":

                imgTwoWheeler.setBackgroundResource(R.drawable.border_shape_rect);
                imgFourWheeler.setBackgroundResource(R.drawable.border_shape_rect_yellow);
                imgTwoWheeler.setImageDrawable(getResources().getDrawable(R.drawable.ic_bike_grey));
                imgFourWheeler.setImageDrawable(getResources().getDrawable(R.drawable.ic_car));

                break;
        }
    }

    /**
     * Marks one fuel label with the yellow border and black text and greys the other three. The
     * four cases differ only in which label is picked.
     */
    private void setYellowColorForFuel(String key) {

        switch (key) {

            case "Diesel":

                lblDiesel.setBackgroundResource(R.drawable.border_shape_rect_yellow);

                lblPetrol.setBackgroundResource(R.drawable.border_shape_rect);
                lblCNG.setBackgroundResource(R.drawable.border_shape_rect);
                lblLPG.setBackgroundResource(R.drawable.border_shape_rect);

                lblDiesel.setTextColor(Color.BLACK);
                lblPetrol.setTextColor(getResources().getColor(R.color.themeGrey));
                lblCNG.setTextColor(getResources().getColor(R.color.themeGrey));
                lblLPG.setTextColor(getResources().getColor(R.color.themeGrey));

                break;

            case "Petrol":

                lblPetrol.setBackgroundResource(R.drawable.border_shape_rect_yellow);

                lblDiesel.setBackgroundResource(R.drawable.border_shape_rect);
                lblCNG.setBackgroundResource(R.drawable.border_shape_rect);
                lblLPG.setBackgroundResource(R.drawable.border_shape_rect);

                lblPetrol.setTextColor(Color.BLACK);
                lblDiesel.setTextColor(getResources().getColor(R.color.themeGrey));
                lblCNG.setTextColor(getResources().getColor(R.color.themeGrey));
                lblLPG.setTextColor(getResources().getColor(R.color.themeGrey));

                break;

            case "CNG":

                lblCNG.setBackgroundResource(R.drawable.border_shape_rect_yellow);

                lblPetrol.setBackgroundResource(R.drawable.border_shape_rect);
                lblDiesel.setBackgroundResource(R.drawable.border_shape_rect);
                lblLPG.setBackgroundResource(R.drawable.border_shape_rect);

                lblCNG.setTextColor(Color.BLACK);
                lblPetrol.setTextColor(getResources().getColor(R.color.themeGrey));
                lblDiesel.setTextColor(getResources().getColor(R.color.themeGrey));
                lblLPG.setTextColor(getResources().getColor(R.color.themeGrey));

                break;

            case "LPG":

                lblLPG.setBackgroundResource(R.drawable.border_shape_rect_yellow);

                lblPetrol.setBackgroundResource(R.drawable.border_shape_rect);
                lblCNG.setBackgroundResource(R.drawable.border_shape_rect);
                lblDiesel.setBackgroundResource(R.drawable.border_shape_rect);

                lblLPG.setTextColor(Color.BLACK);
                lblPetrol.setTextColor(getResources().getColor(R.color.themeGrey));
                lblCNG.setTextColor(getResources().getColor(R.color.themeGrey));
                lblDiesel.setTextColor(getResources().getColor(R.color.themeGrey));

                break;
        }
    }

    /**
     * Moves the edit to the tapped part. It first makes every other part non-focusable in touch
     * mode, then makes the tapped one focusable and requests focus for it. Later taps on other
     * parts therefore arrive here as clicks instead of plain focus changes.
     */
    private View.OnClickListener listneVehicleNumber = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.txtStateCode:

                    setYellowBoader(STATE_CODE);

                    txtStateCode.setFocusableInTouchMode(true);
                    txtStateCode.requestFocus();

                    txtDistCode.setFocusableInTouchMode(false);

                    txtSeriesCode.setFocusableInTouchMode(false);

                    txtNumberCode.setFocusableInTouchMode(false);

                    break;

                case R.id.txtSeqDistCode:

                    setYellowBoader(DIST_CODE);

                    txtStateCode.setFocusableInTouchMode(false);

                    txtDistCode.setFocusableInTouchMode(true);
                    txtDistCode.requestFocus();

                    txtSeriesCode.setFocusableInTouchMode(false);

                    txtNumberCode.setFocusableInTouchMode(false);

                    break;

                case R.id.txtSeriesNumber:

                    setYellowBoader(SERIES_CODE);

                    txtStateCode.setFocusableInTouchMode(false);

                    txtDistCode.setFocusableInTouchMode(false);

                    txtSeriesCode.setFocusableInTouchMode(true);
                    txtSeriesCode.requestFocus();

                    txtNumberCode.setFocusableInTouchMode(false);

                    break;

                case R.id.txtVehicleNumber:

                    setYellowBoader(NUMBER_CODE);

                    txtStateCode.setFocusableInTouchMode(false);

                    txtDistCode.setFocusableInTouchMode(false);

                    txtSeriesCode.setFocusableInTouchMode(false);

                    txtNumberCode.setFocusableInTouchMode(true);
                    txtNumberCode.requestFocus();

                    break;
            }
        }
    };

    /**
     * Stores the wheeler choice as a display string in PrefManager and updates the images.
     * Choosing two wheels also blanks manufacturer, model and variant, together with their labels.
     */
    private View.OnClickListener listenerWheeler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.imgTwoWheelerAddVehicle:

                    prefManager.setVehicleType("Two Wheeler");

                    setYellowBoaderForWheeler("Two");

                    manufacturerName = "";
                    manufacturerId = "";
                    manufacturerPosition = "";

                    modelName = "";
                    modelId = "";
                    modelPosition = "";

                    variantName = "";
                    variantId = "";
                    variantPosition = "";

                    lblManufacturer.setText("");
                    lblModelName.setText("");
                    lblVariant.setText("");

                    break;

                case R.id.imgFourWheelerAddVehicle:

                    prefManager.setVehicleType("Four Wheeler");

                    setYellowBoaderForWheeler("Four");

                    break;
            }
        }
    };

    /**
     * The chosen fuel is stored only in PrefManager. checkValidation rejects an empty stored
     * value, and the confirm handler reads it back for the "FuelType" field.
     */
    private View.OnClickListener listenerFuel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.lblDieselAddVehicle:

                    prefManager.setFuelType("Diesel");

                    setYellowColorForFuel("Diesel");

                    break;

                case R.id.lblPetrolAddVehicle:

                    prefManager.setFuelType("Petrol");

                    setYellowColorForFuel("Petrol");

                    break;

                case R.id.lblCNGAddVehicle:

                    prefManager.setFuelType("CNG");

                    setYellowColorForFuel("CNG");

                    break;

                case R.id.lblLPGAddVehicle:

                    prefManager.setFuelType("LPG");

                    setYellowColorForFuel("LPG");

                    break;
            }
        }
    };

    /**
     * Reacts only when a part gains focus. Losing focus leaves the border as it is, because the
     * part that gains focus repaints all four.
     */
    private View.OnFocusChangeListener listenerFocus = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            switch (v.getId()) {

                case R.id.txtStateCode:

                    if (hasFocus) {

                        setYellowBoader(STATE_CODE);
                    }

                    break;

                case R.id.txtSeqDistCode:

                    if (hasFocus) {

                        setYellowBoader(DIST_CODE);
                    }

                    break;

                case R.id.txtSeriesNumber:

                    if (hasFocus) {

                        setYellowBoader(SERIES_CODE);
                    }

                    break;

                case R.id.txtVehicleNumber:

                    if (hasFocus) {

                        setYellowBoader(NUMBER_CODE);
                    }

                    break;
            }
        }
    };

    /**
     * Runs checkValidation first and builds the request only if it returns true. JSON errors are
     * printed but not shown to the user, and a missing connection shows a toast without any retry.
     */
    private View.OnClickListener listenerConfirm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (checkValidation()) {

                try {

                    String clientId = prefManager.getUserId();

                    // The type id comes from PrefManager, where the vehicle-type adapter callback
                    // put it, and not from a field of this class.
                    String vehicleTypeId = prefManager.getVehicleTypeId();

                    String manuFacturerId = manufacturerId;

                    String modelNameId = modelId;

                    String varientId = variantId;

                    String modelYear = txtModelYear.getText().toString().trim();

                    String fuelType = prefManager.getFuelType();

                    // Joins the four trimmed parts with hyphens. For example "MH", "12", "AB",
                    // "1234" becomes "MH-12-AB-1234". The same string is passed to
                    // initWsToAddVehicle for the result screen.
                    String vehicleRegistrationNumber = txtStateCode.getText().toString().trim()
                            + "-" + txtDistCode.getText().toString().trim()
                            + "-" + txtSeriesCode.getText().toString().trim()
                            + "-" + txtNumberCode.getText().toString().trim();

                    String color = txtColor.getText().toString().trim();

                    String company = txtCompanyName.getText().toString().trim();

                    String gstNO = txtGSTNo.getText().toString().trim();

                    // In this class only the year picker writes txtModelYear, and its entries come
                    // from String.valueOf on ints, so the parse receives digits. "ModelYear" is
                    // therefore sent as a JSON number while every other field is sent as a string.
                    int year = Integer.parseInt(modelYear);

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ClientId", clientId);
                    jsonObject.put("VehicleTypeTextListId", vehicleTypeId);
                    jsonObject.put("ManufacturerTextlistId", manuFacturerId);
                    jsonObject.put("ModelTextlistId", modelNameId);
                    jsonObject.put("VarientTextlistId", varientId);
                    jsonObject.put("ModelYear", year);
                    jsonObject.put("FuelType", fuelType);
                    jsonObject.put("VehicleRegistrationNo", vehicleRegistrationNumber);
                    jsonObject.put("Color", color);
                    jsonObject.put("ColorId", colorId);
                    // CompanyName and GSTNo are always included with whatever text the fields
                    // hold. The checkbox only decides whether checkValidation insists on them.
                    jsonObject.put("CompanyName", company);
                    jsonObject.put("GSTNo", gstNO);
                    // Only this JSON string reaches the server. The other arguments to
                    // initWsToAddVehicle are used just for logging and the result screen.
                    String jsonList = jsonObject.toString().trim();

                    if (new ConnectionDetector(AddVehicleActivity.this).isInternetConnected()) {

                        try {

                            initWsToAddVehicle(clientId, vehicleTypeId, manuFacturerId, modelNameId,
                                    varientId, modelYear, fuelType, vehicleRegistrationNumber,
                                    jsonList);

                        } catch (Exception e) {

                            e.printStackTrace();

                            Log.d(TAG, "onClick: " + e.getLocalizedMessage());
                        }

                    } else {

                        Toast.makeText(AddVehicleActivity.this, "Please check your internet connection",
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * A manufacturer can be picked only after a vehicle type id is stored. Opening the picker
     * blanks model and variant first, so a stale model can't stay paired with a new manufacturer.
     */
    private View.OnClickListener listenerManufacturer = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (prefManager.getVehicleTypeId().equalsIgnoreCase("")) {

                Snackbar.make(relativeLayout, "Please, select your vehicle type.", Snackbar.LENGTH_SHORT).show();

            } else {

                modelName = "";
                modelId = "";
                modelPosition = "";

                variantName = "";
                variantId = "";
                variantPosition = "";

                lblModelName.setText("");
                lblVariant.setText("");

                Intent manufacturerIntent = new Intent(AddVehicleActivity.this, ManufacturerActivity.class);
                startActivityForResult(manufacturerIntent, REQUEST_CODE_MANUFACTURER);
            }
        }
    };

    /**
     * The model picker needs a manufacturer name and receives its id as "ManuFacturerId". The
     * variant is cleared before launch because it depends on the model.
     */
    private View.OnClickListener listenerModelName = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (manufacturerName.equalsIgnoreCase("")) {

                Snackbar.make(relativeLayout, "Please, select your manufacturer.",
                        Snackbar.LENGTH_SHORT).show();

            } else {

                variantName = "";
                variantId = "";
                variantPosition = "";

                lblVariant.setText("");

                Intent modeNameIntent = new Intent(AddVehicleActivity.this, ModelNameActivity.class);
                modeNameIntent.putExtra("ManuFacturerId", manufacturerId);
                startActivityForResult(modeNameIntent, REQUEST_CODE_MODEL);
            }
        }
    };

    /**
     * The variant picker needs a model name and receives the model id as "IdModel". Nothing sits
     * below the variant, so nothing is cleared here.
     */
    private View.OnClickListener listenerVarientName = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (modelName.equalsIgnoreCase("")) {

                Snackbar.make(relativeLayout, "Please, select your model.",
                        Snackbar.LENGTH_SHORT).show();

            } else {

                Intent varientIntent = new Intent(AddVehicleActivity.this, VariantActivity.class);
                varientIntent.putExtra("IdModel", modelId);
                startActivityForResult(varientIntent, REQUEST_CODE_VARIANT);
            }
        }
    };

    /**
     * The colour list has no prerequisite and can be opened at any point.
     */
    private View.OnClickListener listenerColor = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent colorIntent = new Intent(AddVehicleActivity.this, ColorVehicleActivity.class);
            startActivityForResult(colorIntent, REQUEST_CODE_COLOR);
        }
    };

    private View.OnClickListener listenerModelYear = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            selectYearDialog();
        }
    };

    /**
     * Keeps the state code at two characters and moves focus to the district part once it is
     * complete.
     */
    private TextWatcher listenerTextChangeStateCode = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            setYellowBoader(STATE_CODE);

            // In beforeTextChanged, s is still the old text. This branch fires if the text already
            // held more than two characters or if more than two are being replaced.
            if (count > 2 || s.toString().length() > 2) {

                txtStateCode.setFocusableInTouchMode(false);

                txtDistCode.setFocusableInTouchMode(true);
                txtDistCode.requestFocus();

                txtSeriesCode.setFocusableInTouchMode(false);

                txtNumberCode.setFocusableInTouchMode(false);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            setYellowBoader(STATE_CODE);

            // count is the number of characters just inserted. Focus jumps to the district part
            // only when two or more arrive in one edit, for example a paste. Single keystrokes are
            // handled in afterTextChanged.
            if (count > 2) {

                txtStateCode.setFocusableInTouchMode(false);

                txtDistCode.setFocusableInTouchMode(true);
                txtDistCode.requestFocus();

                txtSeriesCode.setFocusableInTouchMode(false);

                txtNumberCode.setFocusableInTouchMode(false);

            } else if (count == 2) {

                txtStateCode.setFocusableInTouchMode(false);

                txtDistCode.setFocusableInTouchMode(true);
                txtDistCode.requestFocus();

                txtSeriesCode.setFocusableInTouchMode(false);

                txtNumberCode.setFocusableInTouchMode(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            // A third character is cut off and focus moves on. Calling setText here runs this
            // watcher again with two characters, which fails the length test, so the trimming
            // stops after one pass. For example "MHX" becomes "MH".
            if (s.toString().length() > 2) {

                txtStateCode.setFocusableInTouchMode(false);

                txtDistCode.setFocusableInTouchMode(true);
                txtDistCode.requestFocus();

                txtSeriesCode.setFocusableInTouchMode(false);

                txtNumberCode.setFocusableInTouchMode(false);

                txtStateCode.setText(removeLastChar(s.toString()));
            }
        }
    };

    /**
     * Caps the district part at two characters and moves focus forward to the series part, or back
     * to the state code when the district is emptied.
     */
    private TextWatcher listenerTextChangeDistCode = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            if (count > 2 || s.toString().length() > 2) {

                txtStateCode.setFocusableInTouchMode(false);

                txtDistCode.setFocusableInTouchMode(false);

                txtSeriesCode.setFocusableInTouchMode(true);
                txtSeriesCode.requestFocus();

                txtNumberCode.setFocusableInTouchMode(false);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Unlike the state-code watcher, the second branch also tests the new text's length.
            // Typing the second digit one key at a time, which makes s "12", already moves focus
            // to the series part.
            if (count > 2) {

                txtStateCode.setFocusableInTouchMode(false);

                txtDistCode.setFocusableInTouchMode(false);

                txtSeriesCode.setFocusableInTouchMode(true);
                txtSeriesCode.requestFocus();

                txtNumberCode.setFocusableInTouchMode(false);

            } else if (count == 2 || s.toString().length() == 2) {

                txtStateCode.setFocusableInTouchMode(false);

                txtDistCode.setFocusableInTouchMode(false);

                txtSeriesCode.setFocusableInTouchMode(true);
                txtSeriesCode.requestFocus();

                txtNumberCode.setFocusableInTouchMode(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            // An emptied district part sends focus back to the state code, so deleting runs
            // backwards through the parts.
            if (s.toString().isEmpty() || s.toString().equalsIgnoreCase("") || (s.toString().length() == 0)) {

                txtStateCode.setFocusableInTouchMode(true);
                txtStateCode.requestFocus();

                txtDistCode.setFocusableInTouchMode(false);

                txtSeriesCode.setFocusableInTouchMode(false);

                txtNumberCode.setFocusableInTouchMode(false);

            } else if (s.toString().length() > 2) {

                txtStateCode.setFocusableInTouchMode(false);

                txtDistCode.setFocusableInTouchMode(false);

                txtSeriesCode.setFocusableInTouchMode(true);
                txtSeriesCode.requestFocus();

                txtNumberCode.setFocusableInTouchMode(false);

                // Trims a third character the same way the state watcher does. The rerun of the
                // watcher sees two characters and does nothing more.
                txtDistCode.setText(removeLastChar(s.toString()));
            }
        }
    };

    // The series part may be three characters long for "DL" registrations, two otherwise.
    private TextWatcher listenerTextChangeSeriesCode = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // Picks the length limit from the current state-code text. When it equals "DL",
            // ignoring case, the series limit is three characters. Otherwise it is two.
            if (txtStateCode.getText().toString().isEmpty() && !txtStateCode.getText().toString().equalsIgnoreCase("")
                    || txtStateCode.getText().toString().equalsIgnoreCase("DL")) {

                if (count > 3 || s.toString().length() > 3) {

                    txtStateCode.setFocusableInTouchMode(false);

                    txtDistCode.setFocusableInTouchMode(false);

                    txtNumberCode.setFocusableInTouchMode(true);
                    txtNumberCode.requestFocus();

                    txtSeriesCode.setFocusableInTouchMode(false);
                }

            } else {

                // Focus moves to the number part when the old text already exceeds the
                // two-character limit or a replacement of more than two characters is under way.
                if (count > 2 || s.toString().length() > 2) {

                    txtStateCode.setFocusableInTouchMode(false);

                    txtDistCode.setFocusableInTouchMode(false);

                    txtNumberCode.setFocusableInTouchMode(true);
                    txtNumberCode.requestFocus();

                    txtSeriesCode.setFocusableInTouchMode(false);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Runs the same state-code test again on every call, so changing the state code later
            // changes the limit for the next series edit.
            if (txtStateCode.getText().toString().isEmpty() && !txtStateCode.getText().toString().equalsIgnoreCase("")
                    || txtStateCode.getText().toString().equalsIgnoreCase("DL")) {

                if (count > 3) {

                    txtStateCode.setFocusableInTouchMode(false);

                    txtDistCode.setFocusableInTouchMode(false);

                    txtNumberCode.setFocusableInTouchMode(true);
                    txtNumberCode.requestFocus();

                    txtSeriesCode.setFocusableInTouchMode(false);

                } else if (count == 3 || s.toString().length() == 3) {

                    txtStateCode.setFocusableInTouchMode(false);

                    txtDistCode.setFocusableInTouchMode(false);

                    txtNumberCode.setFocusableInTouchMode(true);
                    txtNumberCode.requestFocus();

                    txtSeriesCode.setFocusableInTouchMode(false);
                }

            } else {

                if (count > 2) {

                    txtStateCode.setFocusableInTouchMode(false);

                    txtDistCode.setFocusableInTouchMode(false);

                    txtNumberCode.setFocusableInTouchMode(true);
                    txtNumberCode.requestFocus();

                    txtSeriesCode.setFocusableInTouchMode(false);

                } else if (count == 2 || s.toString().length() == 2) {

                    txtStateCode.setFocusableInTouchMode(false);

                    txtDistCode.setFocusableInTouchMode(false);

                    txtNumberCode.setFocusableInTouchMode(true);
                    txtNumberCode.requestFocus();

                    txtSeriesCode.setFocusableInTouchMode(false);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            // An empty series goes back to the district part. Text over the limit loses its last
            // character and focus moves to the number part, and the rerun of the watcher then sees
            // a length within the limit.
            if (txtStateCode.getText().toString().isEmpty() && !txtStateCode.getText().toString().equalsIgnoreCase("")
                    || txtStateCode.getText().toString().equalsIgnoreCase("DL")) {

                if (s.toString().isEmpty() || s.toString().equalsIgnoreCase("") || (s.toString().length() == 0)) {

                    txtStateCode.setFocusableInTouchMode(false);

                    txtDistCode.setFocusableInTouchMode(true);
                    txtDistCode.requestFocus();

                    txtSeriesCode.setFocusableInTouchMode(false);

                    txtNumberCode.setFocusableInTouchMode(false);

                } else if (s.toString().length() > 3) {

                    txtStateCode.setFocusableInTouchMode(false);

                    txtDistCode.setFocusableInTouchMode(false);

                    txtNumberCode.setFocusableInTouchMode(true);
                    txtNumberCode.requestFocus();

                    txtSeriesCode.setFocusableInTouchMode(false);

                    // Under the three-character limit, "ABCD" becomes "ABC".
                    txtSeriesCode.setText(removeLastChar(s.toString()));
                }

            } else {

                if (s.toString().isEmpty() || s.toString().equalsIgnoreCase("") || (s.toString().length() == 0)) {

                    txtStateCode.setFocusableInTouchMode(false);

                    txtDistCode.setFocusableInTouchMode(true);
                    txtDistCode.requestFocus();

                    txtSeriesCode.setFocusableInTouchMode(false);

                    txtNumberCode.setFocusableInTouchMode(false);

                } else if (s.toString().length() > 2) {

                    txtStateCode.setFocusableInTouchMode(false);

                    txtDistCode.setFocusableInTouchMode(false);

                    txtNumberCode.setFocusableInTouchMode(true);
                    txtNumberCode.requestFocus();

                    txtSeriesCode.setFocusableInTouchMode(false);

                    // Under the two-character limit, "ABC" becomes "AB", and the rerun sees two
                    // characters and leaves the text alone.
                    txtSeriesCode.setText(removeLastChar(s.toString()));
                }
            }
        }
    };

    /**
     * Only emptiness is handled here. The number part has no length cap while typing, and
     * checkValidation enforces exactly four characters.
     */
    private TextWatcher listenerTextChangeNumberCode = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // When the number part is cleared, focus goes back to the series part so the user can
            // keep deleting.
            if (s.toString().isEmpty() || s.toString().equalsIgnoreCase("") || (s.toString().length() == 0)) {

                txtStateCode.setFocusableInTouchMode(false);

                txtDistCode.setFocusableInTouchMode(false);

                txtSeriesCode.setFocusableInTouchMode(true);
                txtSeriesCode.requestFocus();

                txtNumberCode.setFocusableInTouchMode(false);
            }
        }
    };

    /**
     * Shows or hides the company and GST inputs. Hiding them does not clear their text.
     */
    private CompoundButton.OnCheckedChangeListener listenerCbGST = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (isChecked) {

                linearGSTInfo.setVisibility(View.VISIBLE);

            } else {

                linearGSTInfo.setVisibility(View.GONE);
            }
        }
    };

    // Backspace in an empty part of the registration number moves focus to the previous part.
    private View.OnKeyListener listenerKey = new View.OnKeyListener() {
        // Does not test the key action, so a backspace runs this for each key event it delivers. A
        // part is left only when it is already empty after trimming.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            switch (v.getId()) {

                case R.id.txtSeqDistCode:

                    if (keyCode == KeyEvent.KEYCODE_DEL) {

                        if (txtDistCode.getText().toString().trim().isEmpty()) {

                            txtStateCode.setFocusableInTouchMode(true);
                            txtStateCode.requestFocus();

                            txtDistCode.setFocusableInTouchMode(false);

                            txtSeriesCode.setFocusableInTouchMode(false);

                            txtNumberCode.setFocusableInTouchMode(false);
                        }
                    }

                    break;

                case R.id.txtSeriesNumber:

                    if (keyCode == KeyEvent.KEYCODE_DEL) {

                        if (txtSeriesCode.getText().toString().trim().isEmpty()) {

                            txtStateCode.setFocusableInTouchMode(false);

                            txtDistCode.setFocusableInTouchMode(true);
                            txtDistCode.requestFocus();

                            txtSeriesCode.setFocusableInTouchMode(false);

                            txtNumberCode.setFocusableInTouchMode(false);
                        }
                    }

                    break;

                case R.id.txtVehicleNumber:

                    if (keyCode == KeyEvent.KEYCODE_DEL) {

                        if (txtNumberCode.getText().toString().trim().isEmpty()) {

                            txtStateCode.setFocusableInTouchMode(false);

                            txtDistCode.setFocusableInTouchMode(false);

                            txtSeriesCode.setFocusableInTouchMode(true);
                            txtSeriesCode.requestFocus();

                            txtNumberCode.setFocusableInTouchMode(false);
                        }
                    }

                    break;
            }

            // Returns false so the field still handles the key itself, for example deleting a
            // character when the part is not empty.
            return false;
        }
    };

    /**
     * Downloads the vehicle types asynchronously under a dialog the user cannot cancel. On success
     * it builds the adapter whose callback stores the chosen type id. Every branch of the callback
     * dismisses the dialog, and the 209 and other-status branches offer a retry that calls this
     * method again.
     */
    public void initWsToGetVehicleType() {

        final ProgressDialog progressDialog = ProgressDialog.show(AddVehicleActivity.this,
                "Vehicle Type", "Loading", false, false);
        progressDialog.show();

        // Builds the API service from a fixed base URL. initWsToAddVehicle builds its own service
        // the same way.
        final ApiInterface apiInterface = APIClient.getClient("https://203.0.113.10/DeltaiAutoServiceAPI/API/").create(ApiInterface.class);
        Call<ResponseBody> responseBodyCall = apiInterface.getVehicleType();
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                Log.d(TAG, "initWsToGetVehicleType onResponse: " + response.code());

                // The HTTP code is checked first. Only 200 goes on to parse the body, and every
                // other code shows the same generic toast.
                switch (response.code()) {
                    case 200:

                        try {

                            if (response.body() != null) {

                                String str = response.body().string();

                                JSONObject jsonObject = new JSONObject(str);
                                // Success is signalled twice: HTTP 200 and a "status" string of
                                // "200" inside the JSON. A 209 or any other status shows the
                                // server's "message" with a retry action.
                                String status = jsonObject.getString("status");

                                switch (status) {

                                    case "200":

                                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject object = jsonArray.getJSONObject(i);

                                            // Turns the literal text "u0027" into an apostrophe
                                            // and "u0026" into an ampersand, in both the name and
                                            // the photo value.
                                            String name = object.getString("Text").replace("u0027", "'")
                                                    .replace("u0026", "&");

                                            String id = object.getString("TextListId");

                                            String photo = object.getString("Photo").replace("u0027", "'")
                                                    .replace("u0026", "&");

                                            // The constructor takes name, photo, id in that order,
                                            // which is not the order the fields are read from the
                                            // JSON.
                                            VehicleType vehicleType = new VehicleType(name, photo, id);
                                            listVehicleType.add(vehicleType);
                                        }

                                        // Tapping a type blanks manufacturer, model and variant
                                        // together with their labels, then stores the id. The id
                                        // is what checkValidation, the manufacturer listener and
                                        // the confirm JSON depend on.
                                        vehicleTypeAdapter = new VehicleTypeAdapter(AddVehicleActivity.this,
                                                listVehicleType, new VehicleTypeInterface() {
                                            @Override
                                            public void vehicleTypeListener(String id) {

                                                manufacturerName = "";
                                                manufacturerId = "";
                                                manufacturerPosition = "";

                                                modelName = "";
                                                modelId = "";
                                                modelPosition = "";

                                                variantName = "";
                                                variantId = "";
                                                variantPosition = "";

                                                lblManufacturer.setText("");
                                                lblModelName.setText("");
                                                lblVariant.setText("");

                                                prefManager.setVehicleTypeId(id);
                                            }
                                        });
                                        // The adapter is attached only after the whole array has
                                        // been parsed. If a JSONException is thrown midway, no
                                        // adapter is set.
                                        recyclerView.setAdapter(vehicleTypeAdapter);

                                        Utils.dismissDialog(progressDialog);

                                        break;

                                    case "209":

                                        Utils.dismissDialog(progressDialog);
                                        Snackbar.make(recyclerView, jsonObject.getString("message"),
                                                Snackbar.LENGTH_SHORT).setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                initWsToGetVehicleType();
                                            }
                                        }).show();

                                        break;

                                    default:

                                        Utils.dismissDialog(progressDialog);
                                        Snackbar.make(recyclerView, jsonObject.getString("message"),
                                                Snackbar.LENGTH_SHORT).setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                initWsToGetVehicleType();
                                            }
                                        }).show();

                                        break;
                                }

                            } else {

                                // A 200 response without a body is treated like a server error.
                                Utils.dismissDialog(progressDialog);
                                Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.",
                                        Snackbar.LENGTH_SHORT).show();
                            }

                        } catch (IOException e) {
                            // string() on the body can throw IOException while reading. It is
                            // reported like a JSON error: the dialog is dismissed and the message
                            // is shown.
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                            Toast.makeText(AddVehicleActivity.this,
                                    e.getLocalizedMessage(),
                                    Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                            Toast.makeText(AddVehicleActivity.this,
                                    e.getLocalizedMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 400:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(AddVehicleActivity.this,
                                "Server is not in connection.Please Try Again Later.",
                                Toast.LENGTH_SHORT).show();

                        break;

                    case 404:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(AddVehicleActivity.this,
                                "Server is not in connection.Please Try Again Later.",
                                Toast.LENGTH_SHORT).show();

                        break;

                    case 500:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(AddVehicleActivity.this,
                                "Server is not in connection.Please Try Again Later.",
                                Toast.LENGTH_SHORT).show();

                        break;

                    default:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(AddVehicleActivity.this,
                                "Server is not in connection.Please Try Again Later.",
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            // Network-level failures arrive here instead of onResponse, so without this the dialog
            // would stay on screen.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(AddVehicleActivity.this,
                        "Server is not in connection.Please Try Again Later.",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the prepared JSON to insertVehicleBody. Most parameters are used only for the debug
     * log. vehicleRegistrationNumber is final because the success branch passes it on to
     * ResultActivity.
     */
    private void initWsToAddVehicle(String id, String vehicleTypeId, String manufacturerId,
                                    String modelID, String variantId, String modelYear, String fuelType,
                                    final String vehicleRegistrationNumber, String list) {

        final ProgressDialog progressDialog = ProgressDialog.show(AddVehicleActivity.this,
                "Adding Your Vehicle", AppConfig.KEY_LOADING, false, false);
        progressDialog.show();

        ApiInterface apiInterface = APIClient.getClient("https://203.0.113.10/DeltaiAutoServiceAPI/API/").create(ApiInterface.class);
        // The body carries the JSON text with the application/json media type.
        final Call<ResponseBody> responseBodyCall = apiInterface.insertVehicleBody(RequestBody.create(MediaType.parse("application/json"), list));

        Log.d(TAG, "-------------------------------------------------------------------------------");
        Log.d(TAG, "UserId           --> " + id);
        Log.d(TAG, "VehicleTypeId    --> " + vehicleTypeId);
        Log.d(TAG, "ManufacturerId   --> " + manufacturerId);
        Log.d(TAG, "ModelId          --> " + modelID);
        Log.d(TAG, "VariantId        --> " + variantId);
        Log.d(TAG, "ModelYear        --> " + modelYear);
        Log.d(TAG, "FuelType         --> " + fuelType);
        Log.d(TAG, "VehicleNumber    --> " + vehicleRegistrationNumber);
        Log.d(TAG, "List             --> " + list);
        Log.d(TAG, "-------------------------------------------------------------------------------");

        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                Log.d(TAG, "Response Code --> " + response.code());

                // The same two-level check as the vehicle-type call: HTTP code first, then the
                // "status" field inside the body.
                switch (response.code()) {
                    case 200:

                        if (response.body() != null) {

                            try {

                                String str = response.body().string();

                                JSONObject jsonObject = new JSONObject(str);
                                String status = jsonObject.getString("status");

                                switch (status) {

                                    // On success the server's message is shown, the returned
                                    // vehicle becomes the current one and the screen is replaced
                                    // by ResultActivity.
                                    case "200":

                                        Utils.dismissDialog(progressDialog);
                                        Snackbar.make(relativeLayout, jsonObject.getString("message"),
                                                Snackbar.LENGTH_SHORT).show();

                                        // Every item overwrites the same PrefManager keys, so if
                                        // the array holds several vehicles the last one becomes
                                        // current. An empty array leaves the earlier current
                                        // vehicle in place.
                                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject innerJsonObject = jsonArray.getJSONObject(i);

                                            String manufacturerName = innerJsonObject.getString("ManufacturerName");
                                            String modelName = innerJsonObject.getString("ModelName");
                                            String fuelType = innerJsonObject.getString("FuelType");
                                            String regNo = innerJsonObject.getString("VehicleRegistrationNo");
                                            String photo = innerJsonObject.getString("Photo");
                                            String id = innerJsonObject.getString("ClientVehicleId");
                                            String vehicleType = innerJsonObject.getString("VehicleType");
                                            String vehicleTypeTextListId = innerJsonObject.getString("VehicleTypeTextListId");
                                            String color = innerJsonObject.getString("Color");

                                            prefManager.setCurrentVehicleId(id);
                                            // The stored name joins the server's manufacturer and
                                            // model names with a space. The result screen's name
                                            // is built separately from this screen's labels.
                                            prefManager.setCurrentVehicleName(manufacturerName + " " + modelName);
                                            prefManager.setCurrentVehiclePhoto(photo);
                                            prefManager.setCurrentVehicleFuelType(fuelType);
                                            prefManager.setCurrentVehicleType(vehicleType);
                                            prefManager.setCurrentVehicleTypeTextListId(vehicleTypeTextListId);
                                            prefManager.setCuurentVehicleRegNo(regNo);
                                            prefManager.setCurrentVehicleColor(color);
                                        }

                                        // "Key" tells ResultActivity which flow opened it. The
                                        // vehicle name and number come from this screen's labels
                                        // and the joined registration string.
                                        Intent ResultIntent = new Intent(AddVehicleActivity.this, ResultActivity.class);
                                        Bundle bundle = new Bundle();
                                        String vehicleName = lblManufacturer.getText().toString().trim() + " " + lblModelName.getText().toString().trim();
                                        bundle.putString("Key", "FromAddVehicle");
                                        bundle.putString("VehicleName", vehicleName);
                                        bundle.putString("BundleVehicleNo", vehicleRegistrationNumber);
                                        ResultIntent.putExtras(bundle);

                                        startActivity(ResultIntent);

                                        // Finishing removes this form from the back stack, so
                                        // going back from the result screen does not return to it.
                                        finish();

                                        break;

                                    // A 209 or any other status keeps the form open and shows the
                                    // server's message, with no retry action.
                                    case "209":

                                        Utils.dismissDialog(progressDialog);
                                        Snackbar.make(relativeLayout, jsonObject.getString("message"),
                                                Snackbar.LENGTH_SHORT).show();

                                        break;

                                    default:

                                        Utils.dismissDialog(progressDialog);
                                        Snackbar.make(relativeLayout, jsonObject.getString("message"),
                                                Snackbar.LENGTH_SHORT).show();

                                        break;
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                                Utils.dismissDialog(progressDialog);
                                Toast.makeText(AddVehicleActivity.this,
                                        e.getLocalizedMessage(),
                                        Toast.LENGTH_SHORT).show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Utils.dismissDialog(progressDialog);
                                Toast.makeText(AddVehicleActivity.this,
                                        e.getLocalizedMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }

                        } else {

                            Utils.dismissDialog(progressDialog);
                            Toast.makeText(AddVehicleActivity.this,
                                    "Server is not in connection.Please Try Again Later.",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 400:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(AddVehicleActivity.this,
                                "Server is not in connection.Please Try Again Later.",
                                Toast.LENGTH_SHORT).show();

                        break;

                    case 404:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(AddVehicleActivity.this,
                                "Server is not in connection.Please Try Again Later.",
                                Toast.LENGTH_SHORT).show();

                        break;

                    case 500:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(AddVehicleActivity.this,
                                "Server is not in connection.Please Try Again Later.",
                                Toast.LENGTH_SHORT).show();

                        break;

                    default:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(AddVehicleActivity.this,
                                "Server is not in connection.Please Try Again Later.",
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            // On failure the cause is only logged, and the user sees the generic message.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                Log.d(TAG, "onFailure: " + t.getLocalizedMessage());

                Utils.dismissDialog(progressDialog);
                Toast.makeText(AddVehicleActivity.this,
                        "Server is not in connection.Please Try Again Later.",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks the fields in screen order and stops at the first one that fails. Each failing branch
     * shows a message or a field error and then falls through to the final return false. True is
     * returned only from the GST branch or the last else.
     */
    private boolean checkValidation() {

        // An empty stored type id means no vehicle type was tapped on this screen, because
        // onCreate cleared the stored value.
        if (prefManager.getVehicleTypeId().equalsIgnoreCase("")) {

            Snackbar.make(relativeLayout, getResources().getString(R.string.hint_select_vehicle_type),
                    Snackbar.LENGTH_SHORT).show();

        } else if (lblManufacturer.getText().toString().trim().isEmpty()
                || lblManufacturer.getText().toString().trim().equalsIgnoreCase("")) {

            Snackbar.make(relativeLayout, "Please, select manufacturer !!", Snackbar.LENGTH_SHORT).show();

        } else if (lblModelName.getText().toString().trim().isEmpty()
                || lblModelName.getText().toString().trim().equalsIgnoreCase("")) {

            Snackbar.make(relativeLayout, "Please, select model name !!", Snackbar.LENGTH_SHORT).show();

        } else if (txtModelYear.getText().toString().trim().isEmpty() || txtModelYear.getText().toString().trim().equalsIgnoreCase("")) {

            Snackbar.make(relativeLayout, "Please, enter model year.", Snackbar.LENGTH_SHORT).show();

        } else if (prefManager.getFuelType().equalsIgnoreCase("")) {

            Snackbar.make(relativeLayout, "Please, select fuel type !!", Snackbar.LENGTH_SHORT).show();

        } else if (txtStateCode.getText().toString().trim().isEmpty()
                || txtStateCode.getText().toString().trim().equalsIgnoreCase("")) {

            // setError draws the message on the field itself, and requestFocus places the cursor
            // there.
            txtStateCode.requestFocus();
            txtStateCode.setError("Please, enter valid vehicle number.");

        } else if (!txtStateCode.getText().toString().trim().isEmpty()
                && txtStateCode.getText().toString().trim().length() != 2) {

            // The state code must be exactly two characters. For example "M" is rejected here even
            // though it is not empty.
            txtStateCode.requestFocus();
            txtStateCode.setError("Please, enter valid vehicle number.");

        } else if (txtDistCode.getText().toString().trim().isEmpty()
                || txtDistCode.getText().toString().trim().equalsIgnoreCase("")) {

            txtDistCode.requestFocus();
            txtDistCode.setError("Please, enter valid vehicle number.");

        } else if (!txtDistCode.getText().toString().trim().isEmpty()
                && txtDistCode.getText().toString().trim().length() != 2) {

            // The district part must also be exactly two characters. For example "1" is rejected.
            txtDistCode.requestFocus();
            txtDistCode.setError("Please, enter valid vehicle number.");

        } else if (txtSeriesCode.getText().toString().trim().isEmpty()
                || txtSeriesCode.getText().toString().trim().equalsIgnoreCase("")) {

            txtSeriesCode.requestFocus();
            txtSeriesCode.setError("Please, enter valid vehicle number.");

        } else if (txtStateCode.getText().toString().trim().equalsIgnoreCase("DL")
                && txtSeriesCode.getText().toString().trim().length() != 3
                && txtSeriesCode.getText().toString().trim().length() != 2
                && txtSeriesCode.getText().toString().trim().length() != 1) {

            // When the state code is "DL", a series of one to three characters passes.
            txtSeriesCode.requestFocus();
            txtSeriesCode.setError("Please, enter valid vehicle number.");

        } else if (!txtStateCode.getText().toString().trim().equalsIgnoreCase("DL")
                && txtSeriesCode.getText().toString().trim().length() != 2
                && txtSeriesCode.getText().toString().trim().length() != 1) {

            // For any other state code, a series of one or two characters passes. For example
            // "ABC" under "MH" is rejected.
            txtSeriesCode.requestFocus();
            txtSeriesCode.setError("Please, enter valid vehicle number.");

        } else if (txtNumberCode.getText().toString().trim().isEmpty()
                || txtNumberCode.getText().toString().trim().equalsIgnoreCase("")) {

            txtNumberCode.requestFocus();
            txtNumberCode.setError("Please, enter valid vehicle number.");

        } else if (!txtNumberCode.getText().toString().trim().isEmpty()
                && txtNumberCode.getText().toString().trim().length() != 4) {

            // The number part must be exactly four characters. For example "123" or "12345" is
            // rejected.
            txtNumberCode.requestFocus();
            txtNumberCode.setError("Please, enter valid vehicle number.");

        } else if (txtColor.getText().toString().trim().isEmpty()
                || txtColor.getText().toString().trim().equalsIgnoreCase("")) {

            // This snackbar is anchored to recyclerView, while the earlier ones use
            // relativeLayout.
            Snackbar.make(recyclerView, "Please, select color", Snackbar.LENGTH_SHORT).show();

        } else if (cbGST.isChecked()) {

            // The company and GST fields are checked only while the checkbox is ticked. An
            // unticked box skips to true without looking at them.
            if (txtCompanyName.getText().toString().trim().isEmpty()
                    || txtCompanyName.getText().toString().trim().equalsIgnoreCase("")) {

                txtCompanyName.requestFocus();
                txtCompanyName.setError("Please, enter valid company name.");

                return false;

            } else if (txtGSTNo.getText().toString().trim().isEmpty()
                    || txtGSTNo.getText().toString().trim().equalsIgnoreCase("")) {

                txtGSTNo.requestFocus();
                txtGSTNo.setError("Please, enter GST number.");

                return false;

            } else if (!txtGSTNo.getText().toString().trim().isEmpty()
                    || !txtGSTNo.getText().toString().trim().equalsIgnoreCase("")) {

                // A GST number shorter than 15 characters is rejected. Longer values pass, because
                // only the minimum is checked.
                if (txtGSTNo.getText().toString().trim().length() < 15) {

                    txtGSTNo.requestFocus();
                    txtGSTNo.setError("Please, enter valid GST number.");

                    return false;
                }
            }

            return true;

        } else {

            return true;
        }

        // Reached only when one of the earlier checks has shown an error.
        return false;
    }

    /**
     * Builds a fresh dialog on every tap from the shared year list. Picking a year closes the
     * dialog and writes the year into txtModelYear, which is what checkValidation and the JSON
     * read.
     */
    public void selectYearDialog() {

        View layout = LayoutInflater.from(AddVehicleActivity.this).inflate(R.layout.dialog_year_picker, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(AddVehicleActivity.this);
        dialog.setView(layout);
        final AlertDialog alertDialog = dialog.create();

        TextView txtCross = layout.findViewById(R.id.lblCancelDialogYearPicker);
        ListView listView = layout.findViewById(R.id.listViewYearPicker);

        txtCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // The callback dismisses the dialog before writing the year. A selection that arrives
        // after the dialog has closed changes nothing.
        YearPickerAdapter yearPickerAdapter = new YearPickerAdapter(layout.getContext(), listYearPicker, new YearPickerInterface() {
            @Override
            public void onYearSelected(String year) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    txtModelYear.setText(year);
                }
            }
        });

        listView.setAdapter(yearPickerAdapter);
        // The divider is removed from the year list, so its rows appear without separator lines.
        listView.setDivider(null);
        alertDialog.show();
    }
}
