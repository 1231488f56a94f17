/*
 * Runs the new-user registration screen. It collects name, birth date, gender, mobile, an optional
 * e-mail, city, address, pin code and referral code, plus company and GST details for corporate
 * sign-ups, and posts them to the sign-up endpoint. On start it fetches the city list and the
 * sign-up types over Retrofit, defaulting to Personal and preselecting one city. Pressing register
 * validates the form, asks for confirmation when the age is under 15, checks any referral code,
 * and only then sends the sign-up call. City and sign-up type live in PrefManager; gender, age and
 * the birth-date text live in fields shared by the listeners.
 */
package delta.com.deltaiautoservice.Activities;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import delta.com.deltaiautoservice.Adapters.SignUpTypeAdapter;
import delta.com.deltaiautoservice.Fragments.SmallerAgeFragment;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Interface.SignUpTypeInterface;
import delta.com.deltaiautoservice.Interface.SmallerAgeInterface;
import delta.com.deltaiautoservice.Pojo.City;
import delta.com.deltaiautoservice.Pojo.SignUpType;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;
import delta.com.deltaiautoservice.WebService.APIClient;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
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
 * All form state sits in view fields and a few plain fields, and every network callback writes
 * straight to these views, so init() must bind them before any request is made.
 */
public class SignUpActivity extends AppCompatActivity {

    private static final String TAG = "SignUpActivity";

    /**
     * Carries the chosen city id and name and the sign-up type between the listeners and
     * initWsForSignUp, which reads the city name and type id back from here rather than from the
     * views.
     */
    private PrefManager prefManager;

    private LinearLayout linearRegister, linearDetails, linearInnerDetails,
            linearGSTInfo, linearName, linearMobile, linearEmail, linearRefCode;
    private TextView lblValidatePromoCode, lblPromoCodeResult, lblGender,
            lblCorporate, lblPersonal;
    private EditText txtName, txtEmail, txtMobile, txtCity, txtLandMark, txtPincode,
            txtRefCode, txtBirthDate, txtCompanyName, txtGSTNo;
    private ImageView imgMale, imgFemale;
    private RelativeLayout relativeSingUp;

    /**
     * mYear, mMonth and mDay seed the date picker and are never changed after a pick. currentAge
     * is set only when a date is picked and stays 0 until then, but checkValidation requires
     * non-empty birth-date text before listenerReg compares the age.
     */
    private int mYear, mMonth, mDay, currentAge;
    /**
     * Filled by initWSToGetCities and shown by the city search dialog; each successful fetch
     * appends rows without clearing the list first.
     */
    private ArrayList<City> listCity = new ArrayList<>();
    /**
     * strFromDate holds the last formatted birth date. gender stays empty until an icon is tapped,
     * and checkValidation treats empty as not chosen.
     */
    private String strFromDate = "", gender = "";

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // Initializing the status bar
        Utils.initStatusBar(this);

