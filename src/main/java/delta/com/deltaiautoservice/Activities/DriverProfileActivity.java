/*
 * Shows the driver assigned to an order: the order id and type come from the launching intent's
 * extras, and a posted task checks connectivity before asking the server for that driver's
 * details. The Retrofit callback parses the JSON reply, stores profile image, name, mobile and
 * designation in the shared fields, fills the labels and dismisses the progress dialog on every
 * path. The call icon reads the mobile field that the callback filled, so a tap before the reply
 * arrives shows the "not available" toast. Otherwise a confirmation dialog leads to call(), which
 * places the call or only opens the dialer, depending on the CALL_PHONE permission.
 */
package delta.com.deltaiautoservice.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.Utils;
import delta.com.deltaiautoservice.WebService.APIClient;

import java.io.IOException;

import me.anwarshahriar.calligrapher.Calligrapher;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the profile of the driver assigned to an order.
 * <p>
 * 1. receive order id and order type from previous screen
 * 2. load data in all fields
 * 3. if mobile available, user can call
 */
public class DriverProfileActivity extends AppCompatActivity
{

    /**
     * Log tag used in the network callback.
     */
    private static final String TAG = "DriverProfileActivity";

    // order details and loaded driver data
    private String callId = "", type = "";
    /**
     * Filled by the response loop and start empty, so the call listener treats a tap before
     * loading finishes as "no mobile"; if the result array holds several entries, the last one's
     * values remain.
     */
    String image = "", name = "", mobile = "", desig = "";

    /**
     * 1. display profile image
     * 2. display name
     * 3. display mobile number
     * 4. display designation
     * 5. call button
     * */
    // Initialize view components
    private CircleImageView imgProfile;
    /**
     * Each label falls back to AppConfig.NAString when its value is empty or the text "null".
     */
    private TextView lblName,lblMobile,lblDesig;
    private ImageView imgCall;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call in this class, or the lookups return
        // null.
        setContentView(R.layout.activity_driver_profile);
        //Status Bar
        Utils.initStatusBar(this);

        // Initialize toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Driver Info");
        // setSupportActionBar must run first, or getSupportActionBar below returns null and the
        // back arrow is never shown.
        setSupportActionBar(toolbar);

