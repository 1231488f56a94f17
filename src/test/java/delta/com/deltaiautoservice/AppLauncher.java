/*
 * Starts the app at the splash screen and follows each screen it starts, printing the visible text
 * of every screen to standard output. launch() drives the chain of screens, and the two print
 * methods walk the view tree. Nothing is asserted; the printed output is the result.
 */
package delta.com.deltaiautoservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import delta.com.deltaiautoservice.Activities.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, as the launcher would, against the server that the setting
 * api.host names, and prints what each screen shows: the splash, then the screen it leads to.
 * Run it with: mvn -B -q test -Dtest=AppLauncher -Dapi.host=127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        // Retrofit delivers callbacks on the main looper only when it sees Android's VM, as on a device
        System.setProperty("java.vm.name", "Dalvik");
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
        // Six seconds of main-looper time let whatever the splash posts within that time run
        // before its next screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(screen).getNextStartedActivity();
        while (next != null) {
            Class<? extends Activity> type;
            try {
                // The intent names its screen only by class name. The class is loaded and checked
                // to be an Activity before it can be built.
                type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            screen = Robolectric.buildActivity(type, next).setup().get();
            // Each later screen gets three seconds on the main looper before printing, so replies
            // handled on the looper already show.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            print(screen);
            // The loop ends at the first screen that starts no other screen.
            next = shadowOf(screen).getNextStartedActivity();
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are skipped, so only labels with content appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