        // Initializing the toolbar
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.BLACK);
        mToolbar.setTitle("Sign up (New user)");

        setSupportActionBar(mToolbar);

        // getSupportActionBar can return null, so the up arrow is enabled only when an action bar
        // exists; the press itself is handled in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        prefManager = new PrefManager(SignUpActivity.this);
        // Drops a city stored on an earlier visit, so the name sent at sign-up comes only from
        // this screen's picker or from the default chosen while the cities load.
        prefManager.clearPrefByKey("SingedUpCityId");
        prefManager.clearPrefByKey("SingedUpCityName");

        // Adding custom font using calligraphy
        Calligrapher mCalligraphy;
        mCalligraphy = new Calligrapher(SignUpActivity.this);
        mCalligraphy.setFont(SignUpActivity.this, "EncodeSans-Regular.ttf", true);

        // The picker opens on today's month and day in the fixed year 1985; mMonth stays 0-based
        // as Calendar returns it, which is what DatePickerDialog expects.
        final Calendar c = Calendar.getInstance();
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mYear = 1985;

        // Runs after setContentView and after prefManager exists, because init binds views,
        // attaches listeners and writes the default sign-up type through prefManager.
        init();
    }


    /**
     * Binds every view, attaches the listeners, prefills the mobile from the launching intent,
     * then starts the two lookups and the delayed reveal animation.
     */
    private void init() {
        linearRegister = findViewById(R.id.linearRegisterSignUp);
        txtName = findViewById(R.id.txtNameSignUp);
        txtEmail = findViewById(R.id.txtEmailSignUp);
        txtMobile = findViewById(R.id.txtMobileSignUp);
        txtCity = findViewById(R.id.txtCitySignUp);
        txtLandMark = findViewById(R.id.txtLandMarkSignUp);
        txtPincode = findViewById(R.id.txtPinCodeSignUp);
        txtRefCode = findViewById(R.id.txtRefCodeSignUp);
        txtBirthDate = findViewById(R.id.txtBirthDateSignUp);
        imgMale = findViewById(R.id.imgManSignUp);
        imgFemale = findViewById(R.id.imgWomanSignUp);
        lblPromoCodeResult = findViewById(R.id.lblPromoCodeResultRegister);
        lblValidatePromoCode = findViewById(R.id.lblValidatePromoCodeRegister);
        relativeSingUp = findViewById(R.id.relativeSingUp);
        lblGender = findViewById(R.id.lblGenderSignUp);

        linearGSTInfo = findViewById(R.id.linearGSTInfo);
        txtCompanyName = findViewById(R.id.txtCompanyNameSignUp);
        txtGSTNo = findViewById(R.id.txtGSTNoSignUp);
        lblCorporate = findViewById(R.id.lblLoginTypeCorporate);
        lblPersonal = findViewById(R.id.lblLoginTypePersonal);
        RecyclerView recyclerViewSignUpType = findViewById(R.id.recyclerViewSignUpType);
        linearDetails = findViewById(R.id.linearDetailsSignUp);
        linearInnerDetails = findViewById(R.id.linearInnerDetails);
        linearName = findViewById(R.id.linearNameSignUp);
        linearMobile = findViewById(R.id.linearMobileSignUp);
        linearEmail = findViewById(R.id.linearEmailSignUp);
        linearRefCode = findViewById(R.id.linearRefSignUp);

        // Capitalises the words of the name. The AllCaps filter upper-cases the referral code as
        // it is typed, so both validation and sign-up receive it in upper case.
        txtName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        txtRefCode.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        //setting horizontal layout manager
        recyclerViewSignUpType.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));

        // Prefilling the mobile number passed in the extras
        Bundle mBundle = getIntent().getExtras();

        // Extras are optional. When present, BundleMobileNo prefills the mobile field; if that key
        // is missing, setText gets null and the field shows empty.
        if (mBundle != null) {
            String mobile = mBundle.getString("BundleMobileNo");
            txtMobile.setText(mobile);
        }

        linearRegister.setOnClickListener(listenerReg);
        txtCity.setOnClickListener(listenerCity);
        lblValidatePromoCode.setOnClickListener(listenerValidatePromoCode);
        txtBirthDate.setOnClickListener(listenerBirthDate);
        imgMale.setOnClickListener(listenerGender);
        imgFemale.setOnClickListener(listenerGender);

        lblPersonal.setOnClickListener(listenerLoginType);
        lblCorporate.setOnClickListener(listenerLoginType);

        // Only name, e-mail and referral code get the focus highlight from listenerFocus.
        txtName.setOnFocusChangeListener(listenerFocus);
        txtEmail.setOnFocusChangeListener(listenerFocus);
        txtRefCode.setOnFocusChangeListener(listenerFocus);

        // Personal is the default, so a user who never touches the type selector signs up as
        // Personal.
        prefManager.setSingUpType("Personal");

        // Posting runs the connectivity check and both requests after init returns. Without a
        // connection neither list loads, and the city dialog then opens on an empty list.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ConnectionDetector cd = new ConnectionDetector(SignUpActivity.this);
                if (cd.isInternetConnected()) {
                    initWSToGetCities();
                    initWSToGetSignUpType(recyclerViewSignUpType);
                } else {
                    Snackbar.make(relativeSingUp, "Please check your internet connection", Snackbar.LENGTH_LONG).show();
                }
            }

        });

        // Delayed 500 ms so linearDetails has been laid out. Before layout its width and height
        // read 0, which would give the reveal a zero radius.
        linearDetails.postDelayed(new Runnable() {
            @Override
            public void run() {
                startMsAnimation();
            }
        }, 500);
    }

    /**
     * Validation comes first. A picked age of 14 then opens the under-15 sheet, while an age of 15
     * goes straight to registerUser.
     */
    private View.OnClickListener listenerReg = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (checkValidation()) {
                if (currentAge < 15) {
                    showAlertForSmallerAge();
                } else {
                    registerUser();
                }
            }
        }
    };

    /**
     * Opens a searchable list over listCity. Picking an item stores its id and name in preferences
     * and shows the name; the stored name is what initWsForSignUp sends.
     */
    private View.OnClickListener listenerCity = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new SimpleSearchDialogCompat<>(SignUpActivity.this, "City",
                    "Search cities", null, listCity,
                    new SearchResultListener<City>() {
                        @Override
                        public void onSelected(BaseSearchDialogCompat dialog, City item, int position) {
                            dialog.dismiss();
                            // Setting city
                            prefManager.setSignedUpCityId(item.getCityId());
                            prefManager.setSignedUpCityName(item.getCity());
                            txtCity.setText(item.getCity());
                        }
                    }).show();
        }
    };

    private View.OnClickListener listenerValidatePromoCode = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A code of only spaces trims to empty and is refused with a field error. NotDirect
            // makes the callback only report the result and never continue to sign-up.
            if (!txtRefCode.getText().toString().trim().isEmpty() &&
                    !txtRefCode.getText().toString().trim().equalsIgnoreCase("")) {
                initWSToValidatePromoCode(txtRefCode.getText().toString().trim(), "NotDirect");
            } else {
                txtRefCode.requestFocus();
                txtRefCode.setError("Please enter referral code !");
            }
        }
    };

    private View.OnClickListener listenerBirthDate = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker reports a 0-based month; it is shifted to 1-based before naming the month
            // and before getAge, which shifts it back for Calendar.
            DatePickerDialog datepickerdialog = new DatePickerDialog(SignUpActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    int m = monthOfYear + 1;
                    String mm = String.valueOf(m);
                    String pMon = Utils.getMonthName(mm);

                    // Builds day, month name and year joined by hyphens; picking day 5 in the
                    // third month of year Y gives 5, then whatever Utils.getMonthName returns for
                    // "3", then Y. initWsForSignUp sends this text as the birth date.
                    strFromDate = dayOfMonth + "-" + pMon + "-" + year;

                    // The field text and the age both come from the same picked values, so picking
                    // again replaces both together.
                    txtBirthDate.setText(strFromDate);

                    // Getting age
                    currentAge = Integer.parseInt(getAge(year, m, dayOfMonth));

                }
            }, mYear, mMonth, mDay);
            // Reopening always starts from the initial date, because mYear, mMonth and mDay are
            // not updated from the last pick.
            datepickerdialog.show();
        }
    };

    /**
     * Sets gender to the exact spellings initWsForSignUp compares against, highlights the tapped
     * icon with the primary colour and clears the other icon's background.
     */
    @SuppressLint({"SetTextI18n"})
    private View.OnClickListener listenerGender = new View.OnClickListener() {
        @SuppressLint({"SetTextI18n"})
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgManSignUp:
                    gender = "Male";
                    imgMale.setBackground(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                    imgFemale.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    lblGender.setText("Male");
                    break;

                case R.id.imgWomanSignUp:
                    gender = "Female";
                    imgMale.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    imgFemale.setBackground(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                    lblGender.setText("Female");
                    break;
            }
        }
    };

    /**
     * Each label stores its type in PrefManager and shows the GST block only for Corporate.
     * initWsForSignUp decides from that block's visibility whether to send company and GST values,
     * so the type and the visibility must always change together.
     */
    private View.OnClickListener listenerLoginType = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lblLoginTypePersonal:
                    prefManager.setSingUpType("Personal");
                    linearGSTInfo.setVisibility(View.GONE);
                    lblCorporate.setTypeface(null, Typeface.NORMAL);
                    lblPersonal.setTypeface(null, Typeface.BOLD);
                    break;
                case R.id.lblLoginTypeCorporate:
                    prefManager.setSingUpType("Corporate");
                    linearGSTInfo.setVisibility(View.VISIBLE);
                    lblCorporate.setTypeface(null, Typeface.BOLD);
                    lblPersonal.setTypeface(null, Typeface.NORMAL);
                    break;
            }
        }
    };

    /**
     * Checks fields in a fixed order and stops at the first failure, marking that field, so an
     * empty name hides every later error. Address, pin code and referral code are not checked
     * here.
     */
    private boolean checkValidation() {
        if (txtName.getText().toString().trim().isEmpty() ||
                txtName.getText().toString().trim().equalsIgnoreCase("")) {
            txtName.setError("Please, enter your name.");
            txtName.requestFocus();
            return false;
        } else if (txtBirthDate.getText().toString().trim().isEmpty() ||
                txtBirthDate.getText().toString().trim().equalsIgnoreCase("")) {
            txtBirthDate.setError("Please, select your birth date.");
            txtBirthDate.requestFocus();
            return false;
        } else if (gender.equalsIgnoreCase("")) {
            Snackbar.make(relativeSingUp, "Please, select gender", Snackbar.LENGTH_SHORT).show();
            return false;
        } else if (txtMobile.getText().toString().trim().isEmpty() ||
                txtMobile.getText().toString().trim().equalsIgnoreCase("")) {
            txtMobile.setError("Please, enter mobile.");
            txtMobile.requestFocus();
            return false;
        } else if ((txtMobile.getText().toString().trim().isEmpty() &&
                txtMobile.getText().toString().trim().equalsIgnoreCase("")) ||
                (txtMobile.getText().toString().trim().length() != 10)) {
            // A mobile reaching this branch is already non-empty, so only its length decides: 9 or
            // 11 characters fail and exactly 10 pass. The characters themselves are not checked.
            txtMobile.setError("Please, enter valid mobile.");
            txtMobile.requestFocus();
            return false;
        } else if (!(txtEmail.getText().toString().trim().isEmpty() &&
                txtEmail.getText().toString().trim().equalsIgnoreCase("")) &&
                !isValidEmail(txtEmail.getText().toString().trim())) {
            // E-mail is optional, but must be valid when entered
            txtEmail.setError("Please, enter valid e-mail.");
            // The negated pair is true only for non-empty text, so a blank e-mail skips the
            // pattern test, while any entered text must match isValidEmail.
            txtEmail.requestFocus();
            return false;
        } else if (txtCity.getText().toString().trim().isEmpty() ||
                txtCity.getText().toString().trim().equalsIgnoreCase("")) {
            // City text comes from the picker or from the default row found while loading cities.
            // If the list failed to load and nothing was picked, registration stops here.
            txtCity.setError("Please, enter city.");
            txtCity.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Method to check email is valid or not
     *
     * @param target - Email
     * @return - Value true or false
     */
    private static boolean isValidEmail(CharSequence target) {
        // TextUtils.isEmpty rejects null and empty input before the platform e-mail pattern is
        // matched against the whole text.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    /**
     * Checks a referral code behind a non-cancelable progress dialog. Type Direct means the check
     * is part of registering, so status 200 goes on to initWsForSignUp; any other type only shows
     * the outcome. Every exit path dismisses the dialog.
     */
    private void initWSToValidatePromoCode(String promoCode, final String type) {
        final ProgressDialog mProgressDialog = new ProgressDialog(SignUpActivity.this);
        mProgressDialog.setMessage("Validating referral code...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        ApiInterface apiService = APIClient.getClient("https://203.0.113.10/DeltaiAutoServiceAPI/API/").
                create(ApiInterface.class);

        Call<ResponseBody> call = apiService.isPromoCodeValid(promoCode);
        call.enqueue(new Callback<ResponseBody>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "onResponse: " + response.code());
                //noinspection ConstantConditions
                switch (response.code()) {
                    case 200:
                        try {
                            if (response.body() != null) {
                                // string() consumes the body once. The JSON status field, not the
                                // HTTP code, then picks the branch.
                                String strResponseBody = response.body().string();
                                JSONObject jObj = new JSONObject(strResponseBody);
                                String status = jObj.getString("status");

                                switch (status) {
                                    case "200":
                                        Utils.dismissDialog(mProgressDialog);
                                        // Direct marks the result as applied and continues
                                        // straight to the sign-up request.
                                        if (type.equalsIgnoreCase("Direct")) {
                                            lblPromoCodeResult.setVisibility(View.VISIBLE);
                                            lblPromoCodeResult.setText("Your promocode applied successfully.");
                                            lblPromoCodeResult.setTextColor(getResources()
                                                    .getColor(R.color.successGreen));
                                            initWsForSignUp();
                                        } else {
                                            lblPromoCodeResult.setVisibility(View.VISIBLE);
                                            lblPromoCodeResult.setText("Your promocode applied successfully.");
                                            lblPromoCodeResult.setTextColor(getResources()
                                                    .getColor(R.color.successGreen));
                                            return;
                                        }
                                        break;

                                    // Status 209, like any other non-200 status, shows the server
                                    // message in red. With Direct this ends the attempt, since
                                    // sign-up runs only on 200.
                                    case "209":
                                        Utils.dismissDialog(mProgressDialog);
                                        lblPromoCodeResult.setVisibility(View.VISIBLE);
                                        lblPromoCodeResult.setText(jObj.getString("message"));
                                        lblPromoCodeResult.setTextColor(getResources()
                                                .getColor(R.color.gred));
                                        break;

                                    default:
                                        Utils.dismissDialog(mProgressDialog);
                                        lblPromoCodeResult.setVisibility(View.VISIBLE);
                                        lblPromoCodeResult.setText(jObj.getString("message"));
                                        lblPromoCodeResult.setTextColor(getResources()
                                                .getColor(R.color.gred));
                                        break;
                                }
                            } else {
                                Utils.dismissDialog(mProgressDialog);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(mProgressDialog);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(mProgressDialog);
                        }
                        break;

                    // HTTP errors only close the dialog, with no message; with Direct the
                    // registration does not proceed.
                    case 400:
                    case 404:
                    case 500:
                        Utils.dismissDialog(mProgressDialog);
                        break;

                    default:
                        Utils.dismissDialog(mProgressDialog);
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.dismissDialog(mProgressDialog);
            }
        });
    }

    /**
     * Loads cities into listCity behind a non-cancelable dialog. Each result row becomes a City
     * built from its Text and TextListId.
     */
    private void initWSToGetCities() {
        final ProgressDialog mProgressDialog = new ProgressDialog(SignUpActivity.this);
        mProgressDialog.setMessage("Getting cities...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        ApiInterface apiService = APIClient.getClient("https://203.0.113.10/DeltaiAutoServiceAPI/API/").
                create(ApiInterface.class);

        Call<ResponseBody> call = apiService.getCities("City");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "initWSToGetCities onResponse: " + response.code());
                //noinspection ConstantConditions
                switch (response.code()) {
                    case 200:
                        try {
                            if (response.body() != null) {
                                String strResponseBody = response.body().string();
                                JSONObject jObj = new JSONObject(strResponseBody);
                                String status = jObj.getString("status");

                                switch (status) {
                                    case "200":
                                        JSONArray jsonArray = jObj.getJSONArray("result");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject tempObj = jsonArray.getJSONObject(i);
                                            String text = tempObj.getString("Text");
                                            String textListId = tempObj.getString("TextListId");

                                            City city = new City(text, textListId);
                                            listCity.add(city);

                                            // A row whose Text matches palanpur in any case is
                                            // stored as the chosen city and shown, so the field
                                            // and preferences are filled without opening the
                                            // picker.
                                            if (text.equalsIgnoreCase("palanpur")) {
                                                // Setting city
                                                prefManager.setSignedUpCityId(textListId);
                                                prefManager.setSignedUpCityName(text);
                                                txtCity.setText(text);
                                            }
                                        }
                                        // Dismissed only after the whole array is read. A
                                        // JSONException partway through still closes the dialog in
                                        // the catch, and rows read before it stay in listCity.
                                        Utils.dismissDialog(mProgressDialog);
                                        break;

                                    case "209":
                                        Utils.dismissDialog(mProgressDialog);
                                        Snackbar.make(relativeSingUp, jObj.getString("message"),
                                                Snackbar.LENGTH_LONG).show();
                                        break;

                                    default:
                                        Utils.dismissDialog(mProgressDialog);
                                        Snackbar.make(relativeSingUp, jObj.getString("message"),
                                                Snackbar.LENGTH_LONG).show();
                                        break;
                                }
                            } else {
                                Utils.dismissDialog(mProgressDialog);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(mProgressDialog);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(mProgressDialog);
                        }
                        break;

                    case 400:
                    case 404:
                    case 500:
                        Utils.dismissDialog(mProgressDialog);
                        Toast.makeText(SignUpActivity.this,
                                "Server is not in connection.Please Try Again Later.",
                                Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        Utils.dismissDialog(mProgressDialog);
                        break;

                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.dismissDialog(mProgressDialog);
            }
        });
    }

    /**
     * Fetches sign-up types with no dialog and fills the horizontal list only on HTTP 200 with
     * status 200. Other answers and parse errors leave the list empty silently; only a transport
     * failure shows a snackbar.
     */
    private void initWSToGetSignUpType(final RecyclerView recyclerViewSignUpType) {
        ApiInterface apiService = APIClient.getClient("https://203.0.113.10/DeltaiAutoServiceAPI/API/").
                create(ApiInterface.class);
        apiService.getSignUpType().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    if (response.code() == 200 && response.body() != null) {
                        JSONObject jObj = new JSONObject(response.body().string());
                        if (jObj.getString("status").equals("200")) {
                            JSONArray jsonArray = jObj.getJSONArray("result");
                            List<SignUpType> listSignUpType = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject tempObj = jsonArray.getJSONObject(i);
                                listSignUpType.add(new SignUpType(tempObj.getString("TextListId"), tempObj.getString("Text")));
                            }
                            // The chosen type also toggles the corporate fields, as its label does
                            recyclerViewSignUpType.setAdapter(new SignUpTypeAdapter(SignUpActivity.this, listSignUpType,
                                    new SignUpTypeInterface() {
                                        // performClick goes through listenerLoginType, so the
                                        // stored type and GST visibility change exactly as if the
                                        // label were tapped. Any name other than Corporate counts
                                        // as Personal.
                                        @Override
                                        public void onSingUpTypSelected(String id, String s, TextView textView) {
                                            (s.equalsIgnoreCase("Corporate") ? lblCorporate : lblPersonal).performClick();
                                        }
                                    }));
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Snackbar.make(relativeSingUp, AppConfig.MSG_ERR_SERVER, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends the registration with trimmed field text plus the stored city name and type id.
     * Reaching here means validation passed and, if a referral code was given, it was accepted.
     */
    private void initWsForSignUp() {
        ProgressDialog mProgressDialog = ProgressDialog.show(SignUpActivity.this,
                "Registration", "Please wait..", false, false);

        ApiInterface apiService = APIClient.getClient("https://203.0.113.10/DeltaiAutoServiceAPI/API/").
                create(ApiInterface.class);


        Call<ResponseBody> call;
        // The four branches differ only in the gender literal and in whether company name and GST
        // number are sent (GST block visible) or replaced by empty strings.
        if (gender.equals("Male")) {
            if (linearGSTInfo.getVisibility() == View.VISIBLE) {
                call = apiService.signUp(
                        txtName.getText().toString().trim(), // name
                        txtEmail.getText().toString().trim(), // email
                        txtMobile.getText().toString().trim(), // mobile
                        txtLandMark.getText().toString().trim(), // address
                        txtPincode.getText().toString().trim(), // zipcode
                        txtRefCode.getText().toString().trim(), // referral code
                        prefManager.getSignedUpCityName(), // city name
                        "Male",
                        txtBirthDate.getText().toString().trim(), // birth date
                        prefManager.getSingUpTypeId(),
                        txtCompanyName.getText().toString().trim(),
                        txtGSTNo.getText().toString().trim());

            } else {
                call = apiService.signUp(
                        txtName.getText().toString().trim(), // name
                        txtEmail.getText().toString().trim(), // email
                        txtMobile.getText().toString().trim(), // mobile
                        txtLandMark.getText().toString().trim(), // address
                        txtPincode.getText().toString().trim(), // zipcode
                        txtRefCode.getText().toString().trim(), // referral code
                        prefManager.getSignedUpCityName(), // city name
                        "Male",
                        txtBirthDate.getText().toString().trim(), // birth date
                        prefManager.getSingUpTypeId(), "", "");
            }
        } else {
            if (linearGSTInfo.getVisibility() == View.VISIBLE) {
                call = apiService.signUp(
                        txtName.getText().toString().trim(), // name
                        txtEmail.getText().toString().trim(), // email
                        txtMobile.getText().toString().trim(), // mobile
                        txtLandMark.getText().toString().trim(), // address
                        txtPincode.getText().toString().trim(), // zipcode
                        txtRefCode.getText().toString().trim(), // referral code
                        prefManager.getSignedUpCityName(), // city name
                        "Female",
                        txtBirthDate.getText().toString().trim(), // birth date
                        prefManager.getSingUpTypeId(),
                        txtCompanyName.getText().toString().trim(),
                        txtGSTNo.getText().toString().trim());

            } else {
                call = apiService.signUp(
                        txtName.getText().toString().trim(), // name
                        txtEmail.getText().toString().trim(), // email
                        txtMobile.getText().toString().trim(), // mobile
                        txtLandMark.getText().toString().trim(), // address
                        txtPincode.getText().toString().trim(), // zipcode
                        txtRefCode.getText().toString().trim(), // referral code
                        prefManager.getSignedUpCityName(), // city name
                        "Female",
                        txtBirthDate.getText().toString().trim(), // birth date
                        prefManager.getSingUpTypeId(), "", "");
            }
        }

        // Status 200 opens ResultActivity with a FromSignUp key and the mobile, then closes this
        // screen. Status 209 shows the message and may offer login; any other status offers a
        // retry.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "initWsForSignUp onResponse: " + response.code());
                //noinspection ConstantConditions
                switch (response.code()) {
                    case 200:
                        try {
                            if (response.body() != null) {
                                String strResponseBody = response.body().string();
                                JSONObject jObj = new JSONObject(strResponseBody);
                                String status = jObj.getString("status");

                                switch (status) {
                                    case "200":
                                        Utils.dismissDialog(mProgressDialog);
                                        Bundle mBundle = new Bundle();
                                        mBundle.putString("Key", "FromSignUp");
                                        mBundle.putString("BundleMobileNo",
                                                txtMobile.getText().toString().trim());
                                        Intent intent = new Intent(SignUpActivity.this, ResultActivity.class);
                                        intent.putExtras(mBundle);
                                        startActivity(intent);
                                        finish();
                                        break;

                                    case "209":
                                        Utils.dismissDialog(mProgressDialog);
                                        Snackbar.make(relativeSingUp, jObj.getString("message"),
                                                Snackbar.LENGTH_LONG).show();

                                        // The exact server text, compared ignoring case, decides
                                        // whether the login dialog opens; other 209 messages only
                                        // show the snackbar.
                                        if (jObj.getString("message").equalsIgnoreCase("Mobile already exists.")) {
                                            openLoginDialog(txtMobile.getText().toString().trim());
                                        }
                                        break;

                                    default:
                                        Utils.dismissDialog(mProgressDialog);
                                        // Retry calls initWsForSignUp directly, so a referral code
                                        // is not validated again on retry.
                                        Snackbar mSnackbar = Snackbar.make(relativeSingUp, jObj.getString("message"),
                                                Snackbar.LENGTH_LONG).setAction(AppConfig.KEY_RETRY,
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        initWsForSignUp();
                                                    }
                                                });
                                        mSnackbar.show();
                                        break;
                                }
                            } else {
                                // A 200 with no body is reported with the same server-unavailable
                                // toast as HTTP errors.
                                Utils.dismissDialog(mProgressDialog);
                                Toast.makeText(SignUpActivity.this,
                                        "Server is not in connection.Please Try Again Later.",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            Utils.dismissDialog(mProgressDialog);
                            e.printStackTrace();
                            Toast.makeText(SignUpActivity.this,
                                    e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            Utils.dismissDialog(mProgressDialog);
                            e.printStackTrace();
                            Toast.makeText(SignUpActivity.this,
                                    e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 400:
                    case 404:
                    case 500:
                        Utils.dismissDialog(mProgressDialog);
                        Toast.makeText(SignUpActivity.this,
                                "Server is not in connection.Please Try Again Later.",
                                Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        Utils.dismissDialog(mProgressDialog);
                        Toast.makeText(SignUpActivity.this,
                                "Server is not in connection.Please Try Again Later.",
                                Toast.LENGTH_SHORT).show();
                        break;

                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.dismissDialog(mProgressDialog);
                Toast.makeText(SignUpActivity.this,
                        t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Shows a dialog naming the mobile already registered. The positive label opens LoginActivity
     * with that number prefilled and closes sign-up; the negative label only dismisses, leaving
     * the form as filled.
     */
    private void openLoginDialog(String mobileNo) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_login, null);
        MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder
                (SignUpActivity.this);
        builder.setHeaderColor(R.color.ggreen);
        builder.setIcon(R.drawable.ic_warning);
        builder.withIconAnimation(true);
        builder.setCancelable(true);
        builder.setCustomView(view);

        TextView lblMobileNo = view.findViewById(R.id.lblMobileNoLoginDialog);
        final TextView lblPositive = view.findViewById(R.id.lblPositiveDialog);
        final TextView lblNegative = view.findViewById(R.id.lblNegativeDialog);

        lblMobileNo.setText(mobileNo);

        // The dialog is built before the button handlers are attached because each handler
        // dismisses it.
        final MaterialStyledDialog dialog = builder.build();

        lblPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Bundle mBundle = new Bundle();
                mBundle.putString("BundleMobileNo", mobileNo);
                Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
                intent.putExtras(mBundle);
                startActivity(intent);
                finish();
            }
        });

        lblNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Also called from the under-15 sheet. Posting starts the request on a later pass of the main
     * loop. A non-blank referral code is validated first with Direct, which continues to sign-up
     * only on success; without one, sign-up is sent at once.
     */
    private void registerUser() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(txtRefCode.getText().toString().trim()) &&
                        !txtRefCode.getText().toString().trim().isEmpty() &&
                        !txtRefCode.getText().toString().trim().equalsIgnoreCase("")) {
                    // Checking validity of the promocode
                    initWSToValidatePromoCode(txtRefCode.getText().toString().trim(), "Direct");
                } else {
                    initWsForSignUp();
                }
            }
        });
    }


    /**
     * While focused, the row gets an active drawable; when focus leaves, it gets a flat colour,
     * translucent grey for the grey rows and plain white for the mobile row.
     */
    private View.OnFocusChangeListener listenerFocus = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.txtNameSignUp:
                    if (hasFocus)
                        linearName.setBackground(getResources().getDrawable(R.drawable.bg_active_grey));
                    else
                        linearName.setBackgroundColor(Color.parseColor("#99e7e7e7"));
                    break;
                case R.id.txtMobileSignUp:
                    if (hasFocus)
                        linearMobile.setBackground(getResources().getDrawable(R.drawable.bg_active_white));
                    else
                        linearMobile.setBackgroundColor(Color.WHITE);
                    break;
                case R.id.txtEmailSignUp:
                    if (hasFocus)
                        linearEmail.setBackground(getResources()
                                .getDrawable(R.drawable.bg_active_grey));
                    else
                        linearEmail.setBackgroundColor(Color.parseColor("#99e7e7e7"));
                    break;
                case R.id.txtRefCodeSignUp:
                    if (hasFocus)
                        linearRefCode.setBackground(getResources()
                                .getDrawable(R.drawable.bg_active_grey));
                    else
                        linearRefCode.setBackgroundColor(Color.parseColor("#99e7e7e7"));
                    break;
            }
        }
    };

    /**
     * Registration starts from this path only through the sheet's onContinue callback, which
     * re-enters registerUser, so the referral check and sign-up run just as they do for older
     * users.
     */
    private void showAlertForSmallerAge() {
        SmallerAgeFragment bottomSheetFragment = new SmallerAgeFragment(new SmallerAgeInterface() {
            @Override
            public void onContinue() {
                registerUser();
            }
        });
        bottomSheetFragment.show(getSupportFragmentManager(), "bottom_sheet");
    }


    /**
     * The toolbar up arrow closes the screen without sending anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Method to make circular animation
     */
    private void startMsAnimation() {
        // The reveal is centred on linearDetails' left and top edges, and its radius is the
        // diagonal: a 300 by 400 pixel view gives hypot 500, so the circle covers the whole view
        // from that corner.
        int cx = linearDetails.getLeft();
        int cy = linearDetails.getTop();
        int radius = (int) Math.hypot(linearDetails.getWidth(), linearDetails.getHeight());

        // The circular reveal needs Lollipop or later; older devices simply show the details. The
        // container is made visible before start so the reveal can be seen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator anim = ViewAnimationUtils.createCircularReveal(linearInnerDetails,
                    cx, cy, 0, radius);
            linearDetails.setVisibility(View.VISIBLE);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.start();
        } else {
            linearDetails.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives the user's age in whole years as a string, which the caller parses back to an int.
     */
    private String getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // month is 1-based here, Calendar expects it 0-based
        dob.set(year, month - 1, day);

        int mAge = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // The year difference drops by one when this year's birthday is still ahead. Born 30
        // calendar years back in a later month than now gives 30 - 1 = 29; born on today's month
        // and day gives 30.
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            mAge--;
        }
        Integer ageInt = mAge;
        String ageS = ageInt.toString();

        return ageS;
    }
}
