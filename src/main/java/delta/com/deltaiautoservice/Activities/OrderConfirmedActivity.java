/*
 * Confirmation screen shown after a service booking. It shows the order number and a thank-you
 * message built from the launching intent's extras, plus a photo of the current vehicle from
 * PrefManager. One button opens OrderStatusActivity with the order and vehicle details. The home
 * area and the back key both open the dashboard and close this screen.
 */
package delta.com.deltaiautoservice.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import delta.com.deltaiautoservice.DashboardActivity;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;

import me.anwarshahriar.calligrapher.Calligrapher;

public class OrderConfirmedActivity extends AppCompatActivity {
    PrefManager prefManager;

    /**
     * Default to empty strings and are replaced only when the launching intent carries extras; the
     * track-order listener forwards whatever they hold.
     */
    String orderNo = "";
    String orderDate = "";
    String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmed);
        Utils.initStatusBar(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Service Booked");
        setSupportActionBar(toolbar);

        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "EncodeSans-Regular.ttf", true);
        prefManager = new PrefManager(this);
        init();
    }

    @SuppressLint({"SetTextI18n", "SetTextI18n"})
    private void init() {
        TextView lblTrackOrderOrderConfirmed = findViewById(R.id.lblTrackOrderOrderConfirmed);
        LinearLayout linearConfirmBeforOrderConfirm = findViewById(R.id.linearConfirmBeforOrderConfirm);
        ImageView imgCarServiceConfirmed = findViewById(R.id.imgCarServiceConfirmed);
        TextView lblOrderNoBookingConfirmed = findViewById(R.id.lblOrderNoBookingConfirmed);
        TextView lblMessageBookingConfirmed = findViewById(R.id.lblMessageBookingConfirmed);

        // The keys read here are the same "BundleOrderNo" and "OrderId" names the track-order
        // listener passes on to OrderStatusActivity.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderNo = bundle.getString("BundleOrderNo");
            orderDate = bundle.getString("BundleOrderDate");
            orderId = bundle.getString("OrderId");
            String carName = bundle.getString("CarName");

            lblOrderNoBookingConfirmed.setText("Your order no is : ".concat(orderNo));
            lblMessageBookingConfirmed.setText("Thank You,\n" +
                    "We have received an service order for your vehicle " + carName + " on " + orderDate + ". " +
                    "Our Service adviser will assist you in shortly to confirm your order.");

        }

        // The vehicle type text only chooses the placeholder: any type containing "Four" gets the
        // car image, and every other type gets the bike image while the photo loads.
        if (prefManager.getCurrentVehicleType().contains("Four")) {
            Picasso.with(this).load(prefManager.getCurrentVehiclePhoto()).placeholder(R.drawable.ic_car_placeholder).into(imgCarServiceConfirmed);
        } else {
            Picasso.with(this).load(prefManager.getCurrentVehiclePhoto()).placeholder(R.drawable.ic_bike_placeholder).into(imgCarServiceConfirmed);
        }

        lblTrackOrderOrderConfirmed.setOnClickListener(listenerTrackOrder);
        linearConfirmBeforOrderConfirm.setOnClickListener(listenerHome);
    }

    /**
     * Forwards this order's id and number with a fixed "Active" status, plus pickup type and
     * vehicle details from PrefManager. This screen is not finished, so back from the status
     * screen returns here.
     */
    private View.OnClickListener listenerTrackOrder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("OrderId", orderId);
            bundle.putString("BundleOrderNo", orderNo);
            bundle.putString("BundleOrderStatus", "Active");
            bundle.putString("BundlePickUpType", prefManager.getPickUpTypeName());
            bundle.putString("CarName", prefManager.getCurrentVehicleName());
            bundle.putString("BundleFuelType", prefManager.getCurrentVehicleFuelType());
            bundle.putString("VehicleClientId", prefManager.getCurrentVehicleId());
            startActivity(new Intent(OrderConfirmedActivity.this, OrderStatusActivity.class).putExtras(bundle));
        }
    };

    /**
     * Sends "BundleKeyApp" = "App" to the dashboard and finishes, so this confirmation is not left
     * in the back stack.
     */
    private View.OnClickListener listenerHome = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle=new Bundle();
            bundle.putString("BundleKeyApp","App");
            Intent mainIntent =new Intent(OrderConfirmedActivity.this, DashboardActivity.class);
            mainIntent.putExtras(bundle);
            startActivity(mainIntent);
            finish();


        }
    };

    /**
     * The default back handling runs first; then the dashboard opens with the same extra the home
     * button sends.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Bundle bundle=new Bundle();
        bundle.putString("BundleKeyApp","App");
        Intent mainIntent =new Intent(OrderConfirmedActivity.this, DashboardActivity.class);
        mainIntent.putExtras(bundle);
        startActivity(mainIntent);
        finish();

    }
}
