/*
 * Robolectric tests that walk the seeded customer's orders through the real screens against the
 * stub server, and check both what the screens show and what the server's store holds afterwards.
 * Small helpers chain the navigation. dashboard waits for the five active orders and row finds one
 * by its number. track, details, help and cancelReasons each open the next screen from the intent
 * the previous one started, through next, which also checks the screen's class. Waits go through
 * server.await, and laidOut advances the main looper so new RecyclerView rows exist before they
 * are read.
 */
package delta.com.deltaiautoservice.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.github.barteksc.pdfviewer.PDFView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import delta.com.deltaiautoservice.DashboardActivity;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.ServerRule;
import delta.com.deltaiautoservice.Utils.PrefManager;

import stubserver.OrderEndpoints;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seeded customer's orders: tracking, details, cancelling, the bill and invoice at home, rating.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * A stub server for each test; its store holds the seeded orders and receives what the screens
     * send.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Granted up front so the screens do not stop at a permission prompt; openAnInvoiceAtHome
        // denies them again to test that path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // User 101 is the customer the seeded orders belong to, and the id later checked as
        // clientId in the feedback.
        new PrefManager(RuntimeEnvironment.getApplication()).setUserId("101");
    }

    @Test
    public void trackOrderShowsItsStepsAndDriver() throws Exception {
        OrderStatusActivity status = track("DAS-303");
        LinearLayout steps = status.findViewById(R.id.linearRecyclerView);
        // A pickup-and-drop order shows 11 tracking steps; the self-drop order below shows 5.
        assertEquals(11, steps.getChildCount());
        View accepted = steps.getChildAt(2);
        assertEquals("REQUEST ACCEPTED BY DRIVER", text(accepted, R.id.lblStatusTitleItemOrderTracking));
        // Step 3 shows when it happened in day-month-year and 12-hour form, while step 4, not yet
        // reached, shows nothing.
        assertEquals("01-Jul-2026 10:30 AM", text(steps.getChildAt(3), R.id.lblStatusDetailsItemOrderTracking));
        assertEquals("", text(steps.getChildAt(4), R.id.lblStatusDetailsItemOrderTracking));
        // The drop driver's link at step 9 is visible but has no click listener, unlike the pickup
        // driver's link at step 2 used below.
        assertTrue(steps.getChildAt(9).findViewById(R.id.lblViewDriverDetailsDropItemOrderTrack).isShown());
        assertTrue(!steps.getChildAt(9).findViewById(R.id.lblViewDriverDetailsDropItemOrderTrack).hasOnClickListeners());

        accepted.findViewById(R.id.lblViewDriverDetailsItemOrderTrack).performClick();
        final DriverProfileActivity driver = next(status, DriverProfileActivity.class);
        // The profile loads the driver from the server, so the name is awaited before the number
        // is read.
        server.await(() -> text(driver.getWindow().getDecorView(), R.id.lblNameProfileDriver).equals("Mahesh Desai"));
        assertEquals("9800000501", text(driver.getWindow().getDecorView(), R.id.lblMobileProfileDriver));
        // calls aren't permitted: the dialer opens with the driver's number
        driver.findViewById(R.id.imgCallDriverProfileDriver).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lblPositiveDialog).performClick();
        Intent dial = shadowOf(driver).getNextStartedActivity();
        // Action and URI are joined so that one assertion checks both.
        assertEquals(Intent.ACTION_DIAL + " tel:9800000501", dial.getAction() + " " + dial.getData());

        // A self-drop order has no driver steps; it can be cancelled, whatever the order tracked before allowed
        OrderStatusActivity selfDropStatus = track("DAS-306");
        LinearLayout selfDrop = selfDropStatus.findViewById(R.id.linearRecyclerView);
        assertEquals(5, selfDrop.getChildCount());
        assertEquals("SERVICE STARTED", text(selfDrop.getChildAt(1), R.id.lblStatusTitleItemOrderTracking));
        // help(details(...)) walks to the details and then to "need help", where the cancel entry
        // must be shown for this order.
        assertTrue(help(details(selfDropStatus)).findViewById(R.id.linearCancelOrder).isShown());
    }

    @Test
    public void orderDetailsShowLineItemsAndTotals() throws Exception {
        OrderDetailsActivity details = details(track("DAS-304"));
        View screen = details.getWindow().getDecorView();
        // Amounts print as the number, two spaces, then ₹. A subtotal of 2300 with 414 tax, which
        // is 18 percent of it, gives 2300 + 414 = 2714.
        assertEquals("2300  ₹", text(screen, R.id.lblSubTotalOrderDetails));
        assertEquals("+ 414  ₹", text(screen, R.id.lblTaxOrderDetails));
        assertEquals("2714  ₹", text(screen, R.id.lblGrandTotalOrderDetails));
        ViewGroup lines = details.findViewById(R.id.linearViewOrderDetails);
        // Three service lines, the first being the 1500 engine oil line.
        assertEquals(3, lines.getChildCount());
        assertEquals("Engine oil", text(lines.getChildAt(0), R.id.lblServiceTitleOrderService));
        assertEquals("1500  ₹", text(lines.getChildAt(0), R.id.lblServiceAmountOrderService));
        assertEquals("GJ-08-AB-1234", text(screen, R.id.lblVehicleNoOrderDetails));
        assertEquals("Brakes make a noise", text(screen, R.id.lblRemarksSelectedService));
    }

    @Test
    public void retryReloadsWhatFailed() throws Exception {
        // the order's details fail once: Retry loads them
        server.server.on("DashBoards/GetOrderDetails", request -> StubServer.reply("209", "Try again.", null));
        // Code "209" with a message is a failed reply, and the screen answers it with a snackbar
        // whose Retry action is awaited.
        OrderDetailsActivity details = openDetails();
        server.await(() -> details.findViewById(R.id.snackbar_action) != null);
        // Registering the normal order handlers again replaces the failing one, so Retry gets the
        // real details.
        new OrderEndpoints().register(server.server);
        details.findViewById(R.id.snackbar_action).performClick();
        server.await(() -> text(details.getWindow().getDecorView(), R.id.lblVehicleNoOrderDetails).equals("GJ-08-AB-1234"));

        // the list of its services fails once: Retry asks for the list again, then the totals follow
        AtomicInteger lists = new AtomicInteger();
        // The counter makes the first call fail and the second return an empty list, which still
        // lets the totals be drawn; the wait needs exactly two calls, showing that Retry asked
        // again.
        server.server.on("Calls/GetCallTextListDetails", request -> lists.incrementAndGet() == 1
                ? StubServer.reply("209", "Try again.", null) : StubServer.ok(new JSONArray()));
        OrderDetailsActivity again = openDetails();
        server.await(() -> again.findViewById(R.id.snackbar_action) != null);
        again.findViewById(R.id.snackbar_action).performClick();
        server.await(() -> lists.get() == 2 && !text(again.getWindow().getDecorView(), R.id.lblGrandTotalOrderDetails).isEmpty());
    }

    @Test
    public void aLineWithoutAnAmountShowsAnError() throws Exception {
        // in the order's details and on the package's order screen
        server.server.on("ServiceGroups/GetServiceGroupDetailsById", request -> StubServer.ok(new JSONArray().put(new JSONObject()
                .put("ServiceName", "Engine oil").put("Amount", "").put("IsStriked", "0").put("Tax", "0")
                .put("CouponDiscount", "0").put("GrandTotal", ""))));
        // The empty Amount cannot be parsed, so the details screen shows one toast.
        openDetails();
        server.await(() -> ShadowToast.shownToastCount() == 1);
        // The package screen loads the vehicle photo, so the photo URL points at a file on the
        // stub server's port.
        new PrefManager(RuntimeEnvironment.getApplication()).setCurrentVehiclePhoto("http://127.0.0.1:" + server.server.port() + "/files/car.png");
        // Opened as a package for service group 401, whose lines come from the same overridden
        // endpoint.
        Robolectric.buildActivity(OrderServicesActivity.class, new Intent().putExtra("Key", "Package")
                .putExtra("BundleServiceGroupId", "401")).setup();
        server.await(() -> ShadowToast.shownToastCount() == 2);
        // The toast text is the message Java's floating-point parsing gives for an empty string.
        assertEquals("empty String", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelWithAListedReason() throws Exception {
        CancelOrderReasonActivity reasons = cancelReasons("DAS-302");
        RecyclerView list = reasons.findViewById(R.id.recyclerViewCancelReason);
        // Five reasons are listed; the last row opens a screen for entering one's own reason,
        // which the next test uses.
        assertEquals(5, list.getChildCount());
        assertEquals("Booked by mistake", text(list.getChildAt(1), R.id.lblCancelReasonItem));
        // Picking a reason opens a confirm dialog, and the stored CancelReason must be that row's
        // text.
        list.getChildAt(1).performClick();
        assertEquals("Booked by mistake", confirmCancel(reasons).getString("CancelReason"));
    }

    @Test
    public void cancelWithAnOwnReason() throws Exception {
        CancelOrderReasonActivity reasons = cancelReasons("DAS-302");
        RecyclerView list = reasons.findViewById(R.id.recyclerViewCancelReason);
        list.getChildAt(list.getChildCount() - 1).performClick();
        CustomCancelReasonActivity custom = next(reasons, CustomCancelReasonActivity.class);
        ((EditText) custom.findViewById(R.id.txtCancelReason)).setText("Going out of town");
        // Submitting the typed reason brings up the same confirm dialog, now over the custom
        // screen.
        custom.findViewById(R.id.lblCancelReason).performClick();
        assertEquals("Going out of town", confirmCancel(custom).getString("CancelReason"));
    }

    @Test
    public void cancelWithANote() throws Exception {
        CancelOrderReasonActivity reasons = cancelReasons("DAS-302");
        // Tapping the reason area comes before typing the note; submitting a note cancels with no
        // confirm dialog, so cancelled is used instead of confirmCancel.
        reasons.findViewById(R.id.linearReason).performClick();
        ((EditText) reasons.findViewById(R.id.txtCancelNote)).setText("Sold the car");
        reasons.findViewById(R.id.btnLinearGoLogin).performClick();
        assertEquals("Sold the car", cancelled(reasons).getString("CancelReason"));
    }

    @Test
    public void approveABillAtHome() throws Exception {
        DashboardActivity dashboard = dashboard();
        // Order 304 has a bill waiting, so its row offers the report and approve actions.
        View row = row(dashboard, "DAS-304");
        assertTrue(row.findViewById(R.id.linearViewReportItemActiveOrder).isShown());
        row.findViewById(R.id.linearApproveItemActiveOrder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lblPositiveDialog).performClick();

        // Each poll advances the looper so the rebound row can show its remarks; the row is looked
        // up again because the list may have created new row views.
        server.await(() -> laidOut(dashboard.findViewById(R.id.recyclerViewActiveOrderDashboard)) != null
                && row(dashboard, "DAS-304").findViewById(R.id.linearRemarksItemActiveOrder).isShown());
        View approved = row(dashboard, "DAS-304");
        assertEquals("Bill approved. The service goes on.", text(approved, R.id.lblRemarksItemActiveOrder));
        assertTrue(!approved.findViewById(R.id.linearApproveDisApproveItemActiveOrder).isShown());
        // The store shows the approval reached the server, not only the screen.
        assertEquals("1", server.server.store.find("orders", "CallId", "304").getString("IsBillApproved"));
    }

    @Test
    public void rateAnOrder() throws Exception {
        // Opened directly for order 301; the only extra given is OrderId.
        ServiceFeedBackActivity rating = Robolectric.buildActivity(ServiceFeedBackActivity.class,
                new Intent().putExtra("OrderId", "301")).setup().get();
        ((RatingBar) rating.findViewById(R.id.ratingBarService)).setRating(4);
        ((RatingBar) rating.findViewById(R.id.ratingBarAppExperience)).setRating(3.5f);
        ((EditText) rating.findViewById(R.id.txtSuggestions)).setText("Quick service");
        // The service rating is shown as a float, so 4 reads "4.0".
        assertEquals("4.0", text(rating.getWindow().getDecorView(), R.id.lblRatingServiceExp));
        rating.findViewById(R.id.lblSubmit).performClick();
        awaitResult(rating);
        JSONArray feedbacks = server.server.store.list("feedbacks");
        assertEquals(1, feedbacks.length());
        JSONObject feedback = feedbacks.getJSONObject(0);
        assertEquals("301", feedback.getString("callId"));
        assertEquals("101", feedback.getString("clientId"));
        assertEquals("4.0", feedback.getString("serviceExperiance"));
        // The pickup-drop bar is left untouched and is sent as "0.0".
        assertEquals("0.0", feedback.getString("pickupDropExperiance"));
        assertEquals("3.5", feedback.getString("applicationExperiance"));
        assertEquals("Quick service", feedback.getString("remark"));
    }

    @Test
    public void openAnInvoiceAtHome() throws Exception {
        DashboardActivity dashboard = dashboard();
        View row = row(dashboard, "DAS-305");
        // Order 305 has no report link but does have an invoice.
        assertTrue(!row.findViewById(R.id.linearViewReportItemActiveOrder).isShown());
        // first without any permission: granted storage alone (not the phone state) then opens it
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        row.findViewById(R.id.linearInvoiceItemActiveOrder).performClick();
        PdfViewActivity first = next(dashboard, PdfViewActivity.class);
        // The results passed below pair with these permissions by position: the first is denied
        // and the other two granted, matching the storage-only grant.
        String[] asked = shadowOf(first).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Request code 111 is the one the screen handles; Robolectric only records the request, so
        // the test delivers the result itself.
        first.onRequestPermissionsResult(111, asked, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // One page shows once the PDF has been downloaded.
        server.await(() -> ((PDFView) first.findViewById(R.id.pdfView)).getPageCount() == 1);

        // the screen opens while the server still holds the file, and shows it once it comes
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Holds the store's monitor from another thread until released, or for 3 seconds at most;
        // the test expects the file not to arrive while the monitor is held.
        new Thread(() -> {
            synchronized (server.server.store) {
                held.countDown();
                try {
                    release.await(3, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        // Waits until the monitor is really held before tapping, or the file could arrive first.
        held.await();
        row.findViewById(R.id.linearInvoiceItemActiveOrder).performClick();
        PdfViewActivity invoice = next(dashboard, PdfViewActivity.class);
        PDFView pdf = invoice.findViewById(R.id.pdfView);
        // The screen is up with nothing loaded while the file is held back.
        assertEquals(0, pdf.getPageCount());
        // Releasing the monitor lets the held reply go out.
        release.countDown();
        server.await(() -> pdf.getPageCount() == 1);

        assertEquals("Invoice", ((Toolbar) invoice.findViewById(R.id.toolbar)).getTitle().toString());
        // Each of the two opens saved its file under the external storage's pdf folder.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "pdf").listFiles();
        assertEquals(2, saved.length);
        for (File file : saved) {
            // Read as ISO-8859-1 so every byte maps to one character and the PDF's plain text can
            // be searched.
            assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("Invoice of order DAS-305"));
        }
    }

    private DashboardActivity dashboard() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent().putExtra("BundleKeyApp", "App")).setup().get();
        // laidOut runs inside the wait, so every poll advances a frame; five is the number of
        // seeded active orders.
        server.await(() -> laidOut(dashboard.findViewById(R.id.recyclerViewActiveOrderDashboard)).getChildCount() == 5);
        return dashboard;
    }

    /** The home screen's row of the active order with that number, or null. */
    private static View row(DashboardActivity dashboard, String orderNo) {
        RecyclerView list = dashboard.findViewById(R.id.recyclerViewActiveOrderDashboard);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Callers use the returned row directly, so an order number that is not shown fails
            // the test with NullPointerException.
            if (text(list.getChildAt(i), R.id.lblOrderNoItemOrderActive).equals(orderNo)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the order's tracking from its row at home, once its steps are shown. */
    private OrderStatusActivity track(String orderNo) throws Exception {
        DashboardActivity dashboard = dashboard();
        row(dashboard, orderNo).performClick();
        OrderStatusActivity status = next(dashboard, OrderStatusActivity.class);
        // Tracking fills its steps after a reply, so the helper returns only once some exist.
        server.await(() -> ((ViewGroup) status.findViewById(R.id.linearRecyclerView)).getChildCount() > 0);
        return status;
    }

    /** Opens the order's details from its tracking, once its totals are shown. */
    private OrderDetailsActivity details(OrderStatusActivity status) throws Exception {
        status.findViewById(R.id.lblOrderDetails).performClick();
        OrderDetailsActivity details = next(status, OrderDetailsActivity.class);
        // The grand total is awaited as the sign that the line items and totals have arrived.
        server.await(() -> !text(details.getWindow().getDecorView(), R.id.lblGrandTotalOrderDetails).isEmpty());
        return details;
    }

    /** The details of order DAS-304, opened with the extras the screen needs. */
    private static OrderDetailsActivity openDetails() {
        // Order id, number and status are the extras tracking would pass; some tests replace
        // endpoints before calling this.
        return Robolectric.buildActivity(OrderDetailsActivity.class, new Intent().putExtra("OrderId", "304")
                .putExtra("BundleOrderNo", "DAS-304").putExtra("BundleOrderStatus", "Active")).setup().get();
    }

    /** The help page that the order's details open with "need help". */
    private static OrderHelpActivity help(OrderDetailsActivity details) {
        details.findViewById(R.id.linearNeedHelp).performClick();
        return next(details, OrderHelpActivity.class);
    }

    /** Goes from the order's details through "need help" to the cancel reasons, once they are listed. */
    private CancelOrderReasonActivity cancelReasons(String orderNo) throws Exception {
        OrderHelpActivity help = help(details(track(orderNo)));
        // Only orders that can still be cancelled show this entry; 302 is one of them.
        assertTrue(help.findViewById(R.id.linearCancelOrder).isShown());
        help.findViewById(R.id.linearCancelOrder).performClick();
        CancelOrderReasonActivity reasons = next(help, CancelOrderReasonActivity.class);
        // The reasons come from the server, so the list is laid out and awaited.
        server.await(() -> laidOut(reasons.findViewById(R.id.recyclerViewCancelReason)).getChildCount() > 0);
        return reasons;
    }

    /** Confirms the cancel dialog; order 302, once the result screen follows. */
    private JSONObject confirmCancel(Activity screen) throws Exception {
        // The latest dialog must be a MaterialDialog whose positive button reads "Yes".
        MDButton yes = ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE);
        assertEquals("Yes", yes.getText().toString());
        yes.performClick();
        return cancelled(screen);
    }

    /** Order 302, cancelled once the result screen follows. */
    private JSONObject cancelled(Activity screen) throws Exception {
        // Whichever screen did the cancelling, order 302 in the store must read "Cancelled"; it is
        // returned so callers can check its reason.
        awaitResult(screen);
        JSONObject order = server.server.store.find("orders", "CallId", "302");
        assertEquals("Cancelled", order.getString("CallStatus"));
        return order;
    }

    private void awaitResult(Activity screen) throws Exception {
        // peek leaves the intent in place, so the next line can take it and check its class.
        server.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(ResultActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts the activity that the given one started last, which must be of the given class. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started screen can be followed only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list after the next frame, which lays out the rows of a new adapter. */
    private static RecyclerView laidOut(RecyclerView list) {
        // Idling the main looper for 20 ms runs the layout and binding work posted to it; the list
        // is returned so calls can chain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list;
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // parent does not contain it.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
