/*
 * Shows one image full-size, loaded with Glide from the path in the launching intent's
 * "BundleImagePath" extra. The "BundleImageRemarks" extra chooses what appears with it: the marker
 * value "VehicleHistoryImage.Class" reveals a details panel filled from order number, order date,
 * adviser and driver extras, while any other remarks are shown as plain text and the details panel
 * is hidden. Nothing is loaded or filled when the intent has no extras.
 */
package delta.com.deltaiautoservice.Activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.Utils;

import me.anwarshahriar.calligrapher.Calligrapher;

public class ImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        Utils.initStatusBar(this);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("View Full Image");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Applied after setContentView so the inflated views already exist when the font is set.
        new Calligrapher(this).setFont(this, "EncodeSans-Regular.ttf", true);
        init();
    }

    /**
     * Reads the intent extras and fills the image plus either the details panel or the remarks
     * label.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        ImageView imgBig = findViewById(R.id.imgBig);
        TextView lblRemarksViewImage = findViewById(R.id.lblRemarksViewImage);
        LinearLayout linearDetailsImage = findViewById(R.id.linearDetailsImage);
        TextView lblCallDateImageView = findViewById(R.id.lblCallDateImageView);
        TextView lblCallNoImageView = findViewById(R.id.lblCallNoImageView);
        TextView lblServiceAdviserImageView = findViewById(R.id.lblServiceAdviserImageView);
        TextView lblDriverNameImageView = findViewById(R.id.lblDriverNameImageView);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String imagePath = bundle.getString("BundleImagePath");
            String imageRemarks = bundle.getString("BundleImageRemarks");
            // A literal "null" string is turned into empty text so the word is never displayed as
            // a remark.
            if (imageRemarks != null && imageRemarks.equalsIgnoreCase("null")) {
                imageRemarks = "";
            }
            Glide.with(this).load(imagePath).into(imgBig);

            if (imageRemarks!=null) {
                // This marker value selects the details panel; the remarks label is then left
                // untouched.
                if (imageRemarks.equalsIgnoreCase("VehicleHistoryImage.Class")) {
                    linearDetailsImage.setVisibility(View.VISIBLE);
                    String callNo = bundle.getString("BundleOrderNo");
                    String callDate = bundle.getString("BundleOrderDate");
                    String superViserName = bundle.getString("SuperViserName");
                    String driverName = bundle.getString("DriverName");

                    // Utils.isEmpty substitutes AppConfig.NAString when a value is missing, and
                    // the date is then converted between the "MMM dd yyyy h:mma" and "dd-MMM-yyyy"
                    // patterns.
                    lblCallDateImageView.setText(Utils.getConvertedDate("MMM dd yyyy h:mma", "dd-MMM-yyyy", String.valueOf(Utils.isEmpty(callDate, AppConfig.NAString))));
                    lblCallNoImageView.setText(Utils.isEmpty(callNo, AppConfig.NAString));
                    lblServiceAdviserImageView.setText(Utils.isEmpty(superViserName, AppConfig.NAString));
                    lblDriverNameImageView.setText(Utils.isEmpty(driverName, AppConfig.NAString));

                } else {
                    linearDetailsImage.setVisibility(View.GONE);
                    lblRemarksViewImage.setText(imageRemarks);

                }
            }
        }
    }

    /**
     * The toolbar's up arrow closes this screen; other items get the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
