/*
 * Sends a logged-out user to login, sign-up or the tour. onCreate sets the layout, status bar and
 * font, then binds one shared listener to the three labels, and that listener picks the activity
 * to start from the clicked view's id. This screen does not finish itself, so back returns here.
 */
package delta.com.deltaiautoservice.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.Utils;

import me.anwarshahriar.calligrapher.Calligrapher;

/**
 * First screen of a logged-out user: log in, sign up as a new user, or take the app's tour.
 */
public class LoginTypeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_type);

        Utils.initStatusBar(this);
        // Runs after setContentView so the font reaches the views of this layout.
        new Calligrapher(this).setFont(this, "EncodeSans-Regular.ttf", true);

        findViewById(R.id.lblLoginLoginType).setOnClickListener(listenerLoginType);
        findViewById(R.id.lblSignUpLoginType).setOnClickListener(listenerLoginType);
        findViewById(R.id.lblTourLoginType).setOnClickListener(listenerLoginType);
    }

    private View.OnClickListener listenerLoginType = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An id not listed here falls through the switch and nothing starts.
            switch (v.getId()) {
                case R.id.lblLoginLoginType:
                    startActivity(new Intent(LoginTypeActivity.this, LoginActivity.class));
                    break;
                case R.id.lblSignUpLoginType:
                    startActivity(new Intent(LoginTypeActivity.this, SignUpActivity.class));
                    break;
                case R.id.lblTourLoginType:
                    startActivity(new Intent(LoginTypeActivity.this, IntroductionActivity.class));
                    break;
            }
        }
    };
}
