/*
 * Shows a confirmation message chosen by the "Key" extra, waits two seconds, then moves on and
 * finishes itself. onCreate picks the message. For "FromAddVehicle" it also shows the vehicle name
 * and number, and for "FromSignUp" it records the mobile number. The delayed Runnable reads the
 * same key to choose the next screen. After sign-up that is LoginActivity with the mobile number.
 * For the other known keys it is DashboardActivity with BundleKeyApp set to "App". Any other key
 * just finishes. onDestroy removes the pending Runnable so the redirect never runs for a destroyed
 * activity.
 */
package delta.com.deltaiautoservice.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import delta.com.deltaiautoservice.DashboardActivity;
import delta.com.deltaiautoservice.R;

public class ResultActivity extends AppCompatActivity {

    /**
     * The default "" applies when no extras arrive. The delayed task then matches no key and
     * simply finishes.
     */
    String key = "";
    TextView lblText, lblVehilceName;
    /**
     * The same Handler both posts the delayed redirect and removes it in onDestroy.
     */
    private final Handler handler = new Handler();

    @SuppressLint({"SetTextI18n", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        lblText = findViewById(R.id.lblTextResultActivity);
        lblVehilceName = findViewById(R.id.lblVehilceNameResultActivity);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            key = extras.getString("Key");
            if (key != null) {

                // This switch is case-sensitive, while the redirect below uses equalsIgnoreCase. A
                // key of "fromaddress" therefore shows no message here but still goes to
                // DashboardActivity.
                switch (key) {
                    case "LogInActivity":
                        lblText.setText(getResources().getString(R.string.login_success));
                        break;
                    case "FromSignUp":
                        lblText.setText(getResources().getString(R.string.register_success));
                        Bundle extras1 = getIntent().getExtras();
                        if (extras1 != null) {
                            // Kept in a field so the delayed task can pass it on to LoginActivity.
                            mobileNo = extras1.getString("BundleMobileNo");
                        }
                        break;
                    case "FromAddVehicle":
                        String vehicleName = extras.getString("VehicleName");
                        String vehicleNo = extras.getString("BundleVehicleNo");
                        // Only this case shows the vehicle label, with the name and number on two
                        // separate lines.
                        lblVehilceName.setVisibility(View.VISIBLE);
                        lblVehilceName.setText(vehicleName + "\n" + vehicleNo);
                        lblText.setText(getResources().getString(R.string.vehicle_add_success));
                        break;
                    case "FromOrderCancel":
                        lblText.setText(getResources().getString(R.string.order_cancel_success));
                        break;
                    case "FromFeedBack":
                        lblText.setText(getResources().getString(R.string.feedback));
                        break;
                    case "FromAddress":
                        lblText.setText(getResources().getString(R.string.add_address_success));
                        break;
                }

            }
        }

        // The message stays on screen for 2000 ms before the redirect.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (key.equalsIgnoreCase("LogInActivity")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BundleKeyApp", "App");
                    Intent intent = new Intent(ResultActivity.this, DashboardActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else if (key.equalsIgnoreCase("FromSignUp")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BundleMobileNo", mobileNo);
                    Intent intent = new Intent(ResultActivity.this, LoginActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else if (key.equalsIgnoreCase("FromAddVehicle")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BundleKeyApp", "App");
                    Intent intent = new Intent(ResultActivity.this, DashboardActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else if (key.equalsIgnoreCase("FromOrderCancel")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BundleKeyApp", "App");
                    Intent intent = new Intent(ResultActivity.this, DashboardActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else if (key.equalsIgnoreCase("FromFeedBack")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BundleKeyApp", "App");
                    Intent intent = new Intent(ResultActivity.this, DashboardActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else if (key.equalsIgnoreCase("FromAddress")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BundleKeyApp", "App");
                    Intent intent = new Intent(ResultActivity.this, DashboardActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else {
                    // Unknown keys do not navigate anywhere. Closing this activity returns to
                    // whatever screen is below it.
                    finish();
                }
            }
        }, 2000);

    }

    /**
     * The initializer runs when the object is constructed, before onCreate. So "" is in place
     * until the sign-up case overwrites it, even though the field is declared after its first use.
     */
    private String mobileNo = "";

    @Override
    protected void onDestroy() {
        // Removing every callback and message stops the two-second redirect from starting a new
        // activity after this one is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
