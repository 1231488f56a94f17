/*
 * Shows a full-screen splash for six seconds, then sends the user on. When PrefManager reports
 * isFirstTimeLogin as true, it opens DashboardActivity with BundleKeyApp set to App; otherwise it
 * opens LoginTypeActivity. Either way the splash finishes, so Back does not return to it.
 */
package delta.com.deltaiautoservice.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import delta.com.deltaiautoservice.DashboardActivity;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.PrefManager;

public class SplashActivity extends AppCompatActivity {
    private PrefManager preManager;
    /**
     * A single Handler field lets onDestroy cancel the pending navigation.
     */
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        hideStatusBar();
       preManager =new PrefManager(this);
        // Delay is 6000 ms, and the flag is read when the delay ends, not when the screen is
        // created.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(preManager.isFirstTimeLogin()){
                    Bundle bundle=new Bundle();
                    bundle.putString("BundleKeyApp","App");
                    startActivity(new Intent(SplashActivity.this,DashboardActivity.class).putExtras(bundle));
                    finish();
                }else{
                    startActivity(new Intent(SplashActivity.this, LoginTypeActivity.class));
                finish();
                }

            }
        },6000);
    }

    @Override
    protected void onDestroy() {
        // Passing null clears every pending callback on this handler, so leaving the splash early
        // does not launch the next screen later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressLint("ObsoleteSdkInt")
    public void hideStatusBar() {
        // Below API 16 the window flag hides the status bar; newer versions use the system UI flag
        // on the decor view instead.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            //Notification bar will be hidden when going fullscreen
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }
}
