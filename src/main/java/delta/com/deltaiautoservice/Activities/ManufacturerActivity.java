/*
 * Shows the manufacturers for the vehicle type stored in PrefManager, narrows them as the user
 * types, and returns the tapped one to the starting activity. onCreate reads the type id, then
 * init sets up the list and search box and posts a connectivity check that starts
 * initWsForManufacturer. That request shows a blocking dialog, parses the JSON into
 * listManufacturer, and only then creates the adapter, which both the search filter and the
 * selection callback depend on. A selection sets RESULT_OK with the chosen name, id and position
 * and finishes.
 */
package delta.com.deltaiautoservice.Activities;

import android.app.ProgressDialog;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import delta.com.deltaiautoservice.Adapters.ManufacturerAdapter;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Interface.ManufacturerInterface;
import delta.com.deltaiautoservice.Pojo.Manufacturer;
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

/**
 * Lists the manufacturers of the vehicle type chosen on AddVehicleActivity (kept in PrefManager),
 * filtered by the search box, and returns the chosen one to the caller.
 */
public class ManufacturerActivity extends AppCompatActivity {

    /**
     * Tag for the response-code log line in the request callback.
     */
    private static final String TAG = AppConfig.TAG_MANUFACTURER;
    private RecyclerView recyclerView;
    /**
     * Filled in the success branch and handed to the adapter, which filters and shows it.
     */
    private List<Manufacturer> listManufacturer = new ArrayList<>();
    /**
     * Stays null until a successful response builds it, which is why the search watcher checks for
     * null before filtering.
     */
    ManufacturerAdapter manufacturerAdapter;
    /**
     * Read from PrefManager in onCreate and sent as the first argument of the manufacturer
     * request.
     */
    String vehicleTypeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manufacturer);

        Utils.initStatusBar(ManufacturerActivity.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Select Manufacturer");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        new Calligrapher(this).setFont(this, "EncodeSans-Regular.ttf", true);

        // Read before init, because init posts the request that uses it.
        vehicleTypeId = new PrefManager(ManufacturerActivity.this).getVehicleTypeId();
        init();
    }

    private void init() {

        recyclerView = findViewById(R.id.recyclerViewManufacturer);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ManufacturerActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        EditText txtSearch = findViewById(R.id.txtSearchManufacturer);
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (manufacturerAdapter != null) {
                    // Each change filters the loaded list by the trimmed text; before the adapter
                    // exists, typing has no effect.
                    manufacturerAdapter.getFilter().filter(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The Handler is bound to the main thread's looper, so the check and the request run on
        // the main thread just after onCreate finishes, with the layout already set.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ConnectionDetector connectionDetector = new ConnectionDetector(ManufacturerActivity.this);

                // Offline, only a snackbar appears, with no retry action, and no request is made.
                if (connectionDetector.isInternetConnected()) {
                    initWsForManufacturer();
                } else {
                    Snackbar.make(recyclerView, "Please check your internet connection", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initWsForManufacturer() {

        // The user cannot dismiss it, so each outcome in the callback closes it through
        // Utils.dismissDialog.
        final ProgressDialog mProgressDialog = new ProgressDialog(ManufacturerActivity.this);
        mProgressDialog.setMessage(AppConfig.KEY_LOADING);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        // A new Retrofit client for the API base URL is built on every call, retries included.
        ApiInterface apiInterface = APIClient.getClient("https://203.0.113.10/DeltaiAutoServiceAPI/API/").create(ApiInterface.class);

        // The request passes the vehicle type id and the literal "Manufacturer"; Retrofit runs the
        // callback on the main thread, so it can update views and dialogs directly.
        Call<ResponseBody> call = apiInterface.getManufacturer(vehicleTypeId, "Manufacturer");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                Log.d(TAG, "initWsForManufacturer onResponse: " + response.code());
                // Two levels of status: the HTTP code must be 200, then the JSON "status" string
                // picks the branch; any other HTTP code gets the generic toast.
                switch (response.code()) {

                    case 200:

                        try {
                            if (response.body() != null) {
                                // The body is read once into a string here; an OkHttp body cannot
                                // be read a second time.
                                String strResponse = response.body().string();

                                JSONObject jsonObject = new JSONObject(strResponse);
                                String status = jsonObject.getString("status");

                                switch (status) {

                                    case "200":

                                        // Each item of "result" becomes a Manufacturer with "Text"
                                        // as name and "TextListId" as id; a missing key throws
                                        // JSONException, which the catch below handles with a
                                        // toast of its message.
                                        JSONArray jsonArray = jsonObject.getJSONArray("result");

                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject obj = jsonArray.getJSONObject(i);

                                            String name = obj.getString("Text");
                                            String id = obj.getString("TextListId");

                                            listManufacturer.add(new Manufacturer(name, id));
                                        }

                                        // The adapter is built only once the list is complete, and
                                        // its callback ends the screen with the pick.
                                        manufacturerAdapter = new ManufacturerAdapter(ManufacturerActivity.this, listManufacturer, new ManufacturerInterface() {
                                            @Override
                                            public void manufacturerListener(String manufacturerName, String id, int position) {

                                                Intent intent = new Intent();
                                                intent.putExtra("NameManu", manufacturerName);
                                                intent.putExtra("IdManu", id);
                                                // The position travels as a string, e.g. position 3
                                                // is sent as "3"; the caller reads the result under
                                                // NameManu, IdManu and PositionManu.
                                                intent.putExtra("PositionManu", String.valueOf(position));
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        });
                                        recyclerView.setAdapter(manufacturerAdapter);

                                        Utils.dismissDialog(mProgressDialog);

                                        break;

                                    // Status "209" and any other status take the same steps: close
                                    // the dialog, show the server's "message", and offer a retry
                                    // that repeats the whole request with a new dialog.
                                    case "209":
                                        Utils.dismissDialog(mProgressDialog);
                                        Snackbar snackbar = Snackbar.make(recyclerView, jsonObject.getString("message"), Snackbar.LENGTH_SHORT).setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                initWsForManufacturer();
                                            }
                                        });
                                        snackbar.show();
                                        break;

                                    default:
                                        Utils.dismissDialog(mProgressDialog);
                                        Snackbar snackbar1 = Snackbar.make(recyclerView, jsonObject.getString("message"), Snackbar.LENGTH_SHORT).setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                initWsForManufacturer();
                                            }
                                        });
                                        snackbar1.show();
                                        break;
                                }
                            } else {
                                Utils.dismissDialog(mProgressDialog);
                                Toast.makeText(ManufacturerActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            // Read failures and parse failures both close the dialog and toast the
                            // exception's own message.
                            e.printStackTrace();
                            Utils.dismissDialog(mProgressDialog);
                            Toast.makeText(ManufacturerActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(mProgressDialog);
                            Toast.makeText(ManufacturerActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    default:
                        Utils.dismissDialog(mProgressDialog);
                        Toast.makeText(ManufacturerActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Connection errors and timeouts arrive here and get the same toast as an HTTP
                // error, with no retry.
                Utils.dismissDialog(mProgressDialog);
                Toast.makeText(ManufacturerActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow closes the screen without calling setResult, so the caller gets
            // RESULT_CANCELED and no extras.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
