/*
 * Lets the user reschedule an order: it loads the saved order from a web service, lets the user
 * change its date, pick-up time and addresses, and passes the result on to a confirmation summary
 * screen. The date timeline, time dialog, address rows and checkbox each write into one of four
 * text labels, and those labels are the only state the booking step reads. onCreate calls init,
 * which wires the listeners and then posts getOrderDetails. That call fills the labels from the
 * server. Addresses come back from AddAddressActivity through onActivityResult, and the request
 * code tells which label receives them.
 */
package delta.com.deltaiautoservice.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.badoualy.datepicker.DatePickerTimeline;

import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;
import delta.com.deltaiautoservice.WebService.APIClient;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import me.anwarshahriar.calligrapher.Calligrapher;

import net.steamcrafted.lineartimepicker.dialog.LinearTimePickerDialog;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderUpdateActivity extends AppCompatActivity {

    private static final String TAG = "OrderUpdateActivity";
    /**
     * Request codes that tell onActivityResult whether the address screen was opened from the
     * pick-up row or the drop row; they only need to differ from each other.
     */
    private static final int REQUEST_CODE_PICK_UP = 123;
    private static final int REQUEST_CODE_DROP = 321;
    private DatePickerTimeline timeline;
    private TextView lblSelectedDate,lblSelectedTime;
    private TextView lblPickUpAddress,lblDropAddress;
    private CheckBox cbAddress;
    private RelativeLayout relativeLayout;
    /**
     * Written by the drop-address branch of onActivityResult, while the pick-up branch uses local
     * variables of the same names, so after a drop selection these hold the last drop address
     * parts.
     */
    String address = "",locality = "",landMark = "",city = "",pincode = "";
    /**
     * Kept as a field because the checkbox listener hides and shows this row after init has
     * returned.
     */
    private LinearLayout linearDropAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_update);
        Utils.initStatusBar(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Re-Schedule Your Order");

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Applies the bundled font to the activity's views; it runs after setContentView so that
        // the inflated views exist.
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this,"EncodeSans-Regular.ttf" , true);

        init();
    }

    /**
     * Finds the views and preselects today in both the date label and the timeline, then attaches
     * listeners. The server load comes last so that its values overwrite these defaults when it
     * succeeds.
     */
    private void init()
    {
        timeline = findViewById(R.id.datePickerTimeLine);

        LinearLayout linearSelectTime = findViewById(R.id.linearSelectPickUpTime);
        LinearLayout linearPickUpAddress = findViewById(R.id.linearPickUpAddressPickUpTime);
        linearDropAddress = findViewById(R.id.linearDropAddressPickUpTime);
        LinearLayout linearConfirmBook = findViewById(R.id.linearConfirmBeforOrderConfirm);

        lblSelectedDate = findViewById(R.id.lblSelectedDatePickUp);
        lblSelectedTime = findViewById(R.id.lblSelectedTimePickUp);
        lblPickUpAddress = findViewById(R.id.lblPickUpAddressTimePickUp);
        lblDropAddress = findViewById(R.id.lblDropAddressTimePickUp);

        cbAddress = findViewById(R.id.checkBoxAddress);

        relativeLayout = findViewById(R.id.relativePickUpTimeAddress);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        String formattedDate = dateFormat.format(c.getTime());

        lblSelectedDate.setText(formattedDate);
        // Calendar.MONTH is zero-based and is passed unchanged, which is the same convention
        // listenerDateSelected undoes with month + 1.
        timeline.setSelectedDate(c.get(Calendar.YEAR) , c.get(Calendar.MONTH) , c.get(Calendar.DATE));
        timeline.setOnDateSelectedListener(listenerDateSelected);
        linearSelectTime.setOnClickListener(listenerPickUpTime);
        linearPickUpAddress.setOnClickListener(listenerAddress);
        linearDropAddress.setOnClickListener(listenerAddress);
        linearConfirmBook.setOnClickListener(listnerBook);
        cbAddress.setOnCheckedChangeListener(listenerCheckBox);

        // Posting to the main thread's handler defers the connectivity check and the request until
        // after init and onCreate have returned. Without a connection, only a Snackbar is shown
        // and the labels keep today's date.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ConnectionDetector cd = new ConnectionDetector(OrderUpdateActivity.this);
                if (cd.isInternetConnected()) {
                    //calling api
                    getOrderDetails();
                } else {//no internet connection
                    Snackbar.make(relativeLayout, "Please check your internet connection", Snackbar.LENGTH_LONG).show();
                }
            }
        });


    }

    private DatePickerTimeline.OnDateSelectedListener listenerDateSelected = new DatePickerTimeline.OnDateSelectedListener(){

        @Override
        public void onDateSelected(int year, int month, int day, int dayOfWeek) {

            // Builds the label as day, month name and year joined by dashes, without zero padding.
            // For example, day 5 and month 2 become "5-" + Utils.getMonthName("3") + "-" + the
            // year, because the month arrives zero-based.
            String date = String.valueOf(day).concat("-").concat(Utils.getMonthName(String.valueOf(month + 1))).concat("-").concat(String.valueOf(year));
            lblSelectedDate.setText(date);
        }
    };

    /**
     * Opens a linear time picker with the tutorial off. Only the positive button changes the time
     * label; cancelling just closes the dialog.
     */
    private View.OnClickListener listenerPickUpTime = new View.OnClickListener()
    {

        @Override
        public void onClick(View view) {

            LinearTimePickerDialog.Builder.with(OrderUpdateActivity.this)
                    .setShowTutorial(false)
                    .setTextBackgroundColor(getResources().getColor(R.color.colorPrimaryDark))
                    .setButtonCallback(new LinearTimePickerDialog.ButtonCallback() {
                        @Override
                        public void onPositive(DialogInterface dialog, int hour, int minutes) {
                            dialog.dismiss();
                            // Hour and minutes are joined without padding, so 9 and 5 give "9:5"
                            // before Utils.getConvertedTime reformats the string for display.
                            String time = String.valueOf(hour).concat(":").concat(String.valueOf(minutes));
                            time = Utils.getConvertedTime(time);

                            lblSelectedTime.setText(time);
                        }

                        @Override
                        public void onNegative(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show();
        }
    };

    private View.OnClickListener listenerAddress = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            // Records a marker in PrefManager before the address screen opens, on every tap of
            // either address row.
            new PrefManager(OrderUpdateActivity.this).setAddressFrom("PickUpTimeActivity");

            // Both rows open the same address screen; only the request code differs, and
            // onActivityResult uses it to choose the label to fill.
            switch (view.getId())
            {
                case R.id.linearPickUpAddressPickUpTime:
                     intent = new Intent(OrderUpdateActivity.this,AddAddressActivity.class);
                    startActivityForResult(intent,REQUEST_CODE_PICK_UP);
                    break;

                case R.id.linearDropAddressPickUpTime:
                     intent = new Intent(OrderUpdateActivity.this,AddAddressActivity.class);
                    startActivityForResult(intent,REQUEST_CODE_DROP);
                    break;
            }
        }
    };

    /**
     * Handles the confirm button. When the same-address box is ticked, it first copies the pick-up
     * label into the drop label, so both validation and the summary screen see a drop address.
     * Nothing is sent to the server here; the values travel only as intent extras.
     */
    private View.OnClickListener listnerBook = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            if(cbAddress.isChecked())
            {
                lblDropAddress.setText(lblPickUpAddress.getText().toString().trim());
            }

            if(checkValidation())
            {
                // "CarName" is the current vehicle's name.
                Intent intent = new Intent(OrderUpdateActivity.this,OrderConfirmationSummaryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("CarName",new PrefManager(OrderUpdateActivity.this).getCurrentVehicleName());
                bundle.putString("PickUpAddress",lblPickUpAddress.getText().toString().trim());
                bundle.putString("DropAddress",lblDropAddress.getText().toString().trim());
                // Date and time are sent as one space-separated string, for example the date label
                // followed by the converted time label.
                bundle.putString("DateTime",lblSelectedDate.getText().toString().trim() + " " + lblSelectedTime.getText().toString().trim());
                intent.putExtras(bundle);
                startActivity(intent);
            }

        }
    };

    /**
     * A ticked box means drop equals pick-up, so the drop row is hidden; unticking shows it again.
     * The label text is left unchanged either way.
     */
    private CompoundButton.OnCheckedChangeListener listenerCheckBox = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked)
            {
                buttonView.animate();
                linearDropAddress.setVisibility(View.GONE);

            }else{
                buttonView.animate();
                linearDropAddress.setVisibility(View.VISIBLE);
                linearDropAddress.animate();

            }
        }
    };

    /**
     * Fetches the current user's order, keyed by the user id stored in PrefManager, and copies its
     * fields into the labels. A progress dialog blocks the screen until the callback fires.
     * Retrofit delivers onResponse and onFailure on the main thread, so the labels can be updated
     * directly.
     */
    public void getOrderDetails(){

        final ProgressDialog progressDialog = ProgressDialog.show(OrderUpdateActivity.this, "Order Update", "Getting Details..", false, false);progressDialog.show();

        ApiInterface apiInterface = APIClient.getClient("https://203.0.113.10/ServiceAPI/API/").create(ApiInterface.class);

        Call<ResponseBody> call = apiInterface.getOrderUpdateDetials(new PrefManager(OrderUpdateActivity.this).getUserId());

        Log.d(TAG, "UserId           -->" );

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                progressDialog.dismiss();
                Log.d(TAG, "Response Code --> " + response.code());

                // Only HTTP 200 with a body is parsed. Every other code, including 400, 404 and
                // 500, and a missing body, ends in the same toast.
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            try {
                                String result = response.body().string();
                                JSONObject requestResult = new JSONObject(result);

                                // The JSON carries its own status separate from the HTTP code.
                                // "200" means data, and any other value is shown to the user
                                // through the "message" field. If "message" is absent, getString
                                // throws a JSONException, which the catch below turns into a
                                // toast.
                                String status = requestResult.getString("status");

                                switch (status) {
                                    case "200":
                                        Utils.initStatusBar(OrderUpdateActivity.this);
                                        // Each element overwrites all four labels, so with several
                                        // orders the last one is what the user sees. An empty
                                        // array leaves the defaults set in init.
                                        JSONArray array = requestResult.getJSONArray("result");

                                        for (int i = 0; i < array.length(); i++) {

                                            JSONObject jsonObject = array.getJSONObject(i);
                                            String date = jsonObject.getString("date");
                                            String pickUpTime = jsonObject.getString("pickUpTime");
                                            String pickUpAddress = jsonObject.getString("pickUpAddress");
                                            String dropAddress = jsonObject.getString("dropAddress");

                                            lblSelectedDate.setText(date);
                                            lblSelectedTime.setText(pickUpTime);
                                            lblPickUpAddress.setText(pickUpAddress);
                                            lblDropAddress.setText(dropAddress);
                                            Calendar orderDate = Calendar.getInstance();
                                            // Expects the server date in the same dd-MMM-yyyy
                                            // pattern as the labels. The English locale makes
                                            // month abbreviations parse regardless of the device
                                            // language. A date in any other shape throws
                                            // ParseException, and by then the labels for that
                                            // element are already set but the timeline is not
                                            // moved.
                                            orderDate.setTime(new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).parse(date));
                                            timeline.setSelectedDate(orderDate.get(Calendar.YEAR) , orderDate.get(Calendar.MONTH) , orderDate.get(Calendar.DATE));

                                        }
                                        break;
                                    case "209":
                                        Utils.initStatusBar(OrderUpdateActivity.this);
                                        Snackbar.make(relativeLayout, requestResult
                                                .getString("message"), Snackbar.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        Utils.initStatusBar(OrderUpdateActivity.this);
                                        Snackbar.make(relativeLayout, requestResult
                                                .getString("message"), Snackbar.LENGTH_SHORT).show();
                                        break;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                Utils.initStatusBar(OrderUpdateActivity.this);
                                Toast.makeText(OrderUpdateActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            } catch (JSONException | ParseException e) {
                                e.printStackTrace();
                                Utils.initStatusBar(OrderUpdateActivity.this);
                                Toast.makeText(OrderUpdateActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Utils.initStatusBar(OrderUpdateActivity.this);
                            Toast.makeText(OrderUpdateActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 400:
                    case 404:
                    case 500:
                        Utils.initStatusBar(OrderUpdateActivity.this);
                        Toast.makeText(OrderUpdateActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Utils.initStatusBar(OrderUpdateActivity.this);
                        Toast.makeText(OrderUpdateActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            // Reached on network errors or when the request cannot be made; the dialog is
            // dismissed first so that the screen does not stay blocked.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                Log.d(TAG, "onFailure: " + t.getLocalizedMessage());
                Utils.initStatusBar(OrderUpdateActivity.this);
                Toast.makeText(OrderUpdateActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks date, time, pick-up address and then drop address in that order, and stops at the
     * first empty one with a Snackbar. It returns true only when all required labels have text
     * after trimming.
     */
    private boolean checkValidation()
    {
        if(lblSelectedDate.getText().toString().trim().isEmpty() || lblSelectedDate.getText().toString().trim().equalsIgnoreCase(""))
        {
            Snackbar.make(relativeLayout,"Please, select date.",Snackbar.LENGTH_LONG).show();
            return false;
        }
        else if(lblSelectedTime.getText().toString().trim().isEmpty() || lblSelectedTime.getText().toString().trim().equalsIgnoreCase(""))
        {
            Snackbar.make(relativeLayout,"Please, select time.",Snackbar.LENGTH_LONG).show();
            return false;
        }
        else if(lblPickUpAddress.getText().toString().trim().isEmpty() || lblPickUpAddress.getText().toString().trim().equalsIgnoreCase(""))
        {
            Snackbar.make(relativeLayout,"Please, add pick up address.",Snackbar.LENGTH_LONG).show();
            return false;
        }
        else if(!cbAddress.isChecked())
        {
            if (lblDropAddress.getText().toString().trim().isEmpty() || lblDropAddress.getText().toString().trim().equalsIgnoreCase("")) {
                Snackbar.make(relativeLayout, "Please, add drop address.", Snackbar.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Receives the chosen address from AddAddressActivity. A cancelled result or null data leaves
     * the labels untouched.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The returned "BundleAddress" extra holds three "~"-separated fields: address, landmark
        // and city, as AddAddressActivity returns them.
        if(requestCode == REQUEST_CODE_PICK_UP)
        {
            if(resultCode == RESULT_OK)
            {
                if(data != null)
                {
                    // The order is booked at the pick-up address
                    new PrefManager(OrderUpdateActivity.this).setAddressId(data.getStringExtra("BundleAddressId"));
                    String result = data.getStringExtra("BundleAddress");
                    // Uses the first three "~" parts and ignores any further ones. A string with
                    // fewer than three parts makes the array indexing throw, and a missing extra
                    // makes split fail on null.
                    String[] arrayResult = result.split("~");

                    String address = arrayResult[0];
                    String landMark = arrayResult[1];
                    String city = arrayResult[2];


                    // The label is the three fields joined by single spaces with a closing period,
                    // so "A~B~C" shows as "A B C.".
                    lblPickUpAddress.setText(address.concat(" ").concat(landMark).concat(" ").concat(city).concat("."));

                }
            }
        }else if(requestCode == REQUEST_CODE_DROP)
        {
            // Unlike the pick-up branch, this branch does not store an address id in PrefManager,
            // so the saved id stays that of the pick-up address.
            if(resultCode == RESULT_OK)
            {
                if(data != null)
                {
                    String result = data.getStringExtra("BundleAddress");
                    String[] arrayResult = result.split("~");

                    address = arrayResult[0];
                    landMark = arrayResult[1];
                    city = arrayResult[2];

                    // Uses the same format as the pick-up label, so "A~B~C" shows as "A B C.".
                    lblDropAddress.setText(address.concat(" ").concat(landMark).concat(" ").concat(city).concat("."));


                }
            }
        }
    }
}
