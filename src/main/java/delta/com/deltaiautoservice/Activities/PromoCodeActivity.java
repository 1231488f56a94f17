/*
 * Shows the promo codes offered by the server and lets the user either tap one or type a code. The
 * chosen code is then checked against the server, together with the services stored in the local
 * database. onCreate sets up the toolbar and font, and init wires the views and schedules the list
 * request. Both the adapter callback and the apply button lead into initWsToCheckPromoCode. If the
 * check succeeds, the returned id is saved in PrefManager and handed back through setResult before
 * the activity finishes; any other outcome dismisses that request's own ProgressDialog, shows a
 * message and leaves the screen open.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import delta.com.deltaiautoservice.Adapters.PromoCodeAdapter;
import delta.com.deltaiautoservice.Databases.DbHelper;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Interface.PromoCodeInterface;
import delta.com.deltaiautoservice.Pojo.BookService;
import delta.com.deltaiautoservice.Pojo.PromoCode;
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

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Retrofit delivers both network callbacks on the main thread on Android, so the views and dialogs
 * below are touched directly from them.
 */
public class PromoCodeActivity extends AppCompatActivity {

    /**
     * Used only by the list request's log call; the validation request logs with a literal of the
     * same text.
     */
    private static final String TAG = "PromoCodeActivity";
    private RecyclerView recyclerView;
    private DbHelper dbHelper;
    private PromoCodeAdapter promoCodeAdapter;
    /**
     * Filled only by a successful list response and handed to the adapter by reference, so the
     * adapter sees exactly the entries appended here.
     */
    private List<PromoCode> listPromoCode = new ArrayList<>();

    /**
     * Supplies the user id and current vehicle id for the validation body, and stores the
     * validated promo code id afterwards.
     */
    private PrefManager prefManager;

