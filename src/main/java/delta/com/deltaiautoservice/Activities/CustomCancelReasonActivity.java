/*
 * Collects a free-text reason for cancelling an order, confirms it in a dialog that summarises the
 * order, then sends the cancellation to the server. init copies the order details from the
 * launching intent into fields and attaches the submit listener. The listener checks the reason,
 * fills the confirmation view from those fields, and on "Yes" calls initWsToCancelOrder. A status
 * of "200" opens ResultActivity with Key "FromOrderCancel"; every other outcome keeps the user
 * here with a message, some with a Retry that resends the same reason.
 */
package delta.com.deltaiautoservice.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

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

public class CustomCancelReasonActivity extends AppCompatActivity {
    private TextView lblSubmiit;
    private EditText txtCancelReason;
    private PrefManager prefManager;
    /**
     * These default to "" but are overwritten in init whenever extras exist; Bundle.getString
     * returns null for an absent key, so a missing extra leaves the field null.
     */
    private String callId="";
    private String serviceName="";
    private String carName="";
    private String orderNo="";
    private String orderDate="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_cancel_reason);
        Utils.initStatusBar(this);
        prefManager=new PrefManager(this);
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle("Reason");
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        new Calligrapher(this).setFont(this,"EncodeSans-Regular.ttf",true);
        init();
    }

    private void init() {
        if(getIntent().getExtras()!=null){
            Bundle bundle=getIntent().getExtras();
            // The "OrderId" extra becomes callId, the order id sent to insertOrderCancel.
            callId=bundle.getString("OrderId");
            carName=bundle.getString("CarName");
            serviceName=bundle.getString("BundleServiceName");
            orderNo=bundle.getString("BundleOrderNo");
            orderDate=bundle.getString("BundleOrderDate");
        }
        lblSubmiit=findViewById(R.id.lblCancelReason);
        txtCancelReason=findViewById(R.id.txtCancelReason);
        // The listener field is set when the activity object is built, before onCreate runs, so it
        // is non-null here.
        lblSubmiit.setOnClickListener(listenerSubmit);
    }
    private View.OnClickListener listenerSubmit=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Trimming makes a whitespace-only reason count as empty; the inline error is shown
            // and no dialog or request follows.
            if(TextUtils.isEmpty(txtCancelReason.getText().toString().trim())){
                txtCancelReason.setError("Please, Enter Reason.");
            }else{
                // Inflated with no parent because the dialog supplies the container for this
                // custom view.
                View dialogView = LayoutInflater.from(CustomCancelReasonActivity.this).inflate(R.layout.item_dialog_cancel_reason,null);
                TextView lblOrderDate=dialogView.findViewById(R.id.lblOrderDate);
                TextView lblOrderNo=dialogView.findViewById(R.id.lblOrderNo);
                TextView lblOrderCarName=dialogView.findViewById(R.id.lblVehicle);
                TextView lblOrderServiceName=dialogView.findViewById(R.id.lblOrderServiceName);
                TextView lblOrderCancelReason=dialogView.findViewById(R.id.lblOrderCancelReason);
                lblOrderDate.setText(orderDate);
                lblOrderNo.setText(orderNo);
                lblOrderCarName.setText(carName);
                lblOrderServiceName.setText(serviceName);
                // The dialog shows the same trimmed text that "Yes" later sends.
                lblOrderCancelReason.setText(txtCancelReason.getText().toString().trim());

                new MaterialStyledDialog.Builder(CustomCancelReasonActivity.this)
                        .setHeaderColor(R.color.gred)
                        .setIcon(R.drawable.ic_delete)
                        .setCustomView(dialogView)
                        .setCancelable(true)
                        .setPositiveText("Yes")
                        .setNegativeText("No")
                        .withDivider(true)
                        .withIconAnimation(true)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                // The reason is read from the field again at the moment of the
                                // click, trimmed as in the preview.
                                initWsToCancelOrder(txtCancelReason.getText().toString().trim());
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Choosing "No" only closes the dialog; the typed reason stays in
                                // the field for editing.
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initWsToCancelOrder(final String reason) {
        // Not cancelable, so each response branch below dismisses it before showing its message.
        final ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Cancelling Your Order");
        progressDialog.setCancelable(false);
        progressDialog.show();
        APIClient.getClient("https://203.0.113.10/ServiceAPI/API/").create(ApiInterface.class)
                .insertOrderCancel(callId,prefManager.getUserId(),reason).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                switch (response.code()){
                    case 200:
                        try {
                            if(response.body()!=null){
                                JSONObject object=new JSONObject(response.body().string());
                                // On "200" ResultActivity is started but this activity is not
                                // finished, so it stays beneath it in the back stack.
                                switch (object.getString("status")){
                                    case "200":
                                        Utils.dismissDialog(progressDialog);
                                        Bundle bundle=new Bundle();
                                        bundle.putString("Key","FromOrderCancel");
                                        Intent intent=new Intent(CustomCancelReasonActivity.this,ResultActivity.class);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        break;
                                    // Retry reuses the reason captured when the request was made,
                                    // not whatever the field holds now.
                                    case "209":
                                        Utils.dismissDialog(progressDialog);
                                        Snackbar.make(lblSubmiit,object.getString("message"),Snackbar.LENGTH_SHORT).setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                initWsToCancelOrder(reason);
                                            }
                                        }).show();
                                        break;
                                    default:
                                        Utils.dismissDialog(progressDialog);
                                        Snackbar.make(lblSubmiit,object.getString("message"),Snackbar.LENGTH_SHORT).setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                initWsToCancelOrder(reason);
                                            }
                                        }).show();
                                        break;
                                }
                            }else{
                                // An empty body shows a long snackbar with no retry action.
                                Utils.dismissDialog(progressDialog);
                                Snackbar.make(lblSubmiit,"Server is not in connection.Please Try Again Later.",Snackbar.LENGTH_LONG).show();
                            }
                        } catch (IOException e) {
                            // IOException from reading the body and JSONException from parsing or
                            // missing keys both dismiss the dialog and toast the exception's
                            // message.
                            Utils.dismissDialog(progressDialog);
                            e.printStackTrace();
                            Toast.makeText(CustomCancelReasonActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            Utils.dismissDialog(progressDialog);
                            e.printStackTrace();
                            Toast.makeText(CustomCancelReasonActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // All these codes fall through to default, so every non-200 HTTP code takes
                    // the same path with no retry.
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
                    default:
                        Utils.dismissDialog(progressDialog);
                        Snackbar.make(lblSubmiit,"Server is not in connection.Please Try Again Later.",Snackbar.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Network failures show the same fixed message as bad HTTP codes, with no retry
                // and nothing logged.
                Utils.dismissDialog(progressDialog);
                Snackbar.make(lblSubmiit,"Server is not in connection.Please Try Again Later.",Snackbar.LENGTH_SHORT).show();
            }
        });
    }
}
