/*
 * Collects four star ratings and an optional suggestion for one order and posts them to the
 * feedback web service. init reads the order id from the launching intent and wires up the
 * listeners. Each rating bar copies its value into the label beside it. The submit tap reads all
 * four bars and the trimmed text, then calls initWsToInsertFeedBack. That method shows a blocking
 * progress dialog and enqueues a Retrofit call that includes the stored user id. When the JSON
 * status is 200 it opens ResultActivity marked as coming from feedback; every other outcome
 * dismisses the dialog and shows a toast.
 */
package delta.com.deltaiautoservice.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;
import delta.com.deltaiautoservice.WebService.APIClient;

import java.io.IOException;

import me.anwarshahriar.calligrapher.Calligrapher;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceFeedBackActivity extends AppCompatActivity {
    /**
     * Log tag used for the HTTP code of the feedback call.
     */
    private static final String TAG = "ServiceFeedBackActivity";
    TextView lblService;
    TextView lblPickUpDrop;
    TextView lblPBackOffice;
    TextView lblApplication;
    RatingBar ratingBarService;
    RatingBar ratingBarPickUpDrop;
    RatingBar ratingBarPBackOffice;
    RatingBar ratingBarApplication;
    TextView lblSubmit;
    EditText txtSugg;
    private PrefManager prefManager;
    /**
     * Starts empty, so a launch without extras still sends a string. init replaces it with the
     * OrderId extra, which is null if the extras lack that key.
     */
    private String callId = "";
    /**
     * Ratings are sent as text through String.valueOf, so a bar at three and a half stars becomes
     * "3.5" and an untouched bar becomes "0.0".
     */
    private View.OnClickListener listenerSubmit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            float srvRating = ratingBarService.getRating();
            float pickUpDropRating = ratingBarPickUpDrop.getRating();
            float backOfficeRating = ratingBarPBackOffice.getRating();
            float appRating = ratingBarApplication.getRating();
            // Input made only of spaces trims to an empty string, which is sent unchanged because
            // the suggestion is optional.
            String strSugg = txtSugg.getText().toString().trim();
            if (TextUtils.isEmpty(strSugg)) {
                strSugg = "";
            }
            initWsToInsertFeedBack(callId, String.valueOf(srvRating), String.valueOf(pickUpDropRating), String.valueOf(backOfficeRating),
                    String.valueOf(appRating), strSugg);

        }
    };
    /**
     * Each of the four rating listeners only copies the current value, such as "4.0", into its
     * matching label; submission reads the bars directly, not these labels.
     */
    private RatingBar.OnRatingBarChangeListener listnerRatingChangeService = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            lblService.setText(String.valueOf(rating));
        }
    };
    private RatingBar.OnRatingBarChangeListener listnerRatingChangePickUpDrop = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            lblPickUpDrop.setText(String.valueOf(rating));
        }
    };
    private RatingBar.OnRatingBarChangeListener listnerRatingChangeBackOffice = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            lblPBackOffice.setText(String.valueOf(rating));
        }
    };
    private RatingBar.OnRatingBarChangeListener listnerRatingChangeApplicaiton = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            lblApplication.setText(String.valueOf(rating));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_feed_back);
        Utils.initStatusBar(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Service Rating");
        setSupportActionBar(toolbar);
        prefManager = new PrefManager(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        //set custom fonts
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "EncodeSans-Regular.ttf", true);
        init();
    }

    private void init() {
        // getExtras is null when the launching intent carried no extras, and callId then keeps its
        // empty default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            callId = bundle.getString("OrderId");
        }

        ratingBarService = findViewById(R.id.ratingBarService);
        ratingBarPickUpDrop = findViewById(R.id.ratingBarPickUpDrop);
        ratingBarPBackOffice = findViewById(R.id.ratingBarBackOfficeTeam);
        ratingBarApplication = findViewById(R.id.ratingBarAppExperience);

        lblService = findViewById(R.id.lblRatingServiceExp);
        lblPickUpDrop = findViewById(R.id.lblRatingPickUpDropExp);
        lblPBackOffice = findViewById(R.id.lblRatingBackOfficeExp);
        lblApplication = findViewById(R.id.lblRatingAppExp);

        lblSubmit = findViewById(R.id.lblSubmit);
        txtSugg = findViewById(R.id.txtSuggestions);

        // Listeners are attached only after every view is looked up, because the rating listeners
        // write to the labels found above.
        lblSubmit.setOnClickListener(listenerSubmit);
        ratingBarService.setOnRatingBarChangeListener(listnerRatingChangeService);
        ratingBarPickUpDrop.setOnRatingBarChangeListener(listnerRatingChangePickUpDrop);
        ratingBarPBackOffice.setOnRatingBarChangeListener(listnerRatingChangeBackOffice);
        ratingBarApplication.setOnRatingBarChangeListener(listnerRatingChangeApplicaiton);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Inserts the customer's service feedback rating
    private void initWsToInsertFeedBack(String callId, String serviceRating, String pickUpDropRating, String backofficeRating, String applicationRating, String suggestion) {
        // The dialog cannot be cancelled, so the user is blocked until one of the callback
        // branches below dismisses it; every branch calls Utils.dismissDialog.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(AppConfig.KEY_LOADING);
        pd.setCancelable(false);
        pd.show();

        ApiInterface apiService = APIClient.getClient("https://203.0.113.10/DeltaiAutoServiceAPI/API/").create(ApiInterface.class);
        // The user id is read from PrefManager when the call is built, so whatever id it holds at
        // that moment is sent with the feedback.
        Call<ResponseBody> call = apiService.insertServiceFeedback(callId, serviceRating, pickUpDropRating, backofficeRating, applicationRating, suggestion, prefManager.getUserId());
        // enqueue runs the request off the main thread, and Retrofit delivers onResponse or
        // onFailure on the main thread, where the toasts and the activity start below run.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "initWsForOrderService onResponse: " + response.code());
                // The HTTP code is checked first; only a 200 body is parsed, and the JSON status
                // field then decides whether the submission succeeded.
                switch (response.code()) {
                    case 200:
                        try {
                            if (response.body() != null) {
                                // The body is read once as a string and parsed into JSON; a
                                // missing status or message key throws JSONException, which is
                                // handled below with a toast.
                                String jsonResponse = response.body().string();
                                JSONObject jsonObject = new JSONObject(jsonResponse);
                                String status = jsonObject.getString("status");
                                switch (status) {
                                    // Only status "200" counts as success: ResultActivity is
                                    // started with Key set to FromFeedBack, and the dialog is
                                    // dismissed after that launch while this screen stays on the
                                    // back stack.
                                    case "200":
                                        Bundle bundle = new Bundle();
                                        bundle.putString("Key", "FromFeedBack");
                                        Intent i = new Intent(ServiceFeedBackActivity.this, ResultActivity.class);
                                        i.putExtras(bundle);
                                        startActivity(i);
                                        Utils.dismissDialog(pd);
                                        break;
                                    // Status 209 and any other status are handled the same way:
                                    // the server's message text is shown and the user stays on the
                                    // form.
                                    case "209":
                                        Utils.dismissDialog(pd);
                                        Toast.makeText(ServiceFeedBackActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        Utils.dismissDialog(pd);
                                        Toast.makeText(ServiceFeedBackActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } else {
                                // A 200 response with no body is reported to the user as a
                                // connection problem.
                                Utils.dismissDialog(pd);
                                Toast.makeText(ServiceFeedBackActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            // Reading the body can throw IOException and parsing can throw
                            // JSONException; both handlers dismiss the dialog and show the
                            // exception message.
                            e.printStackTrace();
                            Utils.dismissDialog(pd);
                            Toast.makeText(ServiceFeedBackActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(pd);
                            Toast.makeText(ServiceFeedBackActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // 400 and 404 have no statements of their own and fall through to the 500
                    // branch, so all three show the same server message.
                    case 400:

                    case 404:

                    case 500:
                        Utils.dismissDialog(pd);
                        Toast.makeText(ServiceFeedBackActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                    // Any other HTTP code, for example 401 or 503, gets that same message.
                    default:
                        Utils.dismissDialog(pd);
                        Toast.makeText(ServiceFeedBackActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Transport failures, such as no connection or a timeout, end here with the same
                // message as the error codes.
                Utils.dismissDialog(pd);
                Toast.makeText(ServiceFeedBackActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
