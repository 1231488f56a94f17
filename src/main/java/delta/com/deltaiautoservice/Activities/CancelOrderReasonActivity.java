/*
 * Shows a server-supplied list of cancellation reasons for one order and sends the chosen reason
 * to the server to cancel that order. onCreate sets up the toolbar and font, then init reads the
 * order details from the launching Intent, wires the click listeners and queues the reason fetch
 * to run on the main looper. Tapping a listed reason opens a confirmation dialog whose Yes button
 * calls initWsToCancelOrder. Tapping the appended catch-all entry forwards the same order details
 * to CustomCancelReasonActivity instead, and the typed-note button also ends in
 * initWsToCancelOrder. showProgress and hideProgress swap the content and loading layouts.
 */
package delta.com.deltaiautoservice.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import delta.com.deltaiautoservice.Adapters.CancelReasonAdapter;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Interface.CancelReasonInterface;
import delta.com.deltaiautoservice.Pojo.CancelReason;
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
 * Keeps the order details passed in by the caller for the life of the screen, so they can be
 * forwarded to the next screen, shown in the confirmation dialog or sent with the cancel request.
 */
public class CancelOrderReasonActivity extends AppCompatActivity {

    /**
     * Kept to 23 characters, the length limit that older Android releases place on log tags.
     */
    private static final String TAG = "CancelOrderReasonActivi";
    private RecyclerView recyclerView;
    /**
     * showProgress and hideProgress keep these two layouts mutually exclusive: exactly one of them
     * is visible at a time.
     */
    private LinearLayout linearMain, linearProgress;
    private PrefManager prefManager;
    /**
     * Replaced with a new instance on every successful fetch of the reason list.
     */
    private CancelReasonAdapter cancelReasonAdapter;
    /**
     * Tracks whether linearAddReason is shown. It starts false, so the first tap on linearReason
     * reveals it.
     */
    private boolean isVisible = false;
    /**
     * Backing list for the adapter: cleared before each fetch, then filled with the server reasons
     * followed by the catch-all entry.
     */
    private List<CancelReason> listCancelReason = new ArrayList<>();
    /**
     * These "" defaults only survive when the Intent has no extras at all. If extras exist but a
     * key is missing, Bundle.getString returns null for it.
     */
    private String callId = "";
    private String serviceName = "";
    private String carName = "";
    private String orderNo = "";
    private String fuelType = "";
    private String serviceGroupId = "";
    private String orderDate = "";
    private LinearLayout linearAddReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order_reason);


        Utils.initStatusBar(this);
        prefManager = new PrefManager(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Select Cancellation Reason");

        // setSupportActionBar must run first; before it, getSupportActionBar has no toolbar to
        // return.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "EncodeSans-Regular.ttf", true);

        // Runs after setContentView because init looks up views from that layout.
        init();

    }

    private void init() {

        Bundle bundle = getIntent().getExtras();

        // Without extras, every order field keeps its empty default, and the cancel request is
        // sent with an empty order id.
        if (bundle != null) {
            callId = bundle.getString("OrderId");
            serviceGroupId = bundle.getString("BundleServiceGroupId");
            carName = bundle.getString("CarName");
            serviceName = bundle.getString("BundleServiceName");
            orderNo = bundle.getString("BundleOrderNo");
            fuelType = bundle.getString("BundleFuelType");
            orderDate = bundle.getString("BundleOrderDate");
        }


        // linearAddReason is the section shown and hidden by listenerReason.
        linearAddReason = findViewById(R.id.linearAddReason);
        LinearLayout linearReason = findViewById(R.id.linearReason);
        LinearLayout linearGoLogin = findViewById(R.id.btnLinearGoLogin);
        recyclerView = findViewById(R.id.recyclerViewCancelReason);
        linearMain = findViewById(R.id.linearCancelReason);
        linearProgress = findViewById(R.id.linearProgress);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // linearReason toggles the free-text section, and linearGoLogin submits whatever note has
        // been typed there.
        linearReason.setOnClickListener(listenerReason);
        linearGoLogin.setOnClickListener(listnerBtnSubmit);

        // A Handler built here belongs to the main thread's looper. The posted runnable therefore
        // runs after onCreate returns, not inside it.
        final Handler handler=new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ConnectionDetector connectionDetector=new ConnectionDetector(CancelOrderReasonActivity.this);

                // When offline, only a toast is shown and no retry is offered. showProgress is
                // never reached, so the layouts keep their initial visibility.
                if (connectionDetector.isInternetConnected()){

                    initWsToGetCancelReason();

                }
                else {
                    Toast.makeText(CancelOrderReasonActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow simply finishes this activity and returns to the screen below it.
        if (item.getItemId() == android.R.id.home) {

            finish();

            return true;

        }

        return super.onOptionsItemSelected(item);

    }

    private View.OnClickListener listenerReason = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Each tap flips between VISIBLE and GONE and flips isVisible to match, so the two
            // always agree.
            if (!isVisible) {

                linearAddReason.setVisibility(View.VISIBLE);
                isVisible = !isVisible;

            } else {

                linearAddReason.setVisibility(View.GONE);
                isVisible = !isVisible;

            }

        }
    };

    private View.OnClickListener listnerBtnSubmit = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The note is read when the button is clicked, not when it is typed. The trimmed text,
            // even if empty, is passed on as the cancellation reason.
            initWsToCancelOrder(((EditText) findViewById(R.id.txtCancelNote)).getText().toString().trim());

        }
    };

    /**
     * Loads the cancellation reasons asynchronously. Retrofit delivers the callback on the main
     * thread, so the views can be touched directly. Every path through the callback ends in
     * hideProgress, either after filling the list or alongside an error message.
     */
    private void initWsToGetCancelReason() {

        // Clearing the list and detaching the adapter first means a retry starts from an empty
        // list instead of appending a second copy of the reasons.
        listCancelReason.clear();
        recyclerView.setAdapter(null);
        showProgress();

        ApiInterface apiInterface = APIClient.getClient("https://203.0.113.10/DeltaiAutoServiceAPI/API/").create(ApiInterface.class);

        Call<ResponseBody> call = apiInterface.getCancelReason();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                Log.d(TAG, "initWsForFreeService onResponse: " + response.code());

                // Success is checked at two levels: first the HTTP code, then the "status" string
                // inside the JSON body.
                switch (response.code()) {

                    case 200:

                        try {

                            if (response.body() != null) {

                                // The body can be read only once. A read failure raises
                                // IOException, which is caught below.
                                String json = response.body().string();

                                JSONObject object = new JSONObject(json);

                                // A body without a "status" key throws JSONException, which is
                                // caught below and shown as a toast.
                                switch (object.getString("status")) {

                                    case "200":
                                        /*** success ***/

                                        JSONArray arrayResult = object.getJSONArray("result");

                                        // Every entry must carry a "Text" key. If one lacks it,
                                        // the loop aborts with JSONException before the adapter is
                                        // attached; the next fetch clears the list again.
                                        for (int i = 0; i < arrayResult.length(); i++) {

                                            JSONObject jsonObject = arrayResult.getJSONObject(i);

                                            String reason = jsonObject.getString("Text");

                                            CancelReason CancelReason = new CancelReason(reason);

                                            listCancelReason.add(CancelReason);

                                        }

                                        // The catch-all entry always goes last. For example, three
                                        // server reasons give four rows, the fourth being this
                                        // text. It must match the string checked in
                                        // onCancelReasonSelected.
                                        listCancelReason.add(new CancelReason("My Reason is not listed here."));

                                        cancelReasonAdapter = new CancelReasonAdapter(CancelOrderReasonActivity.this, listCancelReason, new CancelReasonInterface() {
                                            @SuppressLint("SetTextI18n")
                                            @Override
                                            public void onCancelReasonSelected(final String cancelReason) {

                                                // The match ignores case, so a server reason with
                                                // the same wording would also route to the
                                                // custom-reason screen.
                                                if (cancelReason.equalsIgnoreCase("My Reason is not listed here.")) {

                                                    // Forwards the details under the same keys this
                                                    // activity received, so CustomCancelReasonActivity
                                                    // can read them the same way.
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("OrderId", callId);
                                                    bundle.putString("BundleServiceGroupId", serviceGroupId);
                                                    bundle.putString("BundleOrderNo", orderNo);
                                                    bundle.putString("BundleFuelType", fuelType);
                                                    bundle.putString("BundleServiceName", serviceName);
                                                    bundle.putString("CarName", carName);
                                                    bundle.putString("BundleOrderDate", orderDate);

                                                    Intent intent = new Intent(CancelOrderReasonActivity.this, CustomCancelReasonActivity.class);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);

                                                } else {

                                                    // Builds the confirmation body from the stored order
                                                    // fields plus the chosen reason, letting the user
                                                    // check what is being cancelled.
                                                    View view = LayoutInflater.from(CancelOrderReasonActivity.this).inflate(R.layout.item_dialog_cancel_reason, null);

                                                    TextView lblOrderDate = view.findViewById(R.id.lblOrderDate);
                                                    TextView lblOrderNo = view.findViewById(R.id.lblOrderNo);
                                                    TextView lblOrderCarName = view.findViewById(R.id.lblVehicle);
                                                    TextView lblOrderServiceName = view.findViewById(R.id.lblOrderServiceName);
                                                    TextView lblOrderCancelReason = view.findViewById(R.id.lblOrderCancelReason);

                                                    lblOrderDate.setText(orderDate);
                                                    lblOrderNo.setText(orderNo);
                                                    lblOrderCarName.setText(carName);
                                                    lblOrderServiceName.setText(serviceName);
                                                    lblOrderCancelReason.setText(cancelReason);

                                                    // Because the dialog is cancelable, back or an
                                                    // outside tap closes it without sending any request,
                                                    // just like "No".
                                                    new MaterialStyledDialog.Builder(CancelOrderReasonActivity.this)
                                                            .setHeaderColor(R.color.gred)
                                                            .setIcon(R.drawable.ic_delete)
                                                            .setCustomView(view)
                                                            .setCancelable(true)
                                                            .setPositiveText("Yes")
                                                            .setNegativeText("No")
                                                            .withDivider(true)
                                                            .withIconAnimation(true)
                                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                                                    // The confirmation is dismissed before the request
                                                                    // starts, so it does not stay on screen behind the
                                                                    // progress dialog.
                                                                    if (dialog.isShowing()) {

                                                                        dialog.dismiss();

                                                                    }

                                                                    // Sends the selected reason's display text as the
                                                                    // cancellation reason.
                                                                    initWsToCancelOrder(cancelReason);

                                                                }
                                                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                                            if (dialog.isShowing()) {

                                                                dialog.dismiss();

                                                            }

                                                        }
                                                    }).show();

                                                }

                                            }

                                        });

                                        // The adapter is attached only after the list, including
                                        // the catch-all entry, is complete.
                                        recyclerView.setAdapter(cancelReasonAdapter);

                                        hideProgress();

                                        break;

                                    // "209" and any other status behave the same: the loading view
                                    // is hidden and the server's "message" is shown with a retry
                                    // action.
                                    case "209":

                                        hideProgress();
                                        // Retry re-runs the whole fetch, which clears the list
                                        // first.
                                        Snackbar.make(recyclerView, object.getString("message"), Snackbar.LENGTH_SHORT).setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                initWsToGetCancelReason();

                                            }
                                        }).show();
                                        break;

                                    default:

                                        hideProgress();
                                        Snackbar.make(recyclerView, object.getString("message"), Snackbar.LENGTH_SHORT).setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                initWsToGetCancelReason();

                                            }
                                        }).show();

                                        break;

                                }

                            } else {
                                hideProgress();
                                Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_LONG).show();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            hideProgress();
                            Toast.makeText(CancelOrderReasonActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgress();
                            Toast.makeText(CancelOrderReasonActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }

                        break;
                    // Every listed code and the default branch behave identically, so any HTTP
                    // code other than 200 shows the same generic message with no retry.
                    case 400:
                    case 401:
                    case 402:
                    case 403:
                    case 404:
                    case 405:
                    case 406:
                    case 407:
                    case 408:
                    case 409:
                    case 410:
                    case 500:
                    case 501:
                    case 502:
                    case 503:
                    case 504:
                    case 505:
                    case 506:
                    case 507:
                    case 508:
                    case 509:

                        hideProgress();
                        Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                        break;

                    default:

                        hideProgress();
                        Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();

                        break;

                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                hideProgress();
                Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Sends the cancellation for callId on behalf of the stored user, with the given reason. It is
     * reached from the confirmation dialog's Yes button, from the note button, and from its own
     * retry actions.
     */
    private void initWsToCancelOrder(String cancelReason) {

        // The dialog cannot be dismissed by the user. Every branch of the callback below dismisses
        // it through Utils.dismissDialog, so none leaves it showing.
        final ProgressDialog progressDialog = new ProgressDialog(CancelOrderReasonActivity.this);
        progressDialog.setMessage("Cancelling Your Order");
        progressDialog.setCancelable(false);
        progressDialog.show();

        ApiInterface apiInterface = APIClient.getClient("https://203.0.113.10/DeltaiAutoServiceAPI/API/").create(ApiInterface.class);

        // The request carries the order id from the Intent, the user id held by PrefManager and
        // the reason text.
        Call<ResponseBody> bodyCall = apiInterface.insertOrderCancel(callId, prefManager.getUserId(), cancelReason);

        bodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                switch (response.code()) {

                    case 200:

                        try {

                            if (response.body() != null) {

                                String json = response.body().string();

                                JSONObject object = new JSONObject(json);

                                switch (object.getString("status")) {

                                    case "200":

                                        // The dialog is closed before ResultActivity opens. "Key"
                                        // set to "FromOrderCancel" tells that screen which flow
                                        // led to it. This activity is not finished here.
                                        Utils.dismissDialog(progressDialog);

                                        Bundle bundle = new Bundle();
                                        bundle.putString("Key", "FromOrderCancel");
                                        Intent intent = new Intent(CancelOrderReasonActivity.this, ResultActivity.class);
                                        intent.putExtras(bundle);
                                        startActivity(intent);

                                        break;

                                    case "209":

                                        Utils.dismissDialog(progressDialog);
                                        // Retry resends the same reason for the same order.
                                        Snackbar.make(recyclerView, object.getString("message"), Snackbar.LENGTH_SHORT).setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                initWsToCancelOrder(cancelReason);

                                            }
                                        }).show();
                                        break;

                                    // Any unrecognised status is handled exactly like "209".
                                    default:


                                        Utils.dismissDialog(progressDialog);
                                        Snackbar.make(recyclerView, object.getString("message"), Snackbar.LENGTH_SHORT).setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                initWsToCancelOrder(cancelReason);

                                            }
                                        }).show();

                                        break;

                                }

                            } else {
                                // A 200 response with no body falls back to the generic message
                                // with no retry action.
                                Utils.dismissDialog(progressDialog);
                                Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_LONG).show();
                            }

                        } catch (IOException e) {
                            Utils.dismissDialog(progressDialog);
                            e.printStackTrace();
                            Toast.makeText(CancelOrderReasonActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.dismissDialog(progressDialog);
                            Toast.makeText(CancelOrderReasonActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case 400:
                    case 401:
                    case 402:
                    case 403:
                    case 404:
                    case 405:
                    case 406:
                    case 407:
                    case 408:
                    case 409:
                    case 410:
                    case 500:
                    case 501:
                    case 502:
                    case 503:
                    case 504:
                    case 505:
                    case 506:
                    case 507:
                    case 508:
                    case 509:

                        Utils.dismissDialog(progressDialog);
                        Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                        break;

                    default:

                        Utils.dismissDialog(progressDialog);
                        // This branch also calls hideProgress, which leaves linearMain shown and
                        // linearProgress hidden.
                        hideProgress();
                        Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();

                        break;

                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                // A transport failure only closes the dialog and shows the generic message; the
                // user can start the request again from the screen.
                Utils.dismissDialog(progressDialog);
                Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Shows the content layout and hides the spinner layout, the opposite of showProgress.
     */
    public void hideProgress() {
        linearMain.setVisibility(View.VISIBLE);
        linearProgress.setVisibility(View.GONE);
    }

    /**
     * Hides the content while a fetch is running, so the user cannot tap a stale list.
     */
    public void showProgress() {
        linearMain.setVisibility(View.GONE);
        linearProgress.setVisibility(View.VISIBLE);
    }
}
