package delta.com.deltaiautoservice.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import delta.com.deltaiautoservice.DashboardActivity;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.Utils;

import me.anwarshahriar.calligrapher.Calligrapher;

/**
 * Tells the user that the order is cancelled; Home and back both lead to the home screen.
 */
public class OrderCancelledActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cancelled);
        Utils.initStatusBar(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Order Cancelled");
        setSupportActionBar(toolbar);

        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "EncodeSans-Regular.ttf", true);

        findViewById(R.id.lblHomeOrderCancelled).setOnClickListener(listenerHome);
    }

    private View.OnClickListener listenerHome = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goHome();
        }
    };

    @Override
    public void onBackPressed() {
        goHome();
    }

    private void goHome() {
        Bundle bundle = new Bundle();
        bundle.putString("BundleKeyApp", "App");
        Intent intent = new Intent(OrderCancelledActivity.this, DashboardActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
