package delta.com.deltaiautoservice;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import delta.com.deltaiautoservice.Activities.ImageViewActivity;
import delta.com.deltaiautoservice.Activities.LoginTypeActivity;
import delta.com.deltaiautoservice.Utils.PrefManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen: banners and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The home screen of the seeded, logged-in customer. */
    public static DashboardActivity loggedInDashboard() {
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
        server.await(() -> slider.getChildCount() > 0 && findClickable(slider) != null);
        findClickable(slider).performClick();

        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Free pick-up and drop on every service", next.getStringExtra("BundleImageRemarks"));
        assertEquals("http://127.0.0.1:" + server.server.port() + "/files/banner-service.png",
                next.getStringExtra("BundleImagePath"));
    }

    @Test
    public void logoutReturnsToLoginType() throws Exception {
        final DashboardActivity dashboard = loggedInDashboard();
        dashboard.findViewById(R.id.lblLogoutDashboard).performClick();
        server.await(() -> shadowOf(dashboard).peekNextStartedActivity() != null);

        assertEquals(LoginTypeActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new PrefManager(RuntimeEnvironment.getApplication()).isFirstTimeLogin());
    }

    /** The first view under the group that has a click listener. */
    private static android.view.View findClickable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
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
