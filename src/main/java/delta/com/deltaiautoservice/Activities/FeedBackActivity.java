/*
 * Collects four star ratings and an optional suggestion for an order, posts them to a web service,
 * and opens a result screen when the service accepts them. onCreate sets up the toolbar, font and
 * preferences, then init reads the order id from the launching intent and wires the listeners.
 * Each rating bar's listener copies its value into a matching label. Tapping submit reads the
 * current ratings and text and passes them to initWsToInsertFeedBack, which blocks the screen with
 * a progress dialog and enqueues a Retrofit call whose callback dismisses the dialog and then
 * either starts ResultActivity or shows a toast.
 */
package delta.com.deltaiautoservice.Activities;

import android.annotation.SuppressLint;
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
import retrofit2.Retrofit;

public class FeedBackActivity extends AppCompatActivity {

    private static final String TAG = "FeedBackActivity";

    RatingBar ratingBarService, ratingBarPickUpDrop, ratingBarPBackOffice, ratingBarApplication;

    TextView lblService, lblPickUpDrop, lblPBackOffice, lblApplication, lblSubmit;

    EditText txtSugg;

    /**
     * Order id sent with the feedback; it keeps "" when the intent has no extras, and
     * Bundle.getString makes it null when extras exist without an "OrderId" key.
     */
    private String callId = "";

    /**
     * Built in onCreate before init runs, and read for the user id each time a request is built.
     */
    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feed_back);

        Utils.initStatusBar(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Feedback");
        // Title and colour are set before setSupportActionBar so the action bar takes them over;
        // getSupportActionBar can still return null, hence the check below.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        prefManager = new PrefManager(FeedBackActivity.this);

        Calligrapher calligrapher = new Calligrapher(this);
        // Runs after setContentView so that the inflated views exist when the font is applied.
        calligrapher.setFont(this, "EncodeSans-Regular.ttf", true);

        // Must follow setContentView, because every findViewById in init needs the inflated
        // layout.
        init();
    }


    @SuppressLint("ResourceType")
    private void init() {

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            callId = extras.getString("OrderId");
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

        // The listener fields are instance initialisers, so they are already non-null by the time
        // onCreate calls init.
        lblSubmit.setOnClickListener(listenerSubmit);

        ratingBarService.setOnRatingBarChangeListener(listnerRatingChangeService);
        ratingBarPickUpDrop.setOnRatingBarChangeListener(listnerRatingChangePickUpDrop);
        ratingBarPBackOffice.setOnRatingBarChangeListener(listnerRatingChangeBackOffice);
        ratingBarApplication.setOnRatingBarChangeListener(listnerRatingChangeApplicaiton);
    }

    private View.OnClickListener listenerSubmit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Ratings are read from the bars at tap time, not from the labels, and each is sent as
            // String.valueOf of a float, e.g. 3.5 becomes "3.5" and 4 becomes "4.0".
            float rating1 = ratingBarService.getRating();
            float ratting2 = ratingBarPickUpDrop.getRating();
            float ratting3 = ratingBarPBackOffice.getRating();
            float ratting4 = ratingBarApplication.getRating();

            String suggestions = txtSugg.getText().toString().trim();

            // After trim, input made only of spaces is empty, so the server receives "" instead of
            // whitespace.
            if (TextUtils.isEmpty(suggestions)) {
                suggestions = "";
            }

            initWsToInsertFeedBack(callId, String.valueOf(rating1), String.valueOf(ratting2), String.valueOf(ratting3), String.valueOf(ratting4), suggestions);

        }
    };

    /**
     * fromUser is ignored, so the label updates for both user drags and programmatic setRating
     * calls; a rating of 4 shows as "4.0".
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow enabled in onCreate; finishing returns to
        // the previous screen, and every other item goes to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initWsToInsertFeedBack(String OrderId, String rating1, String rating2, String rating3, String rating4, String sugg) {

        // It is not cancelable, so the user can neither resubmit nor back out while the request
        // runs; every branch of the callback dismisses it.
        final ProgressDialog pd = new ProgressDialog(FeedBackActivity.this);
        pd.setMessage(AppConfig.KEY_LOADING);
        pd.setCancelable(false);
        pd.show();

        Retrofit retrofit = APIClient.getClient("https://203.0.113.10/DeltaiAutoServiceAPI/API/");
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        // Arguments go in bar order: order id, service, pick-up/drop, back-office and app ratings,
        // the suggestion, then the stored user id.
        Call<ResponseBody> getFeedBack = apiInterface.insertServiceFeedback(OrderId, rating1, rating2, rating3, rating4, sugg, prefManager.getUserId());

        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callback on the main thread, so the callback can touch dialogs, toasts and activities
        // directly.
        getFeedBack.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "initWsForOrderService onResponse: " + response.code());

                // Only HTTP 200 has its body parsed; 400, 404, 500 and any other code all dismiss
                // the dialog and show the same toast.
                switch (response.code()) {
                    case 200:
                        try {
                            if (response.body() != null) {

                                // string() reads and consumes the body stream, so it can be called
                                // only once; a read failure lands in the IOException catch.
                                String strResponse = response.body().string();

                                JSONObject jsonObjectResponse = new JSONObject(strResponse);

                                // The JSON "status" string is separate from the HTTP code.
                                // getString throws JSONException if the field is missing, and the
                                // catch below shows that exception's message.
                                String status = jsonObjectResponse.getString("status");

                                switch (status) {
                                    case "200":

                                        Bundle bundle = new Bundle();
                                        // ResultActivity receives the extra "Key" =
                                        // "FromFeedBack". This activity is not finished, so
                                        // pressing back from the result screen returns here.
                                        bundle.putString("Key", "FromFeedBack");

                                        Intent intentResult = new Intent(FeedBackActivity.this, ResultActivity.class);
                                        intentResult.putExtras(bundle);
                                        startActivity(intentResult);

                                        Utils.dismissDialog(pd);
                                        break;

                                    // A status of "209" and any other non-"200" value both give
                                    // the same toast.
                                    case "209":
                                        Utils.dismissDialog(pd);
                                        setToast("Server is not in connection.Please Try Again Later.");
                                        break;

                                    default:
                                        Utils.dismissDialog(pd);
                                        setToast("Server is not in connection.Please Try Again Later.");
                                        break;

                                }

                            } else {
                                Utils.dismissDialog(pd);
                                setToast("Server is not in connection.Please Try Again Later.");
                            }
                        } catch (IOException e) {
                            Utils.dismissDialog(pd);
                            setToast(e.getLocalizedMessage());
                        } catch (JSONException e) {
                            Utils.dismissDialog(pd);
                            setToast(e.getLocalizedMessage());
                        }
                        break;
                    case 400:
                        Utils.dismissDialog(pd);
                        setToast("Server is not in connection.Please Try Again Later.");
                        break;
                    case 404:
                        Utils.dismissDialog(pd);
                        setToast("Server is not in connection.Please Try Again Later.");
                        break;
                    case 500:
                        Utils.dismissDialog(pd);
                        setToast("Server is not in connection.Please Try Again Later.");
                        break;
                    default:
                        Utils.dismissDialog(pd);
                        setToast("Server is not in connection.Please Try Again Later.");
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.dismissDialog(pd);
                setToast("Server is not in connection.Please Try Again Later.");
            }
        });
    }

    /**
     * Shows a short toast in this activity's context, used both for the fixed server message and
     * for exception messages.
     */
    public void setToast(String message) {
        Toast.makeText(FeedBackActivity.this, message,
                Toast.LENGTH_SHORT).show();
    }

}
