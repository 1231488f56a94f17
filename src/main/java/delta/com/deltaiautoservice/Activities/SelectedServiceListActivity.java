/*
 * Shows the services read from the local database in a vertical list, alongside a remarks label
 * and two tap targets. Tapping the schedule row opens PickUpTimeAddressActivity. Tapping the edit
 * icon opens RemarksActivity for a result, and onActivityResult writes the returned text into the
 * remarks label. The label starts with the remarks held in PrefManager, and the list is loaded
 * once when the screen is built.
 */
package delta.com.deltaiautoservice.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import delta.com.deltaiautoservice.Adapters.SelectedServiceAdapter;
import delta.com.deltaiautoservice.Databases.DbHelper;
import delta.com.deltaiautoservice.Pojo.BookService;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;

import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

public class SelectedServiceListActivity extends AppCompatActivity {
    /**
     * Request code that links the RemarksActivity launch to the check in onActivityResult; the two
     * must match or any returned remarks are ignored.
     */
    private static final int REQUEST_CODE_PROBLEM_DESC = 1432;
    private DbHelper dbHelper;
    private PrefManager prefManager;
    /**
     * Kept as a field because onActivityResult updates it long after init has run.
     */
    private TextView lblRemarks;
    /**
     * Starts the next step without finishing this screen, so Back returns here.
     */
    private View.OnClickListener listenerSchedule = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(SelectedServiceListActivity.this, PickUpTimeAddressActivity.class));
        }
    };
    private View.OnClickListener listenerEditDesc = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SelectedServiceListActivity.this, RemarksActivity.class);
            startActivityForResult(intent, REQUEST_CODE_PROBLEM_DESC);
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_service_list);
        Utils.initStatusBar(SelectedServiceListActivity.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Selected Services");
        setSupportActionBar(toolbar);
        prefManager = new PrefManager(this);
        dbHelper = new DbHelper(this);
        // The Up arrow is set up only when setSupportActionBar produced an action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        //set custom fonts
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "EncodeSans-Regular.ttf", true);
        // Must run after both helpers above are created, because init reads from both of them.
        init();
    }

    private void init() {
        RecyclerView recyclerView = findViewById(R.id.recyclerViewSelectedService);
        LinearLayout linearSchedule = findViewById(R.id.linearScheduleOrderService);
        lblRemarks = findViewById(R.id.lblRemarksSelectedService);
        ImageView imgEditDesc = findViewById(R.id.imgEditDesc);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Fills the label from preferences; text returned from RemarksActivity is shown but is not
        // written back to PrefManager here.
        lblRemarks.setText(prefManager.getRemarks());
        linearSchedule.setOnClickListener(listenerSchedule);
        imgEditDesc.setOnClickListener(listenerEditDesc);
        // Read once per creation; nothing in this class reloads the list when the user comes back
        // from another screen.
        List<BookService> list = dbHelper.getServiceList();
        SelectedServiceAdapter adapter = new SelectedServiceAdapter(this, list);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow enabled in onCreate arrives as android.R.id.home and just closes this
            // screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled results and other request codes leave the label unchanged. The new text is
        // read from the BundleAddress extra, so RemarksActivity must put its remarks under that
        // key.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PROBLEM_DESC) {
            if (data != null) {
                lblRemarks.setText(data.getStringExtra("BundleAddress"));
            }
        }
    }
}