    /**
     * Read by listenerApply when the user types a code instead of tapping one from the list.
     */
    private EditText txtPromoCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);

        Utils.initStatusBar(PromoCodeActivity.this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Promocode");
        // The back arrow enabled below is handled in onOptionsItemSelected, which simply finishes
        // without setting a result.
        setSupportActionBar(toolbar);
        //set the back button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Both helpers must exist before init runs, because the validation request reads from
        // them.
        prefManager = new PrefManager(PromoCodeActivity.this);
        dbHelper = new DbHelper(PromoCodeActivity.this);

        // Applies the font to every view in this activity's hierarchy, so it has to run after
        // setContentView.
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this,"EncodeSans-Regular.ttf",true);

        init();
    }

    /**
     * Binds the list and the apply row, then starts loading the available codes.
     */
    private void init() {
        recyclerView = findViewById(R.id.recyclerViewPromoCode);
        LinearLayout linearApplyPromoCode = findViewById(R.id.linearApplyPromoCode);
        txtPromoCode = findViewById(R.id.txtPromoCode);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(PromoCodeActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        txtPromoCode.setOnClickListener(listenerTxtPromoCode);
        linearApplyPromoCode.setOnClickListener(listenerApply);

        // A Handler created on the main thread posts to the main looper, so the connectivity check
        // and list request run only after onCreate has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ConnectionDetector connectionDetector = new ConnectionDetector(PromoCodeActivity.this);
                if (connectionDetector.isInternetConnected()) {
                    initWsForAvailablePromoCode();
                } else {
                    Snackbar.make(recyclerView, "Please check your internet connection", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only the toolbar's home arrow is consumed here; every other item falls through to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the available promo codes, builds the adapter on success, and otherwise offers a
     * retry that calls this same method again.
     */
    private void initWsForAvailablePromoCode() {
        final ProgressDialog progressDialog = new ProgressDialog(PromoCodeActivity.this);
        progressDialog.setMessage(AppConfig.KEY_LOADING);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Each request builds its client from the same base path and creates a fresh ApiInterface
        // proxy.
        Retrofit retrofit = APIClient.getClient("https://203.0.113.10/api/");
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        retrofit2.Call<ResponseBody> getData = apiInterface.getPromoCode();
        getData.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "initWsForOrderService onResponse: " + response.code());
                // The HTTP code is checked first; only a 200 reaches the JSON parsing, where a
                // separate "status" field inside the body decides the outcome.
                switch (response.code()) {
                    case 200:
                        try {
                            if (response.body() != null) {
                                // OkHttp lets a response body be read only once, so its text is
                                // parsed straight into a JSONObject here.
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                // getString throws JSONException if "status" is absent; the catch
                                // below then dismisses the dialog and toasts the parser message.
                                switch (jsonObject.getString("status")) {
                                    case "200": {
                                        // Every element must carry all five keys. A missing key
                                        // throws partway through the loop, so entries already
                                        // added stay in the list, but no adapter is attached.
                                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject result = jsonArray.getJSONObject(i);

                                            String PromoCode1 = result.getString("PromoCode1");
                                            String PromoCodeName = result.getString("PromoCodeName");
                                            String Remark = result.getString("Remark");
                                            String PromoCodeId = result.getString("PromoCodeId");
                                            String DiscountPer = result.getString("DiscountPer");

                                            // The constructor receives the values in this order,
                                            // which has to match PromoCode's parameter order.
                                            PromoCode promoCode = new PromoCode(PromoCode1, PromoCodeName, Remark, PromoCodeId, DiscountPer);
                                            listPromoCode.add(promoCode);
                                        }

                                        // Tapping an entry sends its name, description and title
                                        // to validation, and the list's own id is not used in that
                                        // call. The id returned to the caller always comes from
                                        // the validation response.
                                        promoCodeAdapter = new PromoCodeAdapter(PromoCodeActivity.this, listPromoCode, new PromoCodeInterface() {
                                            @Override
                                            public void promocodeListener(String promoCodeId, String promoCodeName, int position, String promoCodeDesc, String promoCodeTitle) {
                                                ConnectionDetector connectionDetector = new ConnectionDetector(PromoCodeActivity.this);
                                                if (connectionDetector.isInternetConnected()) {
                                                    // the selected code is validated on the server before it is returned
                                                    initWsToCheckPromoCode(promoCodeName, promoCodeDesc, promoCodeTitle);
                                                } else {
                                                    Toast.makeText(PromoCodeActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                        // The dialog is dismissed only after the adapter is
                                        // attached, so the list appears as the spinner goes away.
                                        recyclerView.setAdapter(promoCodeAdapter);
                                        Utils.dismissDialog(progressDialog);
                                        break;
                                    }
                                    // A "209" status and any unlisted status behave identically:
                                    // the server's message is shown with a retry action that first
                                    // rechecks connectivity.
                                    case "209":
                                        Utils.dismissDialog(progressDialog);
                                        Snackbar.make(recyclerView, jsonObject.getString("message"), Snackbar.LENGTH_SHORT)
                                                .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        ConnectionDetector connectionDetector = new ConnectionDetector(PromoCodeActivity.this);
                                                        if (connectionDetector.isInternetConnected()) {
                                                            initWsForAvailablePromoCode();
                                                        } else {
                                                            Toast.makeText(PromoCodeActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }).show();
                                        break;
                                    default:
                                        Utils.dismissDialog(progressDialog);
                                        Snackbar.make(recyclerView, jsonObject.getString("message"), Snackbar.LENGTH_SHORT)
                                                .setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        ConnectionDetector connectionDetector = new ConnectionDetector(PromoCodeActivity.this);
                                                        if (connectionDetector.isInternetConnected()) {
                                                            initWsForAvailablePromoCode();
                                                        } else {
                                                            Toast.makeText(PromoCodeActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }).show();
                                        break;
                                }
                            } else {
                                // A 200 with no body is reported as a server problem, with no
                                // retry action.
                                Utils.dismissDialog(progressDialog);
                                Toast.makeText(PromoCodeActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                            Toast.makeText(PromoCodeActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                            Toast.makeText(PromoCodeActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // HTTP 400, 404, 500 and any other non-200 code all show the same generic
                    // message with no retry.
                    case 400:
                    case 404:
                    case 500:
                        Utils.dismissDialog(progressDialog);
                        Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                        break;
                    default:
                        Utils.dismissDialog(progressDialog);
                        Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                        break;
                }
            }

            // Reached on network errors or when the call could not be executed; no response data
            // is available here.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.dismissDialog(progressDialog);
                Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Tapping the text field runs no extra action, so the field keeps its normal editing behavior.
     */
    private View.OnClickListener listenerTxtPromoCode = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    private View.OnClickListener listenerApply = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Trimming means a code typed with surrounding spaces is sent without them.
            String promoCode = txtPromoCode.getText().toString().trim();

            // Empty or whitespace-only input is ignored silently, with no message shown.
            if (!TextUtils.isEmpty(promoCode)) {
                ConnectionDetector connectionDetector = new ConnectionDetector(PromoCodeActivity.this);
                if (connectionDetector.isInternetConnected()) {
                    // Empty description and title are passed, so the remarks built on success take
                    // the else branch. Worked example: "" + " " + "" gives a single space.
                    initWsToCheckPromoCode(txtPromoCode.getText().toString().trim(), "", "");
                } else {
                    Toast.makeText(PromoCodeActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Posts the current user, vehicle, promo code and locally stored services, and on status "200"
     * returns the server's id to the caller. promocode, promoCodeDesc and promoCodeTitle are only
     * read inside the callback, so they stay effectively final for the anonymous class.
     */
    private void initWsToCheckPromoCode(String promocode, String promoCodeDesc, String promoCodeTitle) {
        final ProgressDialog progressDialog = new ProgressDialog(PromoCodeActivity.this);
        progressDialog.setMessage(AppConfig.KEY_LOADING);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Retrofit retrofit = APIClient.getClient("https://203.0.113.10/api/");
        final ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        try {
            // The services saved earlier by DbHelper are sent so the server can judge the code
            // against what is being booked.
            List<BookService> listService = dbHelper.getServiceList();

            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            JSONObject jsonObject1;

            // Each stored service becomes an object with TextListId, ServiceName and ServiceDesc;
            // an empty list sends an empty array, and the request still goes out.
            for (int i = 0; i < listService.size(); i++) {
                jsonObject1 = new JSONObject();
                jsonObject1.put("TextListId", listService.get(i).getServiceId());
                jsonObject1.put("ServiceName", listService.get(i).getServiceName());
                jsonObject1.put("ServiceDesc", listService.get(i).getServiceDesc());

                jsonArray.put(jsonObject1);
            }

            // The key names and the nested array name form the contract with the validation
            // endpoint.
            jsonObject.put("clientId", prefManager.getUserId());
            jsonObject.put("clientVehicleId", prefManager.getCurrentVehicleId());
            jsonObject.put("promoCode", promocode);
            jsonObject.put("callTextListLns", jsonArray);

            // The body is sent as raw JSON text with an application/json media type, not as form
            // fields.
            retrofit2.Call<ResponseBody> isPromoCodeValid = apiInterface.isPrmoCodeValid(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()));
            isPromoCodeValid.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    Log.d("PromoCodeActivity", "initWsForOrderService onResponse: " + response.code());
                    // Uses the same HTTP-code-then-status layering as the list request, but a
                    // failure here offers no retry because the user can simply pick again.
                    switch (response.code()) {
                        case 200:
                            try {
                                if (response.body() != null) {
                                    JSONObject jsonObject = new JSONObject(response.body().string());
                                    switch (jsonObject.getString("status")) {
                                        case "200":
                                            Utils.dismissDialog(progressDialog);
                                            // "result" holds the validated id as a string, and it
                                            // becomes both the returned extra and the stored
                                            // preference.
                                            String promocodeId = jsonObject.getString("result");
                                            Intent intent = new Intent();
                                            intent.putExtra("PromoCodeId", promocodeId);
                                            intent.putExtra("PromoCodeName", promocode);
                                            // The text "null", which org.json's getString yields
                                            // for a JSON null, keeps only the title. Worked
                                            // example: title "Summer" with description "10% off"
                                            // gives "Summer 10% off"; with description "null" it
                                            // gives "Summer".
                                            if (promoCodeDesc.equalsIgnoreCase("null")) {
                                                intent.putExtra("PromoCodeRemarks", promoCodeTitle);
                                            } else {
                                                intent.putExtra("PromoCodeRemarks", promoCodeTitle + " " + promoCodeDesc);
                                            }
                                            // Stored before finishing, so the id is still
                                            // available through PrefManager even to screens that
                                            // do not read the result intent.
                                            prefManager.setPromoCodeId(promocodeId);
                                            // Only a caller that started this screen for a result
                                            // receives the PromoCodeId, PromoCodeName and
                                            // PromoCodeRemarks extras.
                                            setResult(RESULT_OK, intent);
                                            // Finishing right after setResult returns control to
                                            // the caller with RESULT_OK.
                                            finish();
                                            break;
                                        // A rejected code shows the server's message and keeps the
                                        // screen open so another code can be chosen.
                                        case "209":
                                            Utils.dismissDialog(progressDialog);
                                            Snackbar.make(recyclerView, jsonObject.getString("message"), Snackbar.LENGTH_SHORT).show();
                                            break;
                                        default:
                                            Utils.dismissDialog(progressDialog);
                                            Snackbar.make(recyclerView, jsonObject.getString("message"), Snackbar.LENGTH_SHORT).show();
                                            break;
                                    }
                                } else {
                                    // A 200 with an empty body here shows a connectivity message
                                    // rather than the server message used by the list request.
                                    Utils.dismissDialog(progressDialog);
                                    Toast.makeText(PromoCodeActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                Utils.dismissDialog(progressDialog);
                                Toast.makeText(PromoCodeActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Utils.dismissDialog(progressDialog);
                                Toast.makeText(PromoCodeActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 400:
                        case 404:
                        case 500:
                            Utils.dismissDialog(progressDialog);
                            Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                            break;
                        default:
                            Utils.dismissDialog(progressDialog);
                            Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                            break;
                    }
                }

                // Transport failures dismiss the dialog and leave the screen open without a
                // result.
                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    Utils.dismissDialog(progressDialog);
                    Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            // Only exceptions thrown while building the request body land here, and in that case
            // no request is sent.
            e.printStackTrace();
        }
    }
}
