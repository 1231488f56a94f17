/*
 * Runs the sign-in screen that uses a mobile number and a one-time code. The user enters a
 * 10-digit number and accepts the policies, then the activity asks the server to validate the
 * user, which either returns a code or reports the number as unregistered. The returned code is
 * kept in PrefManager with the mobile number. Both the Go button and the SMS listener read the
 * code back from there before the login call, which stores the returned profile in PrefManager and
 * opens ResultActivity. Permission state gates setup: init stops before wiring any click listener
 * while READ_PHONE_STATE is missing, and the permission callback runs init again once it is
 * granted.
 */
package delta.com.deltaiautoservice.Activities;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;

import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Interface.SmsListener;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.AppSignatureHelper;
import delta.com.deltaiautoservice.Utils.MySMSBroadcastReceiver;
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the view references, the carousel cursor and the values that the two web calls share: OTP,
 * push token, device id and mobile. All of it is touched on the main thread, since Retrofit
 * delivers enqueue callbacks there on Android and every Handler here is created on the main
 * thread.
 */
public class LoginActivity extends AppCompatActivity {
    //TextController
    private EditText txtOTP;
    /**
     * Mobile number input. It is prefilled from the "BundleMobileNo" extra when the screen is
     * opened with one, and cleared when the user chooses to register from the unregistered-number
     * dialog.
     */
    private EditText txtMobile;
    /**
     * Shows "Seconds remaining: N" while a requested code's countdown runs, and the "Didn't get
     * OTP" prompt once the 120-second timer ends.
     */
    private TextView lblTime;
    /**
     * Resend link. It is hidden when a code arrives and shown again only when the countdown
     * finishes.
     */
    private TextView lblResend;

    //RelativeLayout Controller
    private RelativeLayout relativeMain;
    /**
     * Anchor for every Snackbar and the window-token source for hiding the keyboard. It is a
     * different view from relativeMain, which is the one startMsAnimation reveals.
     */
    private RelativeLayout relativeLayout;
    //Linear Controller
    private LinearLayout linearOTP;
    /**
     * The Get OTP button. It is greyed out, disabled and unclickable on every countdown tick, so
     * no second code request can start from it until the timer finishes.
     */
    private LinearLayout linearGetOTP;
    /**
     * Footer logo. It is hidden as soon as the OTP panel appears, and tapping it opens an external
     * web page in the browser.
     */
    private LinearLayout linearLogo;
    //Other Controller
    private TextView lblRegister;
    /**
     * Policies label. It is underlined through HTML and flashed red for half a second when Get OTP
     * is pressed with the checkbox unticked.
     */
    private TextView lblPolicies;
    /**
     * Must be ticked before checkValidationToGetOTP lets a code request through.
     */
    private CheckBox cbPolicies;

    //ImageView controller
    private ImageView imgDoodle;
    /**
     * Caption under the carousel image, updated in step with it.
     */
    private TextView lblImageArrayHint;
    /**
     * Carousel drawables, parallel to imageArrayText: entry i of each is shown together, so both
     * arrays must keep the same length of 18.
     */
    private int[] imageArray;
    private String[] imageArrayText;
    /**
     * Next carousel position to display. It starts at 0 by Java field default and moves one step
     * per 3-second tick, bouncing between startIndex and endIndex.
     */
    private int currentIndex;
    /**
     * Lowest index the carousel may show.
     */
    private int startIndex;
    /**
     * Highest index the carousel may show, set to 17, the last slot of the 18-entry arrays. It
     * must change with the arrays, or the array reads in nextImage go out of bounds.
     */
    private int endIndex;

    //PrefManager
    private PrefManager preManager;

    //String
    private String otp = "";
    /**
     * Push token sent with the login request. It can be null when no token has been generated yet,
     * so initWsToValidateUser checks it and fetches it again before each code request.
     */
    private String fcmId = "";
    /**
     * Device id read in init. It stays empty when READ_PHONE_STATE is missing, because init
     * returns before the read, and it is sent as-is to the login call.
     */
    private String imei = "";
    /**
     * Mobile number captured when Get OTP is pressed. The resend link reuses it, so editing the
     * field afterwards does not change what a resend sends.
     */
    private String mobileNo = "";
    private static final String TAG = "LogInActivity";

