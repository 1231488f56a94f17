/*
 * Shows the vehicle variants for one model in a list and hands the variant the user picks back to
 * the screen that started this activity. onCreate reads the model id from the launching intent,
 * then init sets up the RecyclerView and posts a connectivity check that starts initWsForVariant.
 * That method sends the id to the web service, parses the JSON reply into listVariant and attaches
 * a VariantAdapter. The adapter's callback stores the chosen name, id and position as the result
 * and finishes the activity.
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import delta.com.deltaiautoservice.Adapters.VariantAdapter;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Interface.VariantInterface;
import delta.com.deltaiautoservice.Pojo.Variant;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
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

public class VariantActivity extends AppCompatActivity {

    /**
     * Tag for the Log.d line that records each HTTP status code the variant request returns.
     */
    private static final String TAG = "VariantActivity";
    private RecyclerView recyclerView;
    /**
     * Filled only by the response parser in initWsForVariant and handed to VariantAdapter as its
     * backing list.
     */
    private List<Variant> listVariant = new ArrayList<>();
    VariantAdapter variantAdapter;
    /**
     * Stays empty if the activity is started with no extras, and is sent as-is as the first
     * argument of getVariant.
     */
    String modelId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_variant);

        Utils.initStatusBar(VariantActivity.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        // The title is fixed text, so it reads the same whichever model was passed in.
        toolbar.setTitle("Add Vehicle");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        new Calligrapher(this).setFont(this, "EncodeSans-Regular.ttf", true);

        // getExtras returns null when the launching intent carries no extras, hence the check
        // before reading the model id.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            modelId = bundle.getString("IdModel");
        }
        // Runs after modelId is read, because the request that init starts sends that id.
        init();

    }

    private void init() {

        recyclerView = findViewById(R.id.recyclerViewVariant);
        // Attaching a LinearLayoutManager here gives a vertical list, so an adapter set later can
        // display rows.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(VariantActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        // The Handler is created on the main thread, so the posted runnable runs on it once
        // onCreate has returned and the layout is in place to anchor the Snackbar.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ConnectionDetector connectionDetector = new ConnectionDetector(VariantActivity.this);

                if (connectionDetector.isInternetConnected()) {
                    initWsForVariant();
                } else {
                    // No request is sent and no retry action is offered in this branch, so the
                    // list stays empty.
                    Snackbar.make(recyclerView, "Please check your internet connection", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each call creates its own dialog and Retrofit call, and the Snackbar retry actions below
     * call this method again.
     */
    private void initWsForVariant() {

        /************Progress Dialog ************/
        final ProgressDialog mProgressDialog = new ProgressDialog(VariantActivity.this);
        mProgressDialog.setMessage(AppConfig.KEY_LOADING);
        // The dialog cannot be dismissed by the user, so the response branches below dismiss it
        // themselves.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();


        ApiInterface apiInterface = APIClient.getClient("https://203.0.113.10/DeltaiAutoServiceAPI/API/").create(ApiInterface.class);

        // enqueue runs the request in the background, and Retrofit on Android calls onResponse or
        // onFailure on the main thread, so the views can be updated there.
        Call<ResponseBody> call = apiInterface.getVariant(modelId, "Variant");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                Log.d(TAG, "initWsForVariant onResponse: " + response.code());
                // Two levels of status are checked: first the HTTP code, then a "status" string
                // inside the JSON body.
                switch (response.code()) {

                    case 200:

                        try {
                            if (response.body() != null) {
                                // The body stream can be read only once, so the text is kept in
                                // strResponse and parsed from there.
                                String strResponse = response.body().string();

                                JSONObject jsonObject = new JSONObject(strResponse);
                                // The status is read as a string and matched against string
                                // labels, so a numeric 200 in the JSON still matches "200" because
                                // getString turns it into text.
                                String status = jsonObject.getString("status");

                                switch (status) {

                                    case "200":

                                        JSONArray jsonArray = jsonObject.getJSONArray("result");

                                        // Each element must have "Text" and "TextListId" keys,
                                        // otherwise getString throws a JSONException that the
                                        // catch below reports. For example,
                                        // {"Text":"LXI","TextListId":"7"} becomes
                                        // Variant("7","LXI").
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject obj = jsonArray.getJSONObject(i);

                                            String name = obj.getString("Text");
                                            String id = obj.getString("TextListId");

                                            Variant mVariant = new Variant(id, name);
                                            listVariant.add(mVariant);
                                        }

                                        // The adapter calls variantListener when a row is chosen,
                                        // and that listener closes this screen with the selection.
                                        variantAdapter = new VariantAdapter(VariantActivity.this, listVariant, new VariantInterface() {
                                            @Override
                                            public void variantListener(String variantName, String id, int position) {


                                                Intent intent = new Intent();
                                                intent.putExtra("VariantName", variantName);
                                                intent.putExtra("VariantId", id);
                                                // The position is stored as a String, so the
                                                // receiving activity has to read this key with
                                                // getStringExtra.
                                                intent.putExtra("VariabtPosition", String.valueOf(position));
                                                // RESULT_OK together with these extras is what the
                                                // calling activity gets in onActivityResult.
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        });
                                        recyclerView.setAdapter(variantAdapter);

                                        // The dialog is dismissed only after the adapter is
                                        // attached, so the loading message covers parsing and list
                                        // setup.
                                        Utils.dismissDialog(mProgressDialog);

                                        break;

                                    case "209":
                                        Utils.dismissDialog(mProgressDialog);
                                        // The server's "message" text is shown, and the Retry
                                        // action sends the whole request again.
                                        Snackbar snackbar = Snackbar.make(recyclerView, jsonObject.getString("message"), Snackbar.LENGTH_SHORT).setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                initWsForVariant();
                                            }
                                        });
                                        snackbar.show();
                                        break;

                                    default:
                                        Utils.dismissDialog(mProgressDialog);
                                        Snackbar snackbar1 = Snackbar.make(recyclerView, jsonObject.getString("message"), Snackbar.LENGTH_SHORT).setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                initWsForVariant();
                                            }
                                        });
                                        snackbar1.show();
                                        break;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(mProgressDialog);
                            Toast.makeText(VariantActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(mProgressDialog);
                            Toast.makeText(VariantActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // HTTP 400, 404, 500 and any other code outside 200 all show the same Toast
                    // with no retry action.
                    case 400:

                        Utils.dismissDialog(mProgressDialog);
                        Toast.makeText(VariantActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;

                    case 404:

                        Utils.dismissDialog(mProgressDialog);
                        Toast.makeText(VariantActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;

                    case 500:

                        Utils.dismissDialog(mProgressDialog);
                        Toast.makeText(VariantActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        Utils.dismissDialog(mProgressDialog);
                        Toast.makeText(VariantActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Reached when no HTTP response arrives at all, for example a timeout or DNS
                // failure. Unlike the JSON error branches, it offers no retry.
                Utils.dismissDialog(mProgressDialog);
                Toast.makeText(VariantActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen without calling setResult, so the caller
            // gets RESULT_CANCELED and no variant extras.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
