package delta.com.deltaiautoservice.Activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import delta.com.deltaiautoservice.DashboardActivity;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.ServerRule;

import static delta.com.deltaiautoservice.DashboardTest.loggedInDashboard;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notifications from the home screen, and the help page.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void recentNotificationRowOpensTheOrdersTracking() throws Exception {
        DashboardActivity dashboard = loggedInDashboard();
        dashboard.findViewById(R.id.lblNotificationsDashboard).performClick();
        final RecentNotificationActivity recent = Robolectric.buildActivity(RecentNotificationActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        final RecyclerView list = recent.findViewById(R.id.recyclerViewPickUpDrop);
        server.await(() -> list.getAdapter() != null && list.getChildCount() > 0);

        int active = list.getAdapter().getItemCount();
        assertEquals(String.valueOf(active), ((TextView) recent.findViewById(R.id.lblCount)).getText().toString());
        list.getChildAt(0).findViewById(R.id.linearNoPromo).performClick();
        Intent tracking = shadowOf(recent).getNextStartedActivity();
        assertEquals(OrderStatusActivity.class.getName(), tracking.getComponent().getClassName());
        String callNo = ((TextView) list.getChildAt(0).findViewById(R.id.lblCallNo)).getText().toString();
        assertEquals(callNo, tracking.getStringExtra("BundleOrderNo"));
        assertEquals("Active", tracking.getStringExtra("BundleOrderStatus"));
        list.scrollToPosition(active - 1);
        server.await(() -> "Monsoon check-up".equals(lastPromoTitle(list)));
    }

    @Test
    public void allNotificationsAreSplitIntoActiveAndInactive() throws Exception {
        DashboardActivity dashboard = loggedInDashboard();
        dashboard.findViewById(R.id.lblAllNotificationsDashboard).performClick();
        final NotificationActivity all = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        final RecyclerView list = all.findViewById(R.id.recyclerViewPickUpDrop);
        final TextView lblActive = all.findViewById(R.id.lblActive);
        server.await(() -> lblActive.getText().toString().startsWith("Active (") && list.getChildCount() > 0);

        int active = list.getAdapter().getItemCount();
        assertEquals("Active (" + active + ")", lblActive.getText().toString());
        TextView lblInactive = all.findViewById(R.id.lblInactive);
        lblInactive.performClick();
        server.await(() -> list.getChildCount() > 0);
        assertEquals("Inactive (" + list.getAdapter().getItemCount() + ")", lblInactive.getText().toString());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        server.await(() -> "Diwali offer".equals(lastPromoTitle(list)));
    }

    @Test
    public void helpPageShowsTheContactFromTheServer() throws Exception {
        DashboardActivity dashboard = loggedInDashboard();
        dashboard.findViewById(R.id.lblHelpDashboard).performClick();
        final AboutUsActivity help = Robolectric.buildActivity(AboutUsActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        final TextView email = help.findViewById(R.id.lblEmailHS);
        server.await(() -> email.getText().length() > 0);

        assertEquals("care@example.com", email.getText().toString());
        assertEquals("9800000100", ((TextView) help.findViewById(R.id.lblMobileHS)).getText().toString());
        help.findViewById(R.id.linearEmailHS).performClick();
        Intent chooser = shadowOf(help).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("care@example.com", mail.getData().getSchemeSpecificPart());
    }

    /** The title of the last promotional row shown. */
    private static String lastPromoTitle(RecyclerView list) {
        String title = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView promo = list.getChildAt(i).findViewById(R.id.lblNotificationTitlePromo);
            if (promo.getText().length() > 0) {
                title = promo.getText().toString();
            }
        }
        return title;
    }
}