    //Integer
    private static final int REQUEST_PERMISSION_READ_PHONE_STATE  =1486;

    private static final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 1487;
    private static final int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 1488;
    private static final int REQUEST_PERMISSION_READ_SMS = 1489;
    private static final int REQUEST_PERMISSION_CAMERA = 1490;
    private static final int REQUEST_PERMISSION_ACCESS_COARSE_LOCATION = 1491;
    private static final int REQUEST_PERMISSION_ACCESS_FINE_LOCATION = 1492;

    /**
     * Request code used by requestPermission. onRequestPermissionsResult has no case for it, so
     * its results only reach the superclass.
     */
    private static final int PERMISSION_REQUEST_CODE = 9898;

    /**
     * Sets up the layout, toolbar and fonts, starts the permission request and registers the SMS
     * listener, then calls init. The permission request is asynchronous, so init runs at once with
     * whatever permissions are already granted, and may run a second time from
     * onRequestPermissionsResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Initialise Default Layout
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //Initialise Status Bar
        Utils.initStatusBar(this);

        //Initialise PrefManager
        preManager = new PrefManager(LoginActivity.this);

        //Set Title widget
        Toolbar tb = findViewById(R.id.toolbar);
        tb.setTitleTextColor(Color.BLACK);
        tb.setTitle("AutoResQ Login");
        setSupportActionBar(tb);

        //Apply CustomFonts OnView
        new Calligrapher(this).setFont(this, "EncodeSans-Regular.ttf", true);

        // Opens the system permission dialog if any of the six permissions is missing. The answer
        // arrives later through onRequestPermissionsResult, not before init below.
        checkAllPermission();
        Log.d("tag","Key is "+new AppSignatureHelper(LoginActivity.this).getAppSignatures());
        // Registers a callback through a static method of MySMSBroadcastReceiver. When it fires,
        // the OTP field is filled from the code that initWsToValidateUser stored in PrefManager
        // rather than from messageText, and login starts at once without the Go button's length
        // and match checks.
        MySMSBroadcastReceiver.bindListener(new SmsListener() {
            @Override
            public void onMessageReceived(String messageText) {
                // Any exception from setting the text or starting the login is caught and logged
                // here, so it does not propagate out of the receiver callback.
                try {
                    txtOTP.setText(preManager.getOTP());
                    initWsForLogin();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("tag1", "exeption is " + e.getMessage());
                }
            }
        });
        //Call Initialise Custom Method
        init();
    }

    /**
     * Looks up the views, prefills the mobile number, reads the device id and push token, wires
     * the listeners and starts the reveal and the carousel. The early return when READ_PHONE_STATE
     * is missing skips everything after it. Until onRequestPermissionsResult calls init again, no
     * button responds and the carousel stays empty.
     */
    private void init() {
        //Initialise RelativeLayout view
        relativeLayout = findViewById(R.id.relativeMain);

        //Initialise Button View
        LinearLayout btnGoLogin = findViewById(R.id.btnLinearGoLogin);

        //Initialise Linear view
        linearOTP = findViewById(R.id.linearOTP);
        linearGetOTP = findViewById(R.id.linearGetOTPLogin);
        linearLogo = findViewById(R.id.linearDeltaLogoLogin);

        //Initialise EditText view
        txtOTP = findViewById(R.id.txtOTPLogin);
        txtMobile = findViewById(R.id.txtMobileLogin);

        //Initialise Register Label View
        lblRegister = findViewById(R.id.lblRegisterLogin);
        lblPolicies = findViewById(R.id.lblPoliciesLogin);
        LinearLayout linearPolicies = findViewById(R.id.linearPoliciesLogin);
        cbPolicies = findViewById(R.id.cbPoliciesLogin);

        //Initialise resend views
        lblTime = findViewById(R.id.timeForOtp);
        lblResend = findViewById(R.id.lblResend);

        //Initialise animateStartLayout
        relativeMain = findViewById(R.id.relativeMainLogin);

        //Initialise ImageView
        imgDoodle = findViewById(R.id.imgDoodleLogin);

        //ImageArrayHint
        lblImageArrayHint = findViewById(R.id.txtImageArrayHint);

        //Set Policies Underline
        lblPolicies.setText(Html.fromHtml("<u>Accept Terms And Policies</u>"));

        //Get Intent Contains -> Mobile No
        Bundle bundle = getIntent().getExtras();
        // When another screen passes a number under "BundleMobileNo", as openRegisterDialog does
        // for SignUpActivity, it is prefilled here so the user only has to press Get OTP.
        if (bundle != null) {
            String re_mobile = bundle.getString("BundleMobileNo");
            txtMobile.setText(re_mobile);
        }

        TelephonyManager telephonyManager = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE));
        // getDeviceId requires READ_PHONE_STATE, so the method stops here without it; none of the
        // listeners below are attached in that case.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Collapses a null or empty device id to an empty string, so PrefManager and the login
        // call never receive null from this path.
        if (telephonyManager.getDeviceId() != null && !telephonyManager.getDeviceId().equals("") && !telephonyManager.getDeviceId().isEmpty()) {
            imei = telephonyManager.getDeviceId();
        } else {
            imei = "";
        }

        preManager.setIMEI(imei);

        // getToken returns null until the Firebase instance token has been generated, so fcmId can
        // be null here; initWsToValidateUser repeats the fetch before each code request.
        fcmId = FirebaseInstanceId.getInstance().getToken();
        preManager.setFCMId(fcmId);

        //Set ClickListener
        btnGoLogin.setOnClickListener(listenerGo);
        linearGetOTP.setOnClickListener(listenerGetOTP);
        lblRegister.setOnClickListener(listenerLblRegister);
        linearPolicies.setOnClickListener(listenerPolicies);
        lblResend.setOnClickListener(listenerResendOTP);
        linearLogo.setOnClickListener(listenerFooter);
        // Called right after the views are found, but its body runs only after layout, through
        // View.post.
        startMsAnimation();

        // The 18 images and their 18 captions are paired by index, so reordering one array without
        // the other mismatches image and caption.
        imageArray = new int[18];
        imageArray[0] = R.drawable.ic_doodle_two;
        imageArray[1] = R.drawable.ic_doodle_seven;
        imageArray[2] = R.drawable.ic_doodle_three;
        imageArray[3] = R.drawable.ic_doodle_four;
        imageArray[4] = R.drawable.ic_doodle_five;
        imageArray[5] = R.drawable.ic_doodle_six;
        imageArray[6] = R.drawable.ic_doodle_one;
        imageArray[7] = R.drawable.ic_doodle_eight;
        imageArray[8] = R.drawable.ic_doodle_ten;
        imageArray[9] = R.drawable.ic_doodle_eleven;
        imageArray[10] = R.drawable.ic_doodle_twelve;
        imageArray[11] = R.drawable.ic_doodle_thirteen;
        imageArray[12] = R.drawable.ic_doodle_fourteen;
        imageArray[13] = R.drawable.ic_doodle_fifteen;
        imageArray[14] = R.drawable.ic_doodle_sixteen;
        imageArray[15] = R.drawable.ic_doodle_seventeen;
        imageArray[16] = R.drawable.ic_doodle_eighteen;
        imageArray[17] = R.drawable.ic_doodle_nineteen;

        imageArrayText = new String[18];
        imageArrayText[0] = "Keep charge your battery";
        imageArrayText[1] = "Reminder for service after periodic time";
        imageArrayText[2] = "Vehicle service";
        imageArrayText[3] = "Taking care of your vehicle";
        imageArrayText[4] = "Vehicle maintenance";
        imageArrayText[5] = "Easy pick up and drop from your location";
        imageArrayText[6] = "Keeping your vehicle up to date";
        imageArrayText[7] = "Axcel";
        imageArrayText[8] = "Insurance for your vehicle";
        imageArrayText[9] = "Vehicle washing";
        imageArrayText[10] = "Always support your vehicle problems";
        imageArrayText[11] = "Vehicle service with well experienced service advisers";
        imageArrayText[12] = "Break service";
        imageArrayText[13] = "Zero hidden charges on job card";
        imageArrayText[14] = "Vehicle service";
        imageArrayText[15] = "Quality vechicle service with advanced equipments";
        imageArrayText[16] = "Digital checkpoint list of vehicle";
        imageArrayText[17] = "Keeping your vehicle neat and clean";

        // Bounds for the carousel bounce: with 18 entries the cursor runs from 0 to 17.
        startIndex = 0;
        endIndex = 17;

        // Starts the carousel chain. Each call schedules the next one, so this single call keeps
        // the carousel going.
        nextImage();
    }

    /**
     * Shows entry currentIndex with a one-second flip, then advances the cursor and, after 3 s,
     * shows the next entry or turns round. Trace: showing 17 leaves currentIndex at 18, which
     * exceeds endIndex. It is stepped back to 17 and previousImage shows 17 again before moving
     * down, so the last image stays for two ticks.
     */
    public void nextImage(){
        imgDoodle.setImageResource(imageArray[currentIndex]);
        lblImageArrayHint.setText(imageArrayText[currentIndex]);

        YoYo.with(Techniques.FlipInX).duration(1000).playOn(imgDoodle);
        YoYo.with(Techniques.FlipInX).duration(1000).playOn(lblImageArrayHint);

        currentIndex ++;
        //Postdelay for animation
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The cursor is already one past the displayed entry, so the overflow check uses
                // greater-than rather than equality.
                if(currentIndex > endIndex){
                    currentIndex--;
                    previousImage();
                }else{
                    nextImage();
                }
            }
        },3000);
    }
    /**
     * Mirror of nextImage moving downward: shows currentIndex, decrements it and, after 3 s,
     * continues down or turns round. Showing 0 leaves currentIndex at -1, below startIndex. It is
     * bumped back to 0 and nextImage shows entry 0 again, so the first image also gets two ticks.
     */
    public void previousImage(){
        imgDoodle.setImageResource(imageArray[currentIndex]);
        lblImageArrayHint.setText(imageArrayText[currentIndex]);

        YoYo.with(Techniques.FlipInX).duration(1000).playOn(imgDoodle);
        YoYo.with(Techniques.FlipInX).duration(1000).playOn(lblImageArrayHint);

        currentIndex--;
        //Postdelay for animation
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(currentIndex < startIndex){
                    currentIndex++;
                    nextImage();
                }else{
                    previousImage();
                }
            }
        },3000);
    }


    //Go Button ClickListener
    private View.OnClickListener listenerGo = new View.OnClickListener() {
        // Runs the 4-character check, then compares the typed code with the one stored by the last
        // successful validation call. Only an exact match reaches initWsForLogin, which sends the
        // stored code rather than the field text.
        @Override
        public void onClick(View v) {

            if (checkValidationToLogin()) {
                // The comparison is posted to the main-thread queue, so it runs after the current
                // click dispatch returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (txtOTP.getText().toString().equals(preManager.getOTP())) {
                            initWsForLogin();
                        } else {
                            Snackbar.make(relativeLayout, "Please, enter valid OTP.", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    };

    private View.OnClickListener listenerLblRegister = new View.OnClickListener() {
        // Opens SignUpActivity with no extras, so the sign-up screen starts without a prefilled
        // number.
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener listenerGetOTP = new View.OnClickListener() {
        // After the number passes validation, hides the keyboard and shows the OTP panel at once,
        // before the server has answered; initWsToValidateUser hides the panel again on any
        // failure. mobileNo is captured at this moment, so a later resend uses this number even if
        // the field is edited.
        @Override
        public void onClick(View v) {
            if (checkValidationToGetOTP()) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(relativeLayout.getWindowToken(), 0);
                linearOTP.setVisibility(View.VISIBLE);
                linearLogo.setVisibility(View.GONE);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mobileNo = txtMobile.getText().toString().trim();
                        initWsToValidateUser(txtMobile.getText().toString().trim());
                    }
                });
            }
        }
    };

    private View.OnClickListener listenerPolicies = new View.OnClickListener() {
        // Opens the terms page in an external browser through an ACTION_VIEW intent.
        @Override
        public void onClick(View v) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://203.0.113.10/DeltaiAutoServiceWeb/Login/TermsAndCondition"));
            startActivity(browserIntent);
        }
    };

    private View.OnClickListener listenerResendOTP = new View.OnClickListener() {
        // Hides the OTP panel and requests a new code for the number captured at the last Get OTP
        // press. A successful answer shows the panel again and starts a new 120-second countdown.
        @Override
        public void onClick(View v) {
            linearOTP.setVisibility(View.GONE);
            initWsToValidateUser(mobileNo);
        }
    };

    private View.OnClickListener listenerFooter = new View.OnClickListener() {
        // Opens an external web page through ACTION_VIEW when the footer logo is tapped.
        @Override
        public void onClick(View v) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example"));
            startActivity(browserIntent);
        }
    };

    /**
     * Accepts only a trimmed OTP of exactly 4 characters: " 1234 " passes and "123" fails. Digit
     * content is not checked here, and on failure the field is focused and shows an inline error.
     */
    private boolean checkValidationToLogin() {
        if (txtOTP.getText().toString().trim().isEmpty() || txtOTP.getText().toString().trim().equalsIgnoreCase("")) {
            txtOTP.requestFocus();
            txtOTP.setError("Enter OTP");
            return false;
        } else if (txtOTP.getText().toString().trim().length() != 4) {
            txtOTP.requestFocus();
            txtOTP.setError("Enter valid OTP");
            return false;
        }
        return true;
    }

    /**
     * Checks three rules in order: non-empty after trimming, exactly 10 characters, policies
     * ticked. The first failing rule reports its problem and returns false. The length test uses
     * the untrimmed text, so " 0123456789" (11 characters) fails as invalid even though it trims
     * to 10.
     */
    private boolean checkValidationToGetOTP() {
        if (txtMobile.getText().toString().trim().isEmpty() || txtMobile.getText().toString().trim().equalsIgnoreCase("")) {
            txtMobile.requestFocus();
            txtMobile.setError("Enter mobile");
            return false;
        } else if (txtMobile.getText().toString().length() != 10) {
            txtMobile.requestFocus();
            txtMobile.setError("Enter valid mobile");
            return false;
        } else {
            if (cbPolicies.isChecked()) {
                return true;
            } else {
                lblPolicies.setTextColor(Color.RED);
                // Restores the theme colour after 500 ms, so the red flash needs no later cleanup.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lblPolicies.setTextColor(getResources().getColor(R.color.themeBlue));
                    }
                }, 500);
                Snackbar.make(relativeLayout, "Please accepts terms and policies", Snackbar.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    /**
     * Returns true only when all six permissions are granted; any single denial makes it false.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
        int result0 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        int result3 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int result4 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);

        return result == PackageManager.PERMISSION_GRANTED &&
                result0 == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED &&
                result2 == PackageManager.PERMISSION_GRANTED &&
                result3 == PackageManager.PERMISSION_GRANTED &&
                result4 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests all six permissions together whenever any one is missing, under
     * REQUEST_PERMISSION_READ_PHONE_STATE. READ_PHONE_STATE is listed first, so its answer lands
     * at grantResults[0], the slot onRequestPermissionsResult inspects.
     */
    public void checkAllPermission() {
        int permissionCheckPhoneState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        int writePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStoragePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        int coarseLocation = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocation = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissionCheckPhoneState != PackageManager.PERMISSION_GRANTED
                || writePermission != PackageManager.PERMISSION_GRANTED
                || readStoragePermission != PackageManager.PERMISSION_GRANTED
                || cameraPermission != PackageManager.PERMISSION_GRANTED
                || coarseLocation != PackageManager.PERMISSION_GRANTED
                || fineLocation != PackageManager.PERMISSION_GRANTED
                ) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSION_READ_PHONE_STATE);
        }
    }

    /**
     * Requests the same six permissions under PERMISSION_REQUEST_CODE. The catch shows a Snackbar
     * only if requestPermissions itself throws.
     */
    private void requestPermission() {
        try {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    }, PERMISSION_REQUEST_CODE);
        }catch (Exception e){
            Snackbar.make(relativeLayout, "Please grant permission", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a blocking progress dialog, sends the mobile number to validateUser, and branches
     * first on the HTTP code and then on the "status" string in the JSON body. Every branch
     * dismisses the dialog, and every error branch hides the OTP panel. HTTP errors and network
     * failures offer a Retry action that calls this method again with the same number.
     */
    private void initWsToValidateUser(final String mobile) {
        // Fetches the push token again when the stored one is null, empty or the literal text
        // "null", so a token that arrived after init is picked up before login.
        if (TextUtils.isEmpty(fcmId) || fcmId.equalsIgnoreCase("") || fcmId.equalsIgnoreCase("null") || fcmId == null) {
            fcmId = FirebaseInstanceId.getInstance().getToken();
            preManager.setFCMId(fcmId);
        }
        // The final false makes the dialog non-cancelable, so only the dismiss calls in the
        // callback branches below remove it.
        final ProgressDialog progressDialog = ProgressDialog.show(LoginActivity.this, "Getting OTP", "Please wait", false, false);
        final ApiInterface apiInterface = APIClient.getClient("https://203.0.113.10/DeltaiAutoServiceAPI/API/").create(ApiInterface.class);
        final Call<ResponseBody> call = apiInterface.validateUser(mobile);
        Log.d(TAG, "-------------------------------------------------------------------------------");
        Log.d(TAG, "initWsToValidateUser: Mobile --> " + mobile);
        Log.d(TAG, "-------------------------------------------------------------------------------");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "initWSToGetCities onResponse: " + response.code());
                // The HTTP code and the server's own "status" field are separate: a 200 response
                // can still carry "209" or another status in its body.
                switch (response.code()) {
                    case 200:
                        try {
                            String responseStr = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseStr);
                            switch (jsonObject.getString("status")) {
                                // Status "200" carries the one-time code in "result". It is stored
                                // with the mobile number so the login call and the SMS callback
                                // can read both back from PrefManager.
                                case "200":
                                    otp = jsonObject.getString("result");
                                    linearOTP.setVisibility(View.VISIBLE);
                                    preManager.setOTP(otp);
                                    preManager.setMobile(mobile);
                                    // Resend stays hidden for the whole countdown. The timer below
                                    // re-enables Get OTP and register only when it ends.
                                    lblResend.setVisibility(View.GONE);
                                    // 120000 ms in 1000 ms ticks gives a 120-second countdown;
                                    // after 30 ticks the label reads about 90. Each tick
                                    // re-applies the disabled state to Get OTP and register.
                                    new CountDownTimer(120000, 1000) {

                                        @SuppressLint("SetTextI18n")
                                        public void onTick(long millisUntilFinished) {
                                            linearGetOTP.setBackgroundColor(Color.parseColor("#ACACAC"));
                                            linearGetOTP.setEnabled(false);
                                            linearGetOTP.setClickable(false);
                                            lblRegister.setBackgroundColor(Color.parseColor("#ACACAC"));
                                            lblRegister.setEnabled(false);
                                            lblRegister.setClickable(false);
                                            lblTime.setText("Seconds remaining: " + millisUntilFinished / 1000);
                                        }

                                        @SuppressLint("SetTextI18n")
                                        public void onFinish() {
                                            linearGetOTP.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                            linearGetOTP.setEnabled(true);
                                            linearGetOTP.setClickable(true);
                                            lblRegister.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                            lblRegister.setEnabled(true);
                                            lblRegister.setClickable(true);
                                            lblTime.setText("Didn't get OTP, ");
                                            lblResend.setVisibility(View.VISIBLE);
                                        }
                                    }.start();
                                    // Starts listening for the code SMS only after a code has been
                                    // issued, so the receiver callback registered in onCreate has
                                    // a stored OTP to read.
                                    startSmsRetriever();
                                    Utils.dismissDialog(progressDialog);
                                    break;
                                // Status "209" leads to the sign-up offer, with the number carried
                                // over into openRegisterDialog.
                                case "209":
                                    Utils.dismissDialog(progressDialog);
                                    linearOTP.setVisibility(View.GONE);
                                    openRegisterDialog(mobile);
                                    break;
                                // Any other status shows the server's "message" text. If "message"
                                // is absent, getString throws a JSONException, which the catch
                                // below handles.
                                default:
                                    Utils.dismissDialog(progressDialog);
                                    linearOTP.setVisibility(View.GONE);
                                    Snackbar.make(relativeLayout, jsonObject.getString("message"), Snackbar.LENGTH_LONG).show();
                                    break;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                            linearOTP.setVisibility(View.GONE);
                            Toast.makeText(LoginActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                            linearOTP.setVisibility(View.GONE);
                            Toast.makeText(LoginActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // 400, 404, 500 and every other non-200 code share one message and a Retry
                    // that reuses the same mobile number.
                    case 400:
                    case 404:
                    case 500:
                        Utils.dismissDialog(progressDialog);
                        linearOTP.setVisibility(View.GONE);
                        Snackbar.make(relativeLayout, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_LONG)
                                .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initWsToValidateUser(mobile);
                                    }
                                }).show();
                        break;
                    default:
                        Utils.dismissDialog(progressDialog);
                        linearOTP.setVisibility(View.GONE);
                        Snackbar.make(relativeLayout, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_LONG)
                                .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initWsToValidateUser(mobile);
                                    }
                                }).show();
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.dismissDialog(progressDialog);
                linearOTP.setVisibility(View.GONE);
                Snackbar.make(relativeLayout, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_LONG)
                        .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initWsToValidateUser(mobile);
                            }
                        }).show();

            }
        });
    }

    /**
     * Sends the stored mobile, push token, device id and stored OTP to getLogIn. On status "200",
     * each element of the "result" array writes its fields into PrefManager and starts
     * ResultActivity with Key "LogInActivity", then finishes this activity. With several elements,
     * later ones overwrite the same keys. An empty array only dismisses the dialog and shows
     * nothing.
     */
    private void initWsForLogin() {
        final ProgressDialog progressDialog = ProgressDialog.show(LoginActivity.this, "Logging you in", "Please wait...", false, false);
        final ApiInterface apiInterface = APIClient.getClient("https://203.0.113.10/DeltaiAutoServiceAPI/API/").create(ApiInterface.class);
        // The OTP comes from PrefManager, not from txtOTP. Both the Go button, after its match
        // check, and the SMS callback rely on that stored value.
        final Call<ResponseBody> call = apiInterface.getLogIn(
                preManager.getMobile(),
                fcmId,
                imei,
                preManager.getOTP()
        );
        Log.d(TAG, "Mobile  --> " + preManager.getMobile());
        Log.d(TAG, "FCMId   --> " + fcmId);
        Log.d(TAG, "IMEI    --> " + imei);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "initWSToGetCities onResponse: " + response.code());
                switch (response.code()) {
                    case 200:
                        try {
                            // A 200 response without a body is reported the same way as a
                            // connection problem.
                            if (response.body() != null) {
                                String responseStr = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseStr);
                                switch (jsonObject.getString("status")) {
                                    case "200":
                                        Utils.dismissDialog(progressDialog);
                                        // getJSONArray throws a JSONException if "result" is not
                                        // an array, and a missing key in an element throws before
                                        // that element is stored. Either case lands in the catch
                                        // below with a toast.
                                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonChildObject = jsonArray.getJSONObject(i);
                                            String uID = jsonChildObject.getString("ClientId");
                                            String user = jsonChildObject.getString("Name");
                                            String email = jsonChildObject.getString("EmailId");
                                            String mobile = jsonChildObject.getString("MobileNo");
                                            String city = jsonChildObject.getString("City");
                                            String gender = jsonChildObject.getString("Gender");
                                            String locCnt = jsonChildObject.getString("ClientLocationCnt");
                                            String vehiCnt = jsonChildObject.getString("ClientVehicleCnt");
                                            String promoCode = jsonChildObject.getString("ReferralCode");
                                            String lat = jsonChildObject.getString("GLat");
                                            String lng = jsonChildObject.getString("GLang");

                                            preManager.setUserId(uID);
                                            preManager.setName(user);
                                            preManager.setEmail(email);
                                            preManager.setMobileNo(mobile);
                                            preManager.setCity(city);
                                            preManager.setGender(gender);
                                            preManager.setLoginFirstTime(true);
                                            preManager.setVehicleCount(vehiCnt);
                                            preManager.setLocationCount(locCnt);
                                            preManager.setPromoCode(promoCode);
                                            preManager.setGLat(lat);
                                            preManager.setGLong(lng);

                                            // "Key" tells ResultActivity which screen opened it,
                                            // and finish removes the login screen from the back
                                            // stack.
                                            Bundle bundle =  new Bundle();
                                            bundle.putString("Key","LogInActivity");
                                            Intent intent = new Intent(LoginActivity.this, ResultActivity.class);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();
                                        }
                                        break;
                                    // "209" and every other status both show the server's
                                    // "message" text.
                                    case "209":
                                        Utils.dismissDialog(progressDialog);
                                        Snackbar.make(relativeLayout, jsonObject.getString("message"), Snackbar.LENGTH_LONG).show();
                                        break;
                                    default:
                                        Utils.dismissDialog(progressDialog);
                                        Snackbar.make(relativeLayout, jsonObject.getString("message"), Snackbar.LENGTH_LONG).show();
                                        break;
                                }
                            } else {
                                Utils.dismissDialog(progressDialog);
                                Snackbar.make(relativeLayout, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_LONG).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                            Toast.makeText(LoginActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                            Toast.makeText(LoginActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 400:
                    case 404:
                    case 500:
                        Utils.dismissDialog(progressDialog);
                        Snackbar.make(relativeLayout, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_LONG)
                                .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                        break;
                    default:
                        Utils.dismissDialog(progressDialog);
                        Snackbar.make(relativeLayout, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_LONG)
                                .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.dismissDialog(progressDialog);
                Snackbar.make(relativeLayout, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_LONG)
                        .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Handles only the batch request from checkAllPermission. When READ_PHONE_STATE at
     * grantResults[0] is granted, init runs again to finish the setup it skipped. When it is
     * denied but a rationale may still be shown, all six permissions are requested again. After a
     * permanent denial, or an empty result from a cancelled request, nothing happens and the
     * screen stays without listeners.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_READ_PHONE_STATE:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    init();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    checkAllPermission();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Starts the Play services SMS Retriever, which waits up to five minutes for one matching
     * message and reports it by broadcast. Both listeners here are empty, so a failure to start is
     * silent and the code then has to be typed.
     */
    public void startSmsRetriever() {
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    /**
     * Shows a dialog with the unregistered number. The positive choice clears the mobile field and
     * opens SignUpActivity with the number under "BundleMobileNo", the same key init reads. The
     * negative choice only dismisses; the dialog is cancelable, so back or an outside tap also
     * just closes it.
     */
    public void openRegisterDialog(final String mobileNo){
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_register, null);
        MaterialStyledDialog.Builder dialog = new MaterialStyledDialog.Builder(this);
        dialog.setHeaderColor(R.color.ggreen);
        dialog.setIcon(R.drawable.ic_warning);
        dialog.withIconAnimation(true);
        dialog.setCancelable(true);
        dialog.setCustomView(view);
        TextView lblMobileNo = view.findViewById(R.id.lblMobileNoRegDialog);
        TextView lblPositive = view.findViewById(R.id.lblPositiveDialog);
        TextView lblNegative = view.findViewById(R.id.lblNegativeDialog);
        lblMobileNo.setText(mobileNo);
        final MaterialStyledDialog mDialog = dialog.build();
        lblPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                txtMobile.setText("");
                Bundle bundle = new Bundle();
                bundle.putString("BundleMobileNo",mobileNo);
                Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        lblNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Posts to relativeMain so the reveal runs after layout, when getWidth and getHeight are no
     * longer 0. The circle grows from the point given by the view's left and top offsets to the
     * diagonal length, so it covers the whole view; a 1080 by 1920 view gives a radius of about
     * 2202. Below API 21 no animation runs and the view simply appears.
     */
    public void startMsAnimation() {
        relativeMain.post(new Runnable() {
            @Override
            public void run() {
                int cx = relativeMain.getLeft();
                int cy = relativeMain.getTop();
                int finalRadius = (int) Math.hypot(relativeMain.getWidth(), relativeMain.getHeight());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Animator anim =
                            ViewAnimationUtils.createCircularReveal(
                                    relativeMain,
                                    cx,
                                    cy,
                                    0,
                                    finalRadius);
                    anim.start();
                }
            }
        });
    }

}
