/*
 * Lets the user type or dictate a problem description and hands it back to the calling activity.
 * The text box starts with the remarks stored in PrefManager. Submitting saves the trimmed text
 * back to PrefManager, returns it with RESULT_OK under the "BundleAddress" extra, and finishes.
 * The microphone icon starts the system speech recognizer with request code 149, and
 * onActivityResult puts the first recognized phrase into the text box.
 */
package delta.com.deltaiautoservice.Activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tooltip.Tooltip;

import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import me.anwarshahriar.calligrapher.Calligrapher;

public class RemarksActivity extends AppCompatActivity {

    private TextInputEditText txtProblemDesc;
    PrefManager prefManager;
    /**
     * Microphone icon. It opens speech input and anchors the hint tooltip.
     */
    ImageView imgSpeak;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks);

        Utils.initStatusBar(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Problem Description");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }


        // Applies the bundled EncodeSans font to this activity's views. It runs before init so the
        // views found there already use it.
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "EncodeSans-Regular.ttf", true);

        prefManager = new PrefManager(this);

        init();

    }

    private void init() {

        txtProblemDesc = findViewById(R.id.txtRemarks);
        TextView lblSubmit = findViewById(R.id.lblSubmit);
        imgSpeak = findViewById(R.id.imgSpeak);

        // Plain sentence-capitalized text, with multi-line entry allowed in both the field and the
        // keyboard.
        txtProblemDesc.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);

        // Prefills the field with the stored remarks, so reopening the screen shows the last
        // submitted text.
        txtProblemDesc.setText(prefManager.getRemarks());

        // The speech hint is shown at once above the microphone icon and removed by the delayed
        // task below.
        Tooltip tooltip=new Tooltip.Builder(imgSpeak)
                .setText(getResources().getString(R.string.speech_to_text))
                .setBackgroundColor(Color.parseColor("#0061ff"))
                .setTextColor(Color.WHITE)
                .setGravity(Gravity.TOP)
                .show();

        final Handler handler = new Handler();
        // After 2000 ms the tooltip is dismissed, but only if it is still showing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (tooltip.isShowing())
                {
                    tooltip.dismiss();
                }
            }
        }, 2000);

        lblSubmit.setOnClickListener(listenerSubmit);
        imgSpeak.setOnClickListener(listenerSp);

    }

    private View.OnClickListener listenerSubmit = new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onClick(View v) {

            // The trimmed text is saved to PrefManager and also returned in the result, so both
            // stay the same. For example, "  brake noise  " becomes "brake noise" in both places.
            prefManager.setRemarks(Objects.requireNonNull(txtProblemDesc.getText()).toString().trim());

            String remarks = Objects.requireNonNull(txtProblemDesc.getText()).toString().trim();
            Intent returnIntent = new Intent();
            // The caller reads the description under the "BundleAddress" key.
            returnIntent.putExtra("BundleAddress", remarks);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();

        }
    };

    private View.OnClickListener listenerSp = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            voiceToText();
        }
    };

    private void voiceToText() {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice2Text \n Say Something!!");

        try {
            // Request code 149 links this launch to the matching case in onActivityResult.
            startActivityForResult(intent, 149);
        } catch (ActivityNotFoundException a) {
            Log.d("Tag", "Exception is " + a.getMessage());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        switch (requestCode) {
            case 149:
                // A cancelled recognition, or one with no data, leaves the current text unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first recognition result replaces the whole text box instead of being
                    // appended to it.
                    txtProblemDesc.setText(result.get(0));
                }
                break;
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up button closes the screen without setting a result, so any edits are neither
            // saved nor returned.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
