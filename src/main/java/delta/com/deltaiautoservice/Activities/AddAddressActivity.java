/*
 * Lets a signed-in user pick a saved service address or add a new one, using a remote API called
 * through Retrofit. On create, the views are bound first, and a posted task then fetches the city
 * list and the user's saved addresses. The saved addresses fill a RecyclerView whose callbacks
 * either return a chosen address to the caller or confirm and delete one. A new address starts
 * from the Places picker, which fills the form and sets the shared lat and lng fields; the typed
 * landmark, city and pin code and the chosen address type are then joined with '~' and posted.
 * What happens after a save, and whether choosing a saved address returns a result, depends on
 * PrefManager's getAddressFrom value being "PickUpTimeActivity".
 */
package delta.com.deltaiautoservice.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.squareup.picasso.Picasso;

import delta.com.deltaiautoservice.Adapters.AddAddressAdapter;
import delta.com.deltaiautoservice.Interface.AddAddressInterface;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Pojo.AddAddress;
import delta.com.deltaiautoservice.Pojo.City;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;
import delta.com.deltaiautoservice.WebService.APIClient;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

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

public class AddAddressActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "AddAddressActivity";
    /**
     * Request code that onActivityResult matches to recognise the place picker's result.
     */
    private static final int PLACE_PICKER_REQUEST = 1;
    private ImageView imgMapAddress;
    private LinearLayout linearBtnAdd, linearChooseAddress, linearImageMap, linearAddressFillDetails;
    private EditText txtFullAddress, txtLandMark, txtCity, txtPinCode;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private PrefManager prefManager;
    private AddAddressAdapter addAddressAdapter;
    /**
     * Cities loaded by initWSToGetCities, which the city search dialog reads. It is empty until
     * that call succeeds and is never cleared, so each successful load appends to it.
     */
    private ArrayList<City> listCity = new ArrayList<>();
    /**
     * Set only by onRequestPermissionsResult; onMapReady turns on the my-location layer only when
     * this is true.
     */
    private boolean mLocationPermissionsGranted = false;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1234;
    private static final int ERROR_DIALOG_REQUEST = 222;
    /**
     * Coordinates of the last picked place, kept as strings parsed from the LatLng text. They are
     * empty until a place is picked and go to the insert call unchanged.
     */
    private String lng = "", lat = "";
    private TextView lblAddressTypeHome, lblAddressTypeOffice, lblAddressTypeOther, lblAddAddress;
    /**
     * Saved addresses backing the adapter; cleared at the start of every fetch so a reload
     * replaces the rows instead of appending to them.
     */
    private List<AddAddress> listAddAddress = new ArrayList<>();
    private ScrollView scrollView;
    /**
     * True while the saved-address list is visible and the form is hidden. Every visibility swap
     * flips it too, so the label text stays in step with what is on screen.
     */
    private boolean isAddAddressShowing = true;
    /**
     * One of "Home", "Work" or "Other", set by listenerLocationType; the empty value means none
     * has been chosen, and checkValidation rejects it.
     */
    private String addressType = "";

    @SuppressLint({"SetTextI18n", "SetTextI18n", "SetTextI18n", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // The layout manager is created here but attached to recyclerView only in init(), after
        // the views are bound.
        layoutManager = new LinearLayoutManager(this);
        Utils.initStatusBar(this);
        prefManager = new PrefManager(AddAddressActivity.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Address");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Applies the bundled EncodeSans font across this activity's views.
        new Calligrapher(this).setFont(this, "EncodeSans-Regular.ttf", true);
        // The posted runnable runs on the main thread after onCreate returns. By then init() below
        // has bound recyclerView, txtCity and the Snackbar anchor views that both fetches and
        // their callbacks use.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The city list is loaded only here, so starting offline leaves the city search
                // dialog empty for the life of this activity.
                if (new ConnectionDetector(AddAddressActivity.this).isInternetConnected()) {
                    initWSToGetCities();
                    initWSToGetAddress();
                } else {
                    Toast.makeText(AddAddressActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        init();
    }

    //hooks
    private void init() {
        // Binds every view and wires the click listeners; this must finish before the posted fetch
        // task runs, because that task uses these fields.
        linearBtnAdd = findViewById(R.id.linearBtnAddAddress);
        linearChooseAddress = findViewById(R.id.linearChooseAddressFromMap);
        txtFullAddress = findViewById(R.id.txtFullAddressAddAddress);
        txtLandMark = findViewById(R.id.txtLandMarkAddAddress);
        txtCity = findViewById(R.id.txtCityAddAddress);
        txtPinCode = findViewById(R.id.txtPinCodeAddAddress);
        recyclerView = findViewById(R.id.recyclerViewAddAddress);
        lblAddressTypeHome = findViewById(R.id.lblLocationTypeHome);
        lblAddressTypeOffice = findViewById(R.id.lblLocationTypeOffice);
        lblAddressTypeOther = findViewById(R.id.lblLocationTypeOther);
        imgMapAddress = findViewById(R.id.imgMapAddress);
        linearImageMap = findViewById(R.id.linearImageMap);
        lblAddAddress = findViewById(R.id.lblAddAddress);
        scrollView = findViewById(R.id.scrollView);
        linearAddressFillDetails = findViewById(R.id.linearAddressFillDetials);
        EditText txtLocality = findViewById(R.id.txtLocalityAddAddress);
        LinearLayout linearAddNewAddress = findViewById(R.id.linearAddNewAddressLabel);
        // Landmark and locality capitalise the first letter of each sentence as the user types.
        txtLandMark.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        txtLocality.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        recyclerView.setLayoutManager(layoutManager);
        linearBtnAdd.setOnClickListener(listenerAddAddress);
        linearChooseAddress.setOnClickListener(listenerChooseAddress);
        linearAddNewAddress.setOnClickListener(listenerAddNewAddress);
        txtCity.setOnClickListener(listenerCity);
        lblAddressTypeHome.setOnClickListener(listenerLocationType);
        lblAddressTypeOffice.setOnClickListener(listenerLocationType);
        lblAddressTypeOther.setOnClickListener(listenerLocationType);
    }

    @SuppressLint({"SetTextI18n", "SetTextI18n"})
    private View.OnClickListener listenerAddAddress = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkValidation()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(txtFullAddress.getText().toString().trim()).append("~");
                if (!txtLandMark.getText().toString().trim().isEmpty() && !txtLandMark.getText().toString().equalsIgnoreCase("")) {
                    stringBuilder.append(txtLandMark.getText().toString().trim()).append("~");
                } else {
                    stringBuilder.append("~");
                }
                stringBuilder.append(txtCity.getText().toString().trim())
                        .append("~").append(txtPinCode.getText().toString().trim());
                // In the pickup flow the screen switches back to the saved-address list before the
                // save completes, and the insert's success handler then reloads that list.
                if (prefManager.getAddressFrom().equals("PickUpTimeActivity")) {
                    scrollView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    lblAddAddress.setText("ADD NEW ADDRESS");
                    // Flipping the flag here matches the list that is now visible, so the next tap
                    // on the add-new label shows the form again.
                    isAddAddressShowing = !isAddAddressShowing;
                    if (new ConnectionDetector(AddAddressActivity.this).isInternetConnected()) {
                        initWsForInsertAdress(addressType, lat, lng, stringBuilder.toString(), "PickUpTimeActivity");
                    } else {
                        Toast.makeText(AddAddressActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Outside the pickup flow the form stays visible while saving, and a
                    // successful save opens ResultActivity instead.
                    if (new ConnectionDetector(AddAddressActivity.this).isInternetConnected()) {
                        initWsForInsertAdress(addressType, lat, lng, stringBuilder.toString(), "");
                    } else {
                        Toast.makeText(AddAddressActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    private View.OnClickListener listenerCity = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The search dialog filters listCity as the user types. Picking an entry dismisses the
            // dialog and copies only the city name, not its id, into txtCity.
            SimpleSearchDialogCompat cityDialog = new SimpleSearchDialogCompat<>(AddAddressActivity.this, "City",
                    "Search cities", null,
                    listCity, new SearchResultListener<City>() {
                @Override
                public void onSelected(BaseSearchDialogCompat baseSearchDialogCompat,
                                       City city, int position) {
                    baseSearchDialogCompat.dismiss();
                    txtCity.setText(city.getCity());
                }
            });
            cityDialog.show();
        }
    };

    private View.OnClickListener listenerChooseAddress = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker opens only when isServicesOK reports Play services ready; otherwise that
            // method has already shown an error dialog or toast. Exceptions from building the
            // intent are only logged, so the tap then does nothing visible.
            if (isServicesOK()) {
                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                try {
                    startActivityForResult(builder.build(AddAddressActivity.this), PLACE_PICKER_REQUEST);
                } catch (GooglePlayServicesRepairableException e) {
                    Log.e(TAG, "onClick: GooglePlayServicesRepairableException: " + e.getMessage());
                } catch (GooglePlayServicesNotAvailableException e) {
                    Log.e(TAG, "onClick: GooglePlayServicesNotAvailableException: " + e.getMessage());
                }
            }
        }
    };

    private View.OnClickListener listenerAddNewAddress = new View.OnClickListener() {
        @SuppressLint({"SetTextI18n", "SetTextI18n"})
        @Override
        public void onClick(View v) {
            // Toggles between the form inside scrollView and the saved list. The label always
            // names the view the next tap will show: while the form is open it reads "CHOOSE FROM
            // YOUR ADDRESSES".
            if (isAddAddressShowing) {
                scrollView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                lblAddAddress.setText("CHOOSE FROM YOUR ADDRESSES");
                isAddAddressShowing = !isAddAddressShowing;
            } else {
                scrollView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                lblAddAddress.setText("ADD NEW ADDRESS");
                isAddAddressShowing = !isAddAddressShowing;
            }
        }
    };

    private View.OnClickListener listenerLocationType = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Works as a single choice among three labels: the tapped one gets the primary colour,
            // the other two are cleared, and addressType records the value sent to the server. The
            // office label stores "Work", not "Office".
            switch (v.getId()) {
                case R.id.lblLocationTypeHome:
                    lblAddressTypeHome.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    lblAddressTypeOffice.setBackgroundColor(Color.TRANSPARENT);
                    lblAddressTypeOther.setBackgroundColor(Color.TRANSPARENT);
                    addressType = "Home";
                    break;
                case R.id.lblLocationTypeOffice:
                    lblAddressTypeOffice.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    lblAddressTypeHome.setBackgroundColor(Color.TRANSPARENT);
                    lblAddressTypeOther.setBackgroundColor(Color.TRANSPARENT);
                    addressType = "Work";
                    break;
                case R.id.lblLocationTypeOther:
                    lblAddressTypeOther.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    lblAddressTypeHome.setBackgroundColor(Color.TRANSPARENT);
                    lblAddressTypeOffice.setBackgroundColor(Color.TRANSPARENT);
                    addressType = "Other";
                    break;
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //check validation
    private boolean checkValidation() {
        if (txtFullAddress.getText().toString().trim().isEmpty() ||
                txtFullAddress.getText().toString().trim().equalsIgnoreCase("")) {
            txtFullAddress.setError("Please, add address.");
            txtFullAddress.requestFocus();
            return false;
        } else if (txtLandMark.getText().toString().trim().isEmpty() ||
                txtLandMark.getText().toString().trim().equalsIgnoreCase("")) {
            txtLandMark.setError("Please, add landmark.");
            txtLandMark.requestFocus();
            return false;
        } else if (txtCity.getText().toString().trim().isEmpty() ||
                txtCity.getText().toString().trim().equalsIgnoreCase("")) {
            txtCity.setError("Please, select city.");
            txtCity.requestFocus();
            return false;
        } else if (addressType.equalsIgnoreCase("") || TextUtils.isEmpty(addressType)) {
            Toast.makeText(AddAddressActivity.this, "Please, select address type !!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A problem the user can resolve shows
     * Google's error dialog, tagged with ERROR_DIALOG_REQUEST, and still returns false, so the
     * user must tap again after resolving it.
     */
    public boolean isServicesOK() {
        Log.d(TAG, "isServicesOK: checking google services version");
        int available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (available == ConnectionResult.SUCCESS) {
            //everything is fine and the user can make map requests
            Log.d(TAG, "isServicesOK: Google Play Services is working");
            return true;
        } else if (GoogleApiAvailability.getInstance().isUserResolvableError(available)) {
            //an error occured but we can resolve it
            Log.d(TAG, "isServicesOK: an error occured but we can fix it");
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, available, ERROR_DIALOG_REQUEST);
            dialog.show();
        } else {
            Toast.makeText(this, "You can't make map requests", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Toast.makeText(this, "Map is Ready", Toast.LENGTH_SHORT).show();
        Log.d(TAG, "onMapReady: map is ready");
        if (mLocationPermissionsGranted) {
            // Either fine or coarse location is enough; the method returns early only when both
            // are missing.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: called.");
        // Reset first, so any other request code, or an empty grant array (an interrupted
        // request), leaves the flag false.
        mLocationPermissionsGranted = false;
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE: {
                if (grantResults.length > 0) {
                    // Every requested permission must be granted; the first denial returns with
                    // the flag still false.
                    for (int aGrantResult : grantResults) {
                        if (aGrantResult != PackageManager.PERMISSION_GRANTED) {
                            mLocationPermissionsGranted = false;
                            Log.d(TAG, "onRequestPermissionsResult: permission failed");
                            return;
                        }
                    }
                    Log.d(TAG, "onRequestPermissionsResult: permission granted");
                    mLocationPermissionsGranted = true;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Place place = PlacePicker.getPlace(this, data);
                    String adressName = String.valueOf(place.getAddress());
                    String latLng = String.valueOf(place.getLatLng());
                    if (!TextUtils.isEmpty(latLng)) {
                        // LatLng.toString() is "lat/lng: (lat,lng)"
                        String[] parts = removeLastChar(latLng.substring(10)).split(",");
                        lat = parts[0];
                        lng = parts[1];
                    }
                    // The static map request embeds the same lat and lng strings, marking the
                    // point with a blue "S" marker at zoom 18. Picasso shows the loading drawable
                    // until the image arrives.
                    String imgUrlMap = "https://maps.googleapis.com/maps/api/staticmap?zoom=18&size=600x200&maptype=roadmap&markers=color:blue|label:S|" + lat + "," + lng + "&key=YOUR_API_KEY";
                    Picasso.with(this).load(imgUrlMap).placeholder(R.drawable.ic_image_loading).into(imgMapAddress);
                    linearAddressFillDetails.setVisibility(View.VISIBLE);
                    linearImageMap.setVisibility(View.VISIBLE);
                    // The picked place supplies only the full address. Landmark, city and pin code
                    // are cleared so values from an earlier pick, or the city prefill, do not
                    // carry over.
                    txtFullAddress.setText(adressName);
                    txtLandMark.setText("");
                    txtCity.setText("");
                    txtPinCode.setText("");
                }
            }
        }
    }

    //Cities
    @SuppressLint("LogNotTimber")
    private void initWSToGetCities() {
        final ProgressDialog progressDialog = new ProgressDialog(AddAddressActivity.this);
        progressDialog.setMessage("Getting Cities...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiInterface apiInterface = APIClient.getClient("https://203.0.113.10/AutoServiceAPI/API/").create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getCities("City");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "initWSToGetCities onResponse: " + response.code());
                switch (response.code()) {
                    case 200:
                        try {
                            if (response.body() != null) {
                                // ResponseBody.string() consumes the body, so it is read once and
                                // kept in resultBody for parsing.
                                String resultBody = response.body().string();
                                JSONObject jsonObject = new JSONObject(resultBody);
                                String responseCode = jsonObject.getString("status");
                                switch (responseCode) {
                                    case "200": //SUCCESS
                                        // Each element must have "Text" and "TextListId". A
                                        // missing key throws JSONException, which the catch below
                                        // handles by only closing the dialog, so cities parsed
                                        // before that element remain in listCity.
                                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject objData = jsonArray.getJSONObject(i);
                                            String city = objData.getString("Text");
                                            String cityId = objData.getString("TextListId");
                                            // Prefills txtCity when this entry's name passes the
                                            // Utils.isEmpty check and equals the one hard-coded
                                            // name, ignoring case.
                                            if (!Utils.isEmpty(city, "").equalsIgnoreCase("") && city.equalsIgnoreCase("Palanpur")) {
                                                txtCity.setText(city);
                                            }
                                            City ct = new City(city, cityId);
                                            listCity.add(ct);
                                        }
                                        Utils.dismissDialog(progressDialog);
                                        break;
                                    // A "209" status shows the server's message anchored to the
                                    // choose-from-map row; any other status anchors it to the add
                                    // button.
                                    case "209":
                                        Utils.dismissDialog(progressDialog);
                                        Snackbar.make(linearChooseAddress, jsonObject.getString("message"), Snackbar.LENGTH_LONG).show();
                                        break;
                                    default:
                                        Utils.dismissDialog(progressDialog);
                                        Snackbar.make(linearBtnAdd, jsonObject.getString("message"), Snackbar.LENGTH_LONG).show();
                                        break;
                                }
                            } else {
                                // HTTP 200 without a body is treated like a server failure.
                                Utils.dismissDialog(progressDialog);
                                Toast.makeText(AddAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                        }
                        break;
                    case 400:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(AddAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                    case 404:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(AddAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(AddAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                    // Any other HTTP code only closes the dialog and shows no message.
                    default:
                        Utils.dismissDialog(progressDialog);
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.dismissDialog(progressDialog);
            }
        });
    }

    //Get address
    private void initWSToGetAddress() {
        listAddAddress.clear();
        recyclerView.setAdapter(null);
        final ProgressDialog progressDialog = new ProgressDialog(AddAddressActivity.this);
        progressDialog.setMessage("Getting address...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiInterface apiInterface = APIClient.getClient("https://203.0.113.10/AutoServiceAPI/API/").create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getAddress(prefManager.getUserId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "initWSToGetAddress onResponse: " + response.code());
                switch (response.code()) {
                    case 200:
                        try {
                            if (response.body() != null) {
                                String resultBody = response.body().string();
                                JSONObject jsonObject = new JSONObject(resultBody);
                                String responseCode = jsonObject.getString("status");
                                switch (responseCode) {
                                    case "200": //SUCCESS
                                        // Every field is read with getString, so one entry missing
                                        // a key ends the loop with a JSONException. The adapter is
                                        // then never attached and the list stays empty.
                                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                                            String addressName = jsonObj.getString("Address");
                                            String clientId = jsonObj.getString("ClientId");
                                            String clientLocationId = jsonObj.getString("ClientLocationId");
                                            String lnNo = jsonObj.getString("LnNo");
                                            String locationTypeAddress = jsonObj.getString("LocationType");
                                            String longitudeStr = jsonObj.getString("Longitude");
                                            String latitudeStr = jsonObj.getString("Latitude");
                                            AddAddress addAddress = new AddAddress(addressName, clientId,
                                                    clientLocationId, latitudeStr, longitudeStr, lnNo, locationTypeAddress);
                                            listAddAddress.add(addAddress);
                                        }
                                        // The adapter reports row actions through
                                        // AddAddressInterface: a selection may return the address
                                        // to the caller, and a delete asks for confirmation first.
                                        addAddressAdapter = new AddAddressAdapter(AddAddressActivity.this, listAddAddress, new AddAddressInterface() {
                                            @Override
                                            public void onAddressSelected(String addressName, String locationAddress, String city, String lnNo, int position) {
                                                StringBuilder stringBuilder = new StringBuilder();
                                                stringBuilder.append(addressName).append("~");
                                                if (!locationAddress.trim().isEmpty()) {
                                                    stringBuilder.append(locationAddress).append("~");
                                                } else {
                                                    stringBuilder.append("~");
                                                }
                                                stringBuilder.append(city);
                                                if (prefManager.getAddressFrom().equals("PickUpTimeActivity")) {
                                                    Intent intent = new Intent();
                                                    intent.putExtra("BundleAddress", stringBuilder.toString());
                                                    intent.putExtra("BundleAddressId", lnNo);
                                                    setResult(RESULT_OK, intent);
                                                    finish();
                                                }
                                            }

                                            @Override
                                            public void onAddressDeleteSelected(final String lnNo) {
                                                View deleteDialogView = LayoutInflater.from(AddAddressActivity.this).inflate(R.layout.layout_dialog_buttons, null);
                                                MaterialStyledDialog.Builder deleteDialogBuilder = new MaterialStyledDialog.Builder(AddAddressActivity.this);
                                                deleteDialogBuilder.setTitle("Alert for delete address !!");
                                                deleteDialogBuilder.setDescription("Do you want to delete this address ?");
                                                deleteDialogBuilder.setHeaderColor(R.color.gred);
                                                deleteDialogBuilder.setIcon(R.drawable.ic_delete);
                                                deleteDialogBuilder.withIconAnimation(true);
                                                deleteDialogBuilder.setCancelable(true);
                                                deleteDialogBuilder.setCustomView(deleteDialogView);
                                                final TextView lblPositiveDialog = deleteDialogView.findViewById(R.id.lblPositiveDialog);
                                                final TextView lblNegativeDialog = deleteDialogView.findViewById(R.id.lblNegativeDialog);
                                                // The dialog is built before the listeners are set
                                                // because both listeners dismiss this same instance.
                                                final MaterialStyledDialog deleteDialog = deleteDialogBuilder.build();
                                                lblPositiveDialog.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        deleteDialog.dismiss();
                                                        if (new ConnectionDetector(AddAddressActivity.this).isInternetConnected()) {
                                                            initWsForDeleteAddress(lnNo);
                                                        } else {
                                                            Toast.makeText(AddAddressActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });
                                                lblNegativeDialog.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        deleteDialog.dismiss();
                                                    }
                                                });
                                                deleteDialog.show();
                                            }
                                        });
                                        // The adapter is attached only after the whole array has
                                        // been parsed, so all rows appear together.
                                        recyclerView.setAdapter(addAddressAdapter);
                                        Utils.dismissDialog(progressDialog);
                                        break;
                                    case "209":
                                        Utils.dismissDialog(progressDialog);
                                        Snackbar.make(linearChooseAddress, jsonObject.getString("message"), Snackbar.LENGTH_LONG).show();
                                        break;
                                    default:
                                        Utils.dismissDialog(progressDialog);
                                        Snackbar.make(linearBtnAdd, jsonObject.getString("message"), Snackbar.LENGTH_LONG).show();
                                        break;
                                }
                            } else {
                                Utils.dismissDialog(progressDialog);
                                Toast.makeText(AddAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                        }
                        break;
                    case 400:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(AddAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                    case 404:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(AddAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                    case 500:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(AddAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(AddAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.dismissDialog(progressDialog);
                Toast.makeText(AddAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes the address with the given lnNo for the current user; this progress dialog is
     * cancelable, unlike the ones shown by the fetches. A JSON status of "200" triggers a reload;
     * other statuses and parse errors show a toast.
     */
    private void initWsForDeleteAddress(final String lnNo) {
        final ProgressDialog progressDialog = new ProgressDialog(AddAddressActivity.this);
        progressDialog.setMessage("Deleting...");
        progressDialog.show();
        ApiInterface apiInterface = APIClient.getClient("https://203.0.113.10/AutoServiceAPI/API/").create(ApiInterface.class);
        // The delete call sends both the row's lnNo and the user id.
        Call<ResponseBody> call = apiInterface.deleteAddress(lnNo, prefManager.getUserId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "initWsForFreeService onResponse: " + response.code());
                switch (response.code()) {
                    case 200:
                        try {
                            if (response.body() != null) {
                                String resultBody = response.body().string();
                                JSONObject jsonObject = new JSONObject(resultBody);
                                String responseCode = jsonObject.getString("status");
                                switch (responseCode) {
                                    case "200": //SUCCESS
                                        Utils.dismissDialog(progressDialog);
                                        // The reload is posted to the RecyclerView's queue, so it
                                        // runs after this callback returns. initWSToGetAddress
                                        // then clears the list and fetches it again, which drops
                                        // the deleted row.
                                        recyclerView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (new ConnectionDetector(AddAddressActivity.this).isInternetConnected()) {
                                                    initWSToGetAddress();
                                                } else {
                                                    Toast.makeText(AddAddressActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                        break;
                                    case "209":
                                        Utils.dismissDialog(progressDialog);
                                        Toast.makeText(AddAddressActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        Utils.dismissDialog(progressDialog);
                                        Toast.makeText(AddAddressActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } else {
                                Utils.dismissDialog(progressDialog);
                                Toast.makeText(AddAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            Utils.dismissDialog(progressDialog);
                            Toast.makeText(AddAddressActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            Utils.dismissDialog(progressDialog);
                            Toast.makeText(AddAddressActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // These listed client and server errors and the default branch all show the
                    // same toast.
                    case 400:
                    case 401:
                    case 402:
                    case 403:
                    case 404:
                    case 405:
                    case 406:
                    case 407:
                    case 408:
                    case 409:
                    case 410:
                    case 500:
                    case 501:
                    case 502:
                    case 503:
                    case 504:
                    case 505:
                    case 506:
                    case 507:
                    case 508:
                    case 509:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(AddAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Utils.dismissDialog(progressDialog);
                        Toast.makeText(AddAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.dismissDialog(progressDialog);
                Toast.makeText(AddAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the new address with the user id, address type and coordinates; latitude and longitude
     * are empty strings when no place was picked. This call shows no progress dialog.
     */
    private void initWsForInsertAdress(final String addressType, String latitude, String longitude, String address, final String addressFrom) {
        ApiInterface apiInterface = APIClient.getClient("https://203.0.113.10/AutoServiceAPI/API/").create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.insertAddress(prefManager.getUserId(), addressType, latitude, longitude, address);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "initWsForFreeService onResponse: " + response.code());
                switch (response.code()) {
                    case 200:
                        try {
                            if (response.body() != null) {
                                String resultBody = response.body().string();
                                JSONObject jsonObject = new JSONObject(resultBody);
                                String responseCode = jsonObject.getString("status");
                                switch (responseCode) {
                                    case "200": //SUCCESS
                                        // Any successful save sets PrefManager's
                                        // first-time-address flag to false before branching.
                                        prefManager.setFirstTimeAddress(false);
                                        // addressFrom is the value passed in when the button was
                                        // tapped; PrefManager is not read again here.
                                        if (addressFrom.equalsIgnoreCase("PickUpTimeActivity")) {
                                            if (new ConnectionDetector(AddAddressActivity.this).isInternetConnected()) {
                                                initWSToGetAddress();
                                            } else {
                                                Toast.makeText(AddAddressActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            // Outside the pickup flow, success opens
                                            // ResultActivity with "Key" set to "FromAddress". This
                                            // activity is not finished, so it stays in the back
                                            // stack.
                                            Bundle bundle = new Bundle();
                                            bundle.putString("Key", "FromAddress");
                                            Intent intent = new Intent(AddAddressActivity.this, ResultActivity.class);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                        break;
                                    case "209":
                                        Toast.makeText(AddAddressActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        Toast.makeText(AddAddressActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } else {
                                // HTTP 200 without a body is reported with the same server-failure
                                // toast.
                                Toast.makeText(AddAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(AddAddressActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AddAddressActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 400:
                    case 401:
                    case 402:
                    case 403:
                    case 404:
                    case 405:
                    case 406:
                    case 407:
                    case 408:
                    case 409:
                    case 410:
                    case 500:
                    case 501:
                    case 502:
                    case 503:
                    case 504:
                    case 505:
                    case 506:
                    case 507:
                    case 508:
                    case 509:
                        Toast.makeText(AddAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(AddAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Toast.makeText(AddAddressActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Strips one trailing ')' if present, so "23.17,72.43)" becomes "23.17,72.43". Null, empty
     * strings and strings ending in any other character are returned unchanged.
     */
    private String removeLastChar(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        char lastChar = s.charAt(s.length() - 1);
        if (lastChar == ')') {
            return s.substring(0, s.length() - 1);
        }
        return s;
    }

    @Override
    public void onBackPressed() {
        if (prefManager.getAddressFrom().equals("PickUpTimeActivity")) {
            super.onBackPressed();
        } else {
            finish();
        }
    }
}
