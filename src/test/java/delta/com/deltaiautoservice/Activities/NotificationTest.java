/*
 * Robolectric tests that open the notification and help screens from a logged-in dashboard and
 * check what those screens draw from the stub server's replies. Each test clicks a dashboard entry
 * and builds the started screen from the exact intent the dashboard sent. It then waits with
 * server.await until the asynchronous replies have filled the views. Some tests first change the
 * server's stored orders and promotions, or replace one endpoint's handler, so the screens see
 * those values when they ask.
 */
package delta.com.deltaiautoservice.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

import delta.com.deltaiautoservice.DashboardActivity;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.ServerRule;
import delta.com.deltaiautoservice.Utils.PrefManager;
import stubserver.StubServer;

import static delta.com.deltaiautoservice.DashboardTest.loggedInDashboard;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notifications from the home screen, and the help page.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Gives each test its stub server; tests reach its data through server.server.store and wait
     * for background replies through await.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void recentNotificationRowOpensTheOrdersTracking() throws Exception {
        DashboardActivity dashboard = loggedInDashboard();
        dashboard.findViewById(R.id.lblNotificationsDashboard).performClick();
        // Built from the dashboard's own intent, so the screen gets the same extras it would in
        // the app.
        final RecentNotificationActivity recent = Robolectric.buildActivity(RecentNotificationActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        final RecyclerView list = recent.findViewById(R.id.recyclerViewPickUpDrop);
        // The list is filled after a network reply, so the test waits for both the adapter and at
        // least one laid-out row.
        server.await(() -> list.getAdapter() != null && list.getChildCount() > 0);

        int active = list.getAdapter().getItemCount();
        // The count label must equal the adapter's item count as text; for example, 3 rows show
        // "3".
        assertEquals(String.valueOf(active), ((TextView) recent.findViewById(R.id.lblCount)).getText().toString());
        // Tapping the first row's non-promotion area opens tracking for that order, and its shown
        // call number and the status "Active" travel as extras.
        list.getChildAt(0).findViewById(R.id.linearNoPromo).performClick();
        Intent tracking = shadowOf(recent).getNextStartedActivity();
        assertEquals(OrderStatusActivity.class.getName(), tracking.getComponent().getClassName());
        String callNo = ((TextView) list.getChildAt(0).findViewById(R.id.lblCallNo)).getText().toString();
        assertEquals(callNo, tracking.getStringExtra("BundleOrderNo"));
        assertEquals("Active", tracking.getStringExtra("BundleOrderStatus"));
        // Scrolling to the last item binds the rows at the end, where the seeded promotion is
        // expected as the last promotional row.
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
        // The label switches to its counted form only once the reply arrives, so waiting on that
        // prefix avoids reading the initial text.
        server.await(() -> lblActive.getText().toString().startsWith("Active (") && list.getChildCount() > 0);

        int active = list.getAdapter().getItemCount();
        assertEquals("Active (" + active + ")", lblActive.getText().toString());
        TextView lblInactive = all.findViewById(R.id.lblInactive);
        // Switching tabs refills the same list, so the inactive label is checked against the new
        // item count.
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
        // The screen starts a chooser; the mail intent inside it carries the address in its URI,
        // whose part after the scheme is the bare address.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("care@example.com", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void noActiveNotificationLeavesTheInactiveTab() throws Exception {
        // Completing every seeded order and deactivating the first promotion leaves nothing
        // active. The active tab must then read "Active (0)", while the tab row stays visible and
        // the inactive tab still lists rows.
        JSONArray orders = server.server.store.list("orders");
        for (int i = 0; i < orders.length(); i++) {
            orders.getJSONObject(i).put("CallStatus", "Completed");
        }
        server.server.store.list("promotions").getJSONObject(0).put("IsActive", "false");
        DashboardActivity dashboard = loggedInDashboard();
        dashboard.findViewById(R.id.lblAllNotificationsDashboard).performClick();
        final NotificationActivity all = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        final TextView lblActive = all.findViewById(R.id.lblActive);
        server.await(() -> lblActive.getText().toString().equals("Active (0)"));

        assertEquals(View.VISIBLE, all.findViewById(R.id.linearRadio).getVisibility());
        all.findViewById(R.id.lblInactive).performClick();
        final RecyclerView list = all.findViewById(R.id.recyclerViewPickUpDrop);
        server.await(() -> list.getChildCount() > 0);
    }

    @Test
    public void helpPageLeftEarlyThenOfflineOpensTheStoredMap() throws Exception {
        // the reply comes after the page was left: its contact is stored, the page is not drawn
        final CountDownLatch left = new CountDownLatch(1);
        // This handler blocks on the latch, so the contact reply can only go out after the screen
        // below has gone through pause, stop and destroy.
        server.server.on("AppParams/GetContactUs", request -> {
            left.await();
            return StubServer.ok(new JSONArray().put(server.server.store.list("contactUs").getJSONObject(0)));
        });
        // Built with no intent and torn down at once, before its request is answered.
        Robolectric.buildActivity(AboutUsActivity.class).setup().pause().stop().destroy();
        left.countDown();
        final PrefManager prefManager = new PrefManager(RuntimeEnvironment.getApplication());
        // Waiting for a stored latitude shows that the late reply was still saved to preferences,
        // even though no screen was left to draw it.
        server.await(() -> !prefManager.getGLat().isEmpty());

        // With no active network the next screen cannot fetch the contact, so its map tap must use
        // the coordinates stored above; the expected URI puts latitude, then longitude, then the
        // label in brackets.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        AboutUsActivity help = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        help.findViewById(R.id.linearMapImage).performClick();
        assertEquals("http://maps.google.com/maps?q=loc:24.1724,72.4346 (AutoResQ)",
                shadowOf(help).getNextStartedActivity().getDataString());
    }

    /** The title of the last promotional row shown. */
    private static String lastPromoTitle(RecyclerView list) {
        String title = "";
        // Order rows leave the promotion title empty, so only rows with text count and the last
        // such laid-out row wins; with none, the result is an empty title that no await condition
        // matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView promo = list.getChildAt(i).findViewById(R.id.lblNotificationTitlePromo);
            if (promo.getText().length() > 0) {
                title = promo.getText().toString();
            }
        }
        return title;
    }
}