        // add back button to toolbar
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // set custom font to all views
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "EncodeSans-Regular.ttf", true);

        // Runs only after the layout and toolbar exist, since it looks up views and attaches
        // listeners.
        init();
    }

    private void init()
    {
        // get intent extras data
        Bundle extras = getIntent().getExtras();
        // Without extras, callId and type stay empty; with extras, a missing key makes getString
        // return null, and that value is passed to the request unchanged.
        if(extras != null)
        {
            // get data and store them in for their class attributes
            callId = extras.getString("OrderId");
            type = extras.getString("OrderType");
        }

        // initialize all views of layout
        imgCall = findViewById(R.id.imgCallDriverProfileDriver);
        // The call icon also serves as the Snackbar anchor in the error paths.
        imgProfile = findViewById(R.id.imgProfilePicDriver);

        lblName = findViewById(R.id.lblNameProfileDriver);
        lblMobile = findViewById(R.id.lblMobileProfileDriver);
        lblDesig = findViewById(R.id.lblDesignationProfileDriver);

        // set click listener to views
        imgCall.setOnClickListener(listenerCall);

        // load profile of assigned driver from webService
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                ConnectionDetector detector = new ConnectionDetector(DriverProfileActivity.this);
                // A failed check only shows a toast; nothing retries the load.
                if(detector.isInternetConnected())
                    initWsToGetInfo();
                else
                    Toast.makeText(DriverProfileActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initWsToGetInfo()
    {
        // fetch details of the assigned driver
        final ProgressDialog dialog = ProgressDialog.show(DriverProfileActivity.this,
                "Getting Details" ,AppConfig.KEY_LOADING,false,false);

        ApiInterface apiInterface = APIClient.getClient
                ("https://203.0.113.10/api/").create(ApiInterface.class);
        // The order id and order type from the intent select which driver the server returns.
        Call<ResponseBody> call = apiInterface.getDriverDetails(callId, type);
        // Runs asynchronously; Retrofit on Android delivers the callbacks on the main thread,
        // which lets them touch views directly.
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse
                    (@NonNull Call<ResponseBody> call,
                     @NonNull Response<ResponseBody> response)
            {
                Log.d(TAG, "initWsToTrackOrder onResponse: "+response.code());
                try
                {
                    // A null body skips all parsing and ends with the Snackbar in the else branch.
                    if(response.body() != null)
                    {
                        // The body can be read only once; a read error throws IOException, caught
                        // at the end of onResponse.
                        String json = response.body().string();
                        // Parsed before the HTTP code is examined, so a reply that is not JSON
                        // throws JSONException and goes to the outer catch regardless of the code.
                        JSONObject jsonObject = new JSONObject(json);
                        int code = response.code();
                        // Only 200 is parsed; any code not listed just closes the dialog without a
                        // message.
                        switch (code)
                        {
                            default:
                                Utils.dismissDialog(dialog);
                                break;

                            case 200:
                                try
                                {
                                    // The application-level status inside the body is separate
                                    // from the HTTP code and is compared as text.
                                    String responseCode = jsonObject.getString("status");
                                    switch (responseCode)
                                    {

                                        case "200":
                                            // An empty array skips the loop, so the labels keep
                                            // their layout defaults and the fields stay empty.
                                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                                            for (int i = 0; i < jsonArray.length(); i++)
                                            {
                                                JSONObject jsonObjectOrder = jsonArray.getJSONObject(i);

                                                // A missing key makes getString throw; the
                                                // JSONException is caught below, and labels set by
                                                // earlier entries keep their values.
                                                image = jsonObjectOrder.getString("ProfileImage");
                                                name = jsonObjectOrder.getString("Name");
                                                mobile = jsonObjectOrder.getString("MobileNo");
                                                desig = jsonObjectOrder.getString("Designation");

                                                // check profile image is null or not
                                                // if not null, load image into img
                                                // otherwise load default driver image
                                                if (!TextUtils.isEmpty(image) && !image.equalsIgnoreCase("null") && !image.equalsIgnoreCase(""))
                                                    Picasso.with(DriverProfileActivity.this).load(image).placeholder(R.drawable.ic_drivr).resize(250,250).into(imgProfile);
                                                else
                                                    Picasso.with(DriverProfileActivity.this).load(R.drawable.ic_drivr).placeholder(R.drawable.ic_drivr).into(imgProfile);


                                                // The literal text "null" is treated like an empty
                                                // value, so a JSON null such as "Name": null, read
                                                // back as "null", shows the NA text.
                                                if (!TextUtils.isEmpty(name) && !name.equalsIgnoreCase("null") && !name.equalsIgnoreCase(""))
                                                    lblName.setText(name);
                                                else
                                                    lblName.setText(AppConfig.NAString);

                                                // Same test as the call listener, so a mobile shown
                                                // as NA always leads to the "not available" toast
                                                // when the icon is tapped.
                                                if (!TextUtils.isEmpty(mobile) && !mobile.equalsIgnoreCase("null") && !mobile.equalsIgnoreCase(""))
                                                    lblMobile.setText(mobile);
                                                else
                                                    lblMobile.setText(AppConfig.NAString);

                                                if (!TextUtils.isEmpty(desig) && !desig.equalsIgnoreCase("null") && !desig.equalsIgnoreCase(""))
                                                    lblDesig.setText(desig);
                                                else
                                                    lblDesig.setText(AppConfig.NAString);
                                            }
                                            // Dismissed once, after all entries are applied.
                                            Utils.dismissDialog(dialog);

                                            break;

                                        // Status "209" and any other status only close the dialog;
                                        // the labels are left untouched and no message is shown.
                                        case "209":

                                            Utils.dismissDialog(dialog);
                                            break;

                                        default:

                                            Utils.dismissDialog(dialog);
                                            break;

                                    }
                                }
                                catch (JSONException e)
                                {
                                    // Covers a missing "status" or "result" key or a bad entry;
                                    // the dialog is still dismissed.
                                    e.printStackTrace();
                                    Utils.dismissDialog(dialog);
                                }
                                break;

                            // These codes share one toast.
                            case 400:
                            case 404:
                            case 500:
                                Utils.dismissDialog(dialog);
                                Toast.makeText(DriverProfileActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                    else
                    {
                        // The Snackbar needs a view from the layout to find its parent, hence
                        // imgCall.
                        Utils.dismissDialog(dialog);
                        Snackbar.make(imgCall,"Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_LONG).show();
                    }
                }
                catch (IOException e)
                {
                    // Reached when reading the body stream fails.
                    Utils.dismissDialog(dialog);
                    e.printStackTrace();
                }
                catch (JSONException e)
                {
                    // Reached when the body is not valid JSON.
                    Utils.dismissDialog(dialog);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call,
                                  @NonNull Throwable t)
            {
                // Called for network errors or a request that never got a response; it gives the
                // same message as a null body.
                Utils.dismissDialog(dialog);
                Snackbar.make(imgCall,"Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /*
     * Called when call is clicked
     * */
    private View.OnClickListener listenerCall = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // A value of the text "null" counts as no number, matching the label fallback.
            if (!TextUtils.isEmpty(mobile) && !mobile.equalsIgnoreCase("null") && !mobile.equalsIgnoreCase(""))
            {
                LayoutInflater layoutInflater = LayoutInflater.from(DriverProfileActivity.this);
                // Inflated without a parent, since the dialog builder takes it as its custom view.
                View dialogLayout = layoutInflater.inflate(R.layout.layout_dialog_buttons, null);

                MaterialStyledDialog.Builder dialogHeader = new MaterialStyledDialog.Builder(DriverProfileActivity.this);
                dialogHeader.setTitle(dialogLayout.getResources().getString(R.string.call));
                dialogHeader.setDescription(dialogLayout.getResources().getString(R.string.call_proceed));
                dialogHeader.setHeaderColor(R.color.colorPrimary);
                dialogHeader.setIcon(R.drawable.ic_call);
                dialogHeader.setCancelable(true);
                dialogHeader.setCustomView(dialogLayout);

                // Customize dialog button
                TextView lblPositiveDialog = dialogLayout.findViewById(R.id.lblPositiveDialog);
                TextView lblNegativeDialog = dialogLayout.findViewById(R.id.lblNegativeDialog);

                // Button click listener
                final MaterialStyledDialog dialog = dialogHeader.build();
                lblPositiveDialog.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The dialog is closed before the phone screen starts, so it is not left
                        // open when the user comes back.
                        dialog.dismiss();
                        call(mobile);
                    }
                });

                lblNegativeDialog.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                    }
                });

                // Nothing is placed until the positive button is tapped; tapping outside or the
                // negative button cancels.
                dialog.show();
            }
            else
                Toast.makeText(DriverProfileActivity.this, "Mobile number not available.", Toast.LENGTH_SHORT).show();
        }
    };

    /*
     * Starts a phone call to the given number, or dials it
     * */
    public void call(String number)
    {
        // call directly through the phone application, or open its dialer while calls aren't permitted
        String action = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
        // ACTION_CALL starts the call at once and needs CALL_PHONE; without the permission,
        // ACTION_DIAL only opens the dialer, so "tel:" + "5551234" shows that number ready to
        // dial. The permission is never requested here.
        startActivity(new Intent(action, Uri.parse("tel:" + number)));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the toolbar's home item is handled here; other items go to the superclass.
        switch (item.getItemId())
        {
            // back button click
            case android.R.id.home:
                // The back arrow ends this screen and returns to whatever launched it.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
