/*
 * Tests the home screen under Robolectric against the ServerRule server. It also provides two
 * helpers that the booking tests reuse. loggedInDashboard builds the screen for the seeded
 * customer from stored preferences. vehicleSheet waits for the vehicle sheet that a home entry
 * opens and returns its list. Each test taps a view, then checks the next started intent or the
 * stored preferences.
 */
package delta.com.deltaiautoservice;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import delta.com.deltaiautoservice.Activities.AddVehicleActivity;
import delta.com.deltaiautoservice.Activities.ImageViewActivity;
import delta.com.deltaiautoservice.Activities.LoginTypeActivity;
import delta.com.deltaiautoservice.Utils.PrefManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen: banners, the vehicle entries and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The home screen of the seeded, logged-in customer. */
    public static DashboardActivity loggedInDashboard() {
        // These preferences make the screen open for customer 101 as a logged-in user.
        PrefManager prefManager = new PrefManager(RuntimeEnvironment.getApplication());
        prefManager.setLoginFirstTime(true);
        prefManager.setUserId("101");
        prefManager.setMobile("9876543210");
        return Robolectric.buildActivity(DashboardActivity.class,
                new Intent().putExtra("BundleKeyApp", "App")).setup().get();
    }

    @Test
    public void bannerTapShowsItsImageAndRemark() throws Exception {
        final DashboardActivity dashboard = loggedInDashboard();
        final ViewGroup slider = dashboard.findViewById(R.id.sliderDashboard);
        // The wait needs slider children and a clickable view among them, which findClickable
        // looks for.
        server.await(() -> slider.getChildCount() > 0 && findClickable(slider) != null);
        findClickable(slider).performClick();

        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Free pick-up and drop on every service", next.getStringExtra("BundleImageRemarks"));
        // The banner path uses the test server's port.
        assertEquals("http://127.0.0.1:" + server.server.port() + "/files/banner-service.png",
                next.getStringExtra("BundleImagePath"));
    }

    @Test
    public void logoutReturnsToLoginType() throws Exception {
        final DashboardActivity dashboard = loggedInDashboard();
        dashboard.findViewById(R.id.lblLogoutDashboard).performClick();
        // The next screen is started only later, so the test waits for it before reading it.
        server.await(() -> shadowOf(dashboard).peekNextStartedActivity() != null);

        assertEquals(LoginTypeActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // Logout has to clear the login flag that loggedInDashboard set.
        assertFalse(new PrefManager(RuntimeEnvironment.getApplication()).isFirstTimeLogin());
    }

    @Test
    public void addVehicleEntryOpensTheAddScreen() {
        final DashboardActivity dashboard = loggedInDashboard();
        dashboard.findViewById(R.id.lblAddVehicleDashboard).performClick();
        // This entry opens the add screen straight away, without waiting on the server.
        assertEquals(AddVehicleActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void currentVehicleLineMakesAnotherVehicleCurrent() throws Exception {
        final DashboardActivity dashboard = loggedInDashboard();
        TextView current = dashboard.findViewById(R.id.lblCurrentVehicleDashboard);
        current.performClick();
        // The second vehicle row is picked from the sheet that the current-vehicle line opened.
        vehicleSheet(server, dashboard).getChildAt(1).findViewById(R.id.linearMyVehicleItemMyVehicle).performClick();

        // Picking makes the vehicle current, both in the label and in the preferences, and no
        // screen is started.
        assertEquals("Honda Activa", current.getText().toString());
        assertEquals("202", new PrefManager(RuntimeEnvironment.getApplication()).getCurrentVehicleId());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    /** The rows of the vehicle sheet that a home-screen entry opened, once the customer's two vehicles are listed. */
    public static RecyclerView vehicleSheet(ServerRule server, DashboardActivity dashboard) throws Exception {
        // The sheet is found by its fragment tag. Its dialog and both vehicle rows have to exist
        // before the list is returned.
        server.await(() -> {
            DialogFragment sheet = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("bottom_sheet");
            return sheet != null && sheet.getDialog() != null
                    && ((RecyclerView) sheet.getDialog().findViewById(R.id.recycleViewMyVehicle)).getChildCount() == 2;
        });
        // The sheet is looked up again because the lambda's local variable cannot be reached here.
        DialogFragment sheet = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("bottom_sheet");
        return sheet.getDialog().findViewById(R.id.recycleViewMyVehicle);
    }

    /** The first view under the group that has a click listener. */
    private static android.view.View findClickable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            // A child with a listener is returned before its own children are searched, so the
            // outermost clickable view is the one returned.
            if (child.hasOnClickListeners()) {
                return child;
            }
            if (child instanceof ViewGroup) {
                android.view.View found = findClickable((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
