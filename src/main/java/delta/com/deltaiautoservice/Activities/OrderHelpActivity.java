/*
 * Shows the help options for one order: emailing customer care, calling the driver, calling
 * customer care, and cancelling the order. onCreate sets up the toolbar and font, then init copies
 * the order details from the launching Intent's extras into fields. It also decides which rows are
 * visible from the order status, the driver number and two PrefManager flags, and wires the click
 * listeners. A call tap either opens a confirm dialog and dials, or first asks for CALL_PHONE, in
 * which case onRequestPermissionsResult dials the number that matches the request code. The cancel
 * row forwards the order fields to CancelOrderReasonActivity.
 */
package delta.com.deltaiautoservice.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;

import me.anwarshahriar.calligrapher.Calligrapher;

public class OrderHelpActivity extends AppCompatActivity {

    Calligrapher calligrapher;
    PrefManager prefManager;

    /**
     * These start as empty strings so they are non-null when the activity opens without extras.
     * init overwrites each one with extras.getString, which returns null for a key the sender did
     * not put.
     */
    private String callId = "",serviceName = "",carName = "",orderNo = "",fuelType = "",serviceGroupId = "",
            orderDate = "",driverNo = "",customerCareNo = "",customerCareEmail = "",orderStatus = "";

    /**
     * Request codes for requestPermissions. They only need to differ from each other, so that
     * onRequestPermissionsResult can tell whether the driver or the customer-care number was
     * pending when CALL_PHONE was granted.
     */
    private static final int REQUEST_PHONE_CALL_DRIVER = 612;
    private static final int REQUEST_PHONE_CALL_CUSTOMER_CAR = 613;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_help);
        Utils.initStatusBar(OrderHelpActivity.this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Order Help");
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so it is checked before enabling the up arrow. Taps
        // on that arrow arrive in onOptionsItemSelected as android.R.id.home.
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        calligrapher = new Calligrapher(OrderHelpActivity.this);
        calligrapher.setFont(this, "EncodeSans-Regular.ttf", true);

        // PrefManager must exist before init runs, because init reads its driver-calling and
        // cancel flags.
        prefManager = new PrefManager(OrderHelpActivity.this);
        init();
    }

    /**
     * Fills the order fields and decides row visibility before any listener is attached, so every
     * click handler reads the values set here.
     */
    private void init()
    {
        // These keys must match the ones the launching screen put. The cancel listener puts the
        // same keys back for the next screen.
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            callId = extras.getString("OrderId");
            serviceGroupId = extras.getString("BundleServiceGroupId");
            carName = extras.getString("CarName");
            serviceName = extras.getString("BundleServiceName");
            orderNo = extras.getString("BundleOrderNo");
            fuelType = extras.getString("BundleFuelType");
            orderDate = extras.getString("BundleOrderDate");
            driverNo = extras.getString("BundleDriverNo");
            customerCareNo = extras.getString("BundleCCNo");
            customerCareEmail= extras.getString("BundleCCEmail");
            orderStatus= extras.getString("BundleOrderStatus");
        }

        LinearLayout linearCancel = findViewById(R.id.linearCancelOrder);
        ImageView imgOrderHelpEmail = findViewById(R.id.imgEmailOrderHelp);
        ImageView imgOrderHelpDriver = findViewById(R.id.imgCallDriverOrderHelp);
        ImageView imgOrderHelpCustomerCare = findViewById(R.id.imgCallCustomerCareOrderHelp);
        LinearLayout linearBack = findViewById(R.id.linearBackOrderHelp);
        LinearLayout linearDriverSupport = findViewById(R.id.linearDriverSupport);

        // The cancel row is shown when the status is "Active" or the literal text "null", ignoring
        // case. For example, "active" shows it and "Completed" hides it. This is only a first
        // pass, because the isCancelEnabled check below can still hide the row.
        if(orderStatus.equalsIgnoreCase("Active") || orderStatus.equalsIgnoreCase("null"))
        {
            linearCancel.setVisibility(View.VISIBLE);
        }else
        {
            linearCancel.setVisibility(View.GONE);
        }
        // The driver row is hidden when the number is empty or is the text "null". Otherwise it
        // appears only when isDriverCallingEnable returns true. For example, driverNo "null" gives
        // GONE whatever the preference says.
        if(driverNo.isEmpty() || TextUtils.isEmpty(driverNo) || driverNo.equalsIgnoreCase("null") || driverNo.equalsIgnoreCase(""))
        {
            linearDriverSupport.setVisibility(View.GONE);
        }else
        {
            linearDriverSupport.setVisibility(View.VISIBLE);
            if(!prefManager.isDriverCallingEnable())
            {
                linearDriverSupport.setVisibility(View.GONE);
            }
        }

        // This runs after the status check, so a true isCancelEnabled wins and hides the cancel
        // row even for an Active order.
        if(prefManager.isCancelEnabled())
        {
            linearCancel.setVisibility(View.GONE);
        }
        linearCancel.setOnClickListener(listenerOnrderCancel);
        // One listener serves all three help icons and branches on the view id.
        imgOrderHelpEmail.setOnClickListener(listenerHelp);
        imgOrderHelpDriver.setOnClickListener(listenerHelp);
        imgOrderHelpCustomerCare.setOnClickListener(listenerHelp);
        linearBack.setOnClickListener(listenerBack);
    }

    /**
     * The toolbar up arrow closes this screen, just like the back row.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Repackages the order fields under the same keys init reads. The driver and customer-care
     * contact fields are not passed on to the cancel screen.
     */
    private View.OnClickListener listenerOnrderCancel = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Bundle bundle = new Bundle();
            bundle.putString("OrderId",callId);
            bundle.putString("BundleServiceGroupId",serviceGroupId);
            bundle.putString("BundleOrderNo",orderNo);
            bundle.putString("BundleFuelType",fuelType);
            bundle.putString("BundleServiceName",serviceName);
            bundle.putString("CarName",carName);
            bundle.putString("BundleOrderDate",orderDate);
            bundle.putString("BundleOrderStatus",orderStatus);

            Intent i = new Intent(OrderHelpActivity.this,CancelOrderReasonActivity.class);
            i.putExtras(bundle);
            startActivity(i);
        }
    };

    /**
     * Each branch uses the field read in init: email goes to customerCareEmail, and the two call
     * icons dial driverNo or customerCareNo.
     */
    private View.OnClickListener listenerHelp = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.imgEmailOrderHelp:
                    sendEmail(customerCareEmail);
                    break;
                case R.id.imgCallDriverOrderHelp:
                    // Without CALL_PHONE the tap only asks for permission and no confirm dialog
                    // appears. If the user grants it, onRequestPermissionsResult dials straight
                    // away.
                    if (ContextCompat.checkSelfPermission(OrderHelpActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    {
                        ActivityCompat.requestPermissions(OrderHelpActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL_DRIVER);
                    } else
                    {
                        LayoutInflater li = LayoutInflater.from(OrderHelpActivity.this);
                        // The layout is inflated with no parent because setCustomView puts it into
                        // the dialog. The positive and negative labels live in this custom view,
                        // so their listeners are attached here instead of through builder buttons.
                        View view = li.inflate(R.layout.layout_dialog_buttons, null);

                        MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(OrderHelpActivity.this);
                        builder.setTitle(view.getResources().getString(R.string.call));
                        builder.setDescription(view.getResources().getString(R.string.call_proceed));
                        builder.setHeaderColor(R.color.ggreen);
                        builder.setIcon(R.drawable.ic_call);
                        builder.withIconAnimation(true);
                        builder.setCancelable(true);
                        builder.setCustomView(view);

                        TextView lblPositive = view.findViewById(R.id.lblPositiveDialog);
                        TextView lblNegative = view.findViewById(R.id.lblNegativeDialog);
                        // The dialog is built before the label listeners and held as final so the
                        // anonymous listeners can capture it and dismiss it.
                        final MaterialStyledDialog dialog = builder.build();

                        lblPositive.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dialog.dismiss();
                                // The dialog is dismissed before dialling so it is not left open
                                // behind the call screen.
                                call(driverNo);
                            }
                        });
                        lblNegative.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    break;
                // Same flow as the driver branch, but with the customer-care number and its own
                // request code.
                case R.id.imgCallCustomerCareOrderHelp:
                    if (ContextCompat.checkSelfPermission(OrderHelpActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    {
                        ActivityCompat.requestPermissions(OrderHelpActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL_CUSTOMER_CAR);
                    } else
                    {
                        LayoutInflater li = LayoutInflater.from(OrderHelpActivity.this);
                        View view = li.inflate(R.layout.layout_dialog_buttons, null);

                        MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(OrderHelpActivity.this);
                        builder.setTitle(view.getResources().getString(R.string.call));
                        builder.setDescription(view.getResources().getString(R.string.call_proceed));
                        builder.setHeaderColor(R.color.ggreen);
                        builder.setIcon(R.drawable.ic_call);
                        builder.withIconAnimation(true);
                        builder.setCancelable(true);
                        builder.setCustomView(view);

                        TextView lblPositive = view.findViewById(R.id.lblPositiveDialog);
                        TextView lblNegative = view.findViewById(R.id.lblNegativeDialog);
                        final MaterialStyledDialog dialog = builder.build();

                        lblPositive.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dialog.dismiss();
                                call(customerCareNo);
                            }
                        });
                        lblNegative.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    break;
            }
        }
    };

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to email apps. The subject ends with the
     * order number, so orderNo "A12" gives "Service Call No Help : A12".
     */
    public void sendEmail(String email)
    {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", email, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Service Call No Help : ".concat(orderNo));
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    /**
     * ACTION_CALL dials immediately without opening the dialer, which is why CALL_PHONE has to be
     * granted first. Every caller either checks the permission or reaches here from the grant
     * result.
     */
    public void call(String number)
    {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:"+number));
        startActivity(callIntent);
    }

    /**
     * Only the first result is checked because each request asks for a single permission. An empty
     * array, which occurs when the request is cancelled, is treated as a denial, and codes not
     * listed here just go to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case REQUEST_PHONE_CALL_DRIVER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call(driverNo);
                } else {
                    Toast.makeText(this, "Permission Needed To Make This Call.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case REQUEST_PHONE_CALL_CUSTOMER_CAR: {
                // if request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call(customerCareNo);
                } else {
                    Toast.makeText(this, "Permission Needed To Make This Call.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The in-layout back row behaves the same as the system back button.
     */
    private View.OnClickListener listenerBack = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            onBackPressed();
        }
    };

    /**
     * This defers entirely to the default back handling, which finishes the activity.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
