/*
 * Shows a help and support screen whose contact details come from a web service and are cached in
 * PrefManager, so the email, phone, Facebook and map actions all read their targets from
 * preferences at click time. onCreate sets up the layout, toolbar and font, then init wires the
 * click listeners and posts a runnable. That runnable either fetches fresh contact data or, when
 * offline, loads a static map for the last stored coordinates. The fetch callback writes the
 * preferences, fills the labels and reloads the map. The app bar offset callback shows a title
 * only while the toolbar is fully collapsed.
 */
package delta.com.deltaiautoservice.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;
import delta.com.deltaiautoservice.WebService.APIClient;

import java.io.IOException;

import me.anwarshahriar.calligrapher.Calligrapher;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AboutUsActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {
    private static final String TAG = "AboutUsActivity";
    private PrefManager prefManager;
    private ImageView imgMap;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Whether the collapsed title is currently set, so the blank title is written once per change
     * of state rather than on every scroll callback.
     */
    boolean isShow = true;
    /**
     * -1 means the app bar's total scroll range has not been read yet; the first offset callback
     * fills it in.
     */
    int scrollRange = -1;
    private static final int PERCENTAGE_TO_SHOW_IMAGE = 0;

    private TextView lblEmail, lblMobile;
    /**
     * Zero means not yet measured; onOffsetChanged reads it lazily because the range is only known
     * once the app bar is laid out.
     */
    private int mMaxScrollSize;
    private boolean mIsImageHidden = true;
    /**
     * Latest coordinates from the web service, written in the fetch callback just before they are
     * stored in preferences.
     */
    private String gLang = "";
    private String glat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Utils.initStatusBar(this);
        prefManager = new PrefManager(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("About Us");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "EncodeSans-Regular.ttf", true);
        init();
    }

    @SuppressLint("ResourceType")
    private void init() {
        imgMap = findViewById(R.id.imgMap);
        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        AppBarLayout appBarLayout = findViewById(R.id.flexible_example_appbar);
        LinearLayout linearEmailHS = findViewById(R.id.linearEmailHS);
        LinearLayout linearMobileHS = findViewById(R.id.linearMobileHS);
        LinearLayout linearFbHS = findViewById(R.id.linearFbHS);
        lblEmail = findViewById(R.id.lblEmailHS);
        lblMobile = findViewById(R.id.lblMobileHS);
        LinearLayout linearMapImage = findViewById(R.id.linearMapImage);

        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.BLACK);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.my_style);

        // Registers this activity, so onOffsetChanged runs on every scroll step of the app bar.
        appBarLayout.addOnOffsetChangedListener(this);
        linearEmailHS.setOnClickListener(listenerEmail);
        linearMobileHS.setOnClickListener(listenerMobile);
        linearFbHS.setOnClickListener(listenerFaceBook);

        // The handler is bound to the main thread, so the runnable runs after onCreate returns and
        // can touch imgMap directly.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ConnectionDetector connectionDetector = new ConnectionDetector(AboutUsActivity.this);
                if (connectionDetector.isInternetConnected()) {
                    initWsForMyVehicle();
                } else {
                    // Offline: show the map for the last stored location
                    String googlemap = "https://maps.googleapis.com/maps/api/staticmap?zoom=16&size=800x350&maptype=roadmap&markers=color:blue|label:S|" + prefManager.getGLat() + "," + prefManager.getGLong();
                    Log.d("AboutUsActivity", "init: " + googlemap);
                    Glide.with(AboutUsActivity.this).load(googlemap + "&key=YOUR_GOOGLE_MAPS_API_KEY").into(imgMap);
                }
            }
        });
        linearMapImage.setOnClickListener(listenerImage);

    }

    /**
     * Builds a map query from the stored coordinates plus a label in parentheses, and leaves it to
     * whichever maps app or browser accepts ACTION_VIEW for it.
     */
    private View.OnClickListener listenerImage = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String content = "http://maps.google.com/maps?q=loc:"
                    + prefManager.getGLat() + ","
                    + prefManager.getGLong()
                    + " (AutoResQ)";
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
            startActivity(myIntent);
        }
    };
    private View.OnClickListener listenerEmail = new View.OnClickListener() {
        @SuppressLint("ResourceType")
        @Override
        public void onClick(View view) {
            sendEmail(prefManager.getCustomerCareEmail());
        }
    };
    private View.OnClickListener listenerFaceBook = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openFb();
        }
    };
    /**
     * CALL_PHONE is a runtime permission. When it is missing, this tap only requests it with code
     * 402 and places no call. onRequestPermissionsResult is not overridden here, so the user taps
     * again after granting.
     */
    private View.OnClickListener listenerMobile = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ContextCompat.checkSelfPermission(AboutUsActivity.this,
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(AboutUsActivity.this, new String[]{
                        Manifest.permission.CALL_PHONE
                },402);

            } else {
                call(prefManager.getCustomerCareMobile());
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home and closes this screen rather than
        // navigating elsewhere.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

        if (mMaxScrollSize == 0)
            mMaxScrollSize = appBarLayout.getTotalScrollRange();

        // The offset i is 0 when fully expanded and grows negative while collapsing. For example,
        // with a range of 400 and i of -200, 200 * 100 / 400 gives 50.
        int currentScrollPercentage = (Math.abs(i)) * 100
                / mMaxScrollSize;

        if (currentScrollPercentage >= PERCENTAGE_TO_SHOW_IMAGE) {
            if (!mIsImageHidden) {
                mIsImageHidden = true;
            }
        }

        if (currentScrollPercentage < PERCENTAGE_TO_SHOW_IMAGE) {
            if (mIsImageHidden) {
                mIsImageHidden = false;

            }
        }
        // Cached separately from mMaxScrollSize, but it is read from the same getTotalScrollRange
        // value.
        if(scrollRange == -1) {
            scrollRange = appBarLayout.getTotalScrollRange();
        }
        // Show the title only when the toolbar is fully collapsed
        if(scrollRange + i == 0) {
            collapsingToolbarLayout.setTitle("Help & Support");
            isShow = true;
        } else if(isShow) {
            collapsingToolbarLayout.setTitle(" ");
            isShow = false;
        }
    }

    /**
     * Sends an asynchronous contact-details request. Retrofit delivers the callbacks on the
     * Android main thread, so the views can be updated inside onResponse. Only HTTP 200 with a
     * JSON status of "200" changes anything. Status "209", other codes and failures leave the
     * stored values and screen unchanged.
     */
    private void initWsForMyVehicle() {
        ApiInterface api = APIClient.getClient("https://203.0.113.10/DeltaiAutoServiceAPI/API/").create(ApiInterface.class);
        Call<ResponseBody> call = api.getContactUs();
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @SuppressLint({"RestrictedApi", "SetTextI18n"})
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d("TAG", "initWsForMyVehicle onResponse: " + response.code());
                if (response.code() == 200) {
                    try {
                        String responseStr;
                        if (response.body() != null) {
                            // string() reads and closes the body stream, so the response can be
                            // parsed only once.
                            responseStr = response.body().string();
                            JSONObject jObject = new JSONObject(responseStr);
                            String status = jObject.getString("status");
                            switch (status) {
                                case "200":
                                    JSONArray jsonArray = jObject.getJSONArray("result");
                                    // Every element overwrites the same preferences and labels, so
                                    // the last entry in the result array is what the click
                                    // handlers use.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        String customerCareEmail = jsonObject1.getString("CustomerCareEmail");
                                        String customerCareNumber = jsonObject1.getString("CustomerCareNumber");
                                        glat = jsonObject1.getString("Glat");
                                        gLang = jsonObject1.getString("GLang");
                                        String facebookLink = jsonObject1.getString("FaceBookLink");

                                        prefManager.setCustomerCareEmail(customerCareEmail);
                                        prefManager.setFaceBookLink(facebookLink);
                                        prefManager.setCustomerCareMobile(customerCareNumber);
                                        // Stored so the offline branch of init and the map click
                                        // handler can reuse these coordinates without a network
                                        // call.
                                        prefManager.setGLat(glat);
                                        prefManager.setGLong(gLang);
                                        lblEmail.setText(customerCareEmail);
                                        lblMobile.setText(customerCareNumber);

                                        String url = "https://maps.googleapis.com/maps/api/staticmap?zoom=16&size=800x350&maptype=roadmap&markers=color:blue|label:S|" + glat + "," + gLang;
                                        Log.d("AboutUsActivity", "init: " + url);
                                        // The response can arrive after the user has left the
                                        // screen, and Glide refuses to start a load for a
                                        // destroyed activity.
                                        if (!isDestroyed()) {
                                            Glide.with(AboutUsActivity.this).load(url + "&key=YOUR_GOOGLE_MAPS_API_KEY").into(imgMap);
                                        }

                                    }
                                    break;
                                case "209":
                                    break;
                            }
                        }

                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * ACTION_CALL dials immediately without showing the dialer, which is why listenerMobile checks
     * CALL_PHONE before calling this.
     */
    public void call(String mobileNumber) {
        Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobileNumber));
        startActivity(i);
    }

    /**
     * fromParts encodes the address into a mailto URI, and the chooser asks the user to pick a
     * mail app on every send rather than reusing a default.
     */
    public void sendEmail(String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", email, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Service Query");
        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    /**
     * A toast replaces the launch only when getOpenFacebookIntent returns null.
     */
    public void openFb() {
        Intent intent = getOpenFacebookIntent(this);
        if (intent != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "Something went wrong.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null only for a null context. Otherwise it returns a browser intent built by
     * appending the stored page path to the Facebook base URL.
     */
    public Intent getOpenFacebookIntent(Context context) {
        if (context != null) {
            try {
                return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + prefManager.getFaceBookLink()));
            } catch (Exception e) {
                return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + prefManager.getFaceBookLink()));
            }
        } else {
            return null;
        }
    }

}
