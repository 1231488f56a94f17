/*
 * Lets the user turn two display options on or off: odometer kilometres and fuel quantity. Each
 * choice is stored in PrefManager as soon as its switch changes. init first sets each switch from
 * the saved flag, then attaches the listeners, so nothing is written until the user flips a
 * switch.
 */
package delta.com.deltaiautoservice.Activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;

import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;

import me.anwarshahriar.calligrapher.Calligrapher;

public class SettingsActivity extends AppCompatActivity {
/**
 * Created in onCreate before init runs, because init reads from it straight away.
 */
PrefManager prefManager;
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Utils.initStatusBar(SettingsActivity.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Settings");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        prefManager=new PrefManager(this);

        //set custom fonts
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "EncodeSans-Regular.ttf", true);
        init();
    }

    private void init() {
        SwitchCompat switchOdoKm=findViewById(R.id.switchOdoKm);
        SwitchCompat switchFuel=findViewById(R.id.switchFuelQty);

        // Each switch mirrors its saved flag directly; for example, a false isShowFuelQty leaves
        // the fuel switch off.
        if(prefManager.isShowOdoKm())
        {
            switchOdoKm.setChecked(true);
        }
        else{
            switchOdoKm.setChecked(false);
        }
        if(prefManager.isShowFuelQty())
        {
            switchFuel.setChecked(true);
        }else{
            switchFuel.setChecked(false);
        }

        // Attached after the initial setChecked calls above. If it were attached before them,
        // those calls would fire this listener and write the same stored value back again.
        switchOdoKm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    //save to kmOdo yes
                    prefManager.showOdoKm(true);
                }
                else{
                    // save to kmOdo no
                    prefManager.showOdoKm(false);
                }
            }
        });
        // Saves on every toggle with no confirm step, so leaving by Up or Back keeps whatever
        // state the switches show.
        switchFuel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    //save value to fuelQty yes
                    prefManager.showFuelQty(true);
                }
                else{
                    //save value to fuelQty no
                    prefManager.showFuelQty(false);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen; every other item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
