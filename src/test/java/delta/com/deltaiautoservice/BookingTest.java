/*
 * Drives the booking screens end to end under Robolectric against the server that ServerRule
 * provides. Each test checks what the screens show and what the server stored. Each screen is
 * built with start() from the intent the previous screen started. That intent is taken with
 * started(), or with next() when the screen starts only after a server reply. Results of screens
 * opened for a result are passed back by hand with receiveResult. tick(), chooseAddress() and
 * chooseCar() wrap the repeated taps. day() and label() give the two date formats, one used by the
 * server and one by the schedule screen.
 */
package delta.com.deltaiautoservice;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import delta.com.deltaiautoservice.Activities.AddAddressActivity;
import delta.com.deltaiautoservice.Activities.BookServiceActivity;
import delta.com.deltaiautoservice.Activities.EstCostActivity;
import delta.com.deltaiautoservice.Activities.OrderConfirmationSummaryActivity;
import delta.com.deltaiautoservice.Activities.OrderConfirmedActivity;
import delta.com.deltaiautoservice.Activities.OrderStatusActivity;
import delta.com.deltaiautoservice.Activities.PickUpTimeAddressActivity;
import delta.com.deltaiautoservice.Activities.PromoCodeActivity;
import delta.com.deltaiautoservice.Activities.RemarksActivity;
import delta.com.deltaiautoservice.Activities.ResultActivity;
import delta.com.deltaiautoservice.Activities.SelectedServiceListActivity;
import delta.com.deltaiautoservice.Databases.DbHelper;
import delta.com.deltaiautoservice.Pojo.BookService;
import delta.com.deltaiautoservice.Utils.PrefManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Booking: services to a confirmed order, the cost estimate, addresses, promo codes, a full day.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own rule.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Both location permissions are granted first. The schedule screen registers for location
        // updates only when fine location is granted, as the last test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void chosenServicesBecomeAConfirmedOrder() throws Exception {
        DashboardActivity dashboard = DashboardTest.loggedInDashboard();
        // The book entry opens the vehicle sheet. Picking the seeded car gives the intent for the
        // booking screen.
        BookServiceActivity book = start(BookServiceActivity.class, chooseCar(dashboard, R.id.lblBookServiceDashboard));
        // This gives the main looper time to handle the services reply before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ListView services = book.findViewById(R.id.listViewBookService);
        // The ticks below need the service rows to be in place.
        server.await(() -> services.getChildCount() > 0);
        tick(services, "Oil change");
        tick(services, "Car wash");

        book.findViewById(R.id.linearProblemDescMain).performClick();
        // The remarks screen is opened for a result. Robolectric does not return results by
        // itself, so the test passes the remarks screen's result intent back with receiveResult.
        ShadowActivity.IntentForResult describe = started(book);
        RemarksActivity remarks = start(RemarksActivity.class, describe.intent);
        ((EditText) remarks.findViewById(R.id.txtRemarks)).setText("Brakes squeak");
        remarks.findViewById(R.id.lblSubmit).performClick();
        shadowOf(book).receiveResult(describe.intent, Activity.RESULT_OK, shadowOf(remarks).getResultIntent());
        assertEquals("Brakes squeak", ((TextView) book.findViewById(R.id.lblProblemDecBookService)).getText().toString());

        book.findViewById(R.id.linearScheduleOrderService).performClick();
        SelectedServiceListActivity selected = start(SelectedServiceListActivity.class,
                started(book).intent);
        selected.findViewById(R.id.linearScheduleOrderService).performClick();
        PickUpTimeAddressActivity pickUp = start(PickUpTimeAddressActivity.class,
                started(selected).intent);
        RecyclerView types = pickUp.findViewById(R.id.recyclerViewPickUpType);
        // Two pick-up types are listed. The first is the one the order later records as Pick Up
        // Man.
        server.await(() -> types.getChildCount() == 2);
        types.getChildAt(0).performClick();
        // The date timeline keeps its days in its first child. Day 1 is tomorrow, which matches
        // day(1) in the stored CallDate below.
        ViewGroup days = (ViewGroup) ((ViewGroup) pickUp.findViewById(R.id.datePickerTimeLine)).getChildAt(0);
        days.getChildAt(1).performClick();
        pickUp.findViewById(R.id.linearSelectPickUpTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting 10:30 and confirming gives the time part of the stored CallDate.
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A drop address chosen before the pick-up one, and again after it: the order stays at the pick-up address
        server.server.store.list("locations").put(new JSONObject().put("ClientLocationId", "402").put("ClientId", "101")
                .put("LnNo", "2").put("Address", "Plot 5~Opp. water tank~Palanpur~385001").put("LocationType", "Work")
                .put("Latitude", "24.17").put("Longitude", "72.43"));
        // A location's address is stored as parts separated by "~". The label joins the parts
        // before the PIN with spaces, drops the PIN and ends with a full stop.
        String drop = "Plot 5 Opp. water tank Palanpur.";
        // Position 1 is the location just added and position 0 is the seeded one. The later check
        // for ClientLocationId 401 relies on this.
        assertEquals(drop, chooseAddress(pickUp, R.id.linearDropAddressPickUpTime, 1, R.id.lblDropAddressTimePickUp));
        assertEquals("12 Station Road Near bus stand Palanpur.",
                chooseAddress(pickUp, R.id.linearPickUpAddressPickUpTime, 0, R.id.lblPickUpAddressTimePickUp));
        assertEquals(drop, chooseAddress(pickUp, R.id.linearDropAddressPickUpTime, 1, R.id.lblDropAddressTimePickUp));

        pickUp.findViewById(R.id.linearConfirmBeforOrderConfirm).performClick();
        OrderConfirmationSummaryActivity summary = start(OrderConfirmationSummaryActivity.class, next(pickUp));
        summary.findViewById(R.id.linearConfirmBeforOrderConfirm).performClick();
        Intent confirmed = next(summary);
        // The server's CallId for the new order comes back as OrderId, and the test uses it to
        // look the order up in the store.
        String callId = confirmed.getStringExtra("OrderId");
        JSONObject order = server.server.store.find("orders", "CallId", callId);
        // The order number shown to the customer is the CallId with a DAS- prefix.
        assertEquals("DAS-" + callId, confirmed.getStringExtra("BundleOrderNo"));
        assertEquals("Maruti Suzuki Swift", confirmed.getStringExtra("CarName"));
        assertEquals(day(1) + " 10:30", order.getString("CallDate"));
        // Services are compared by TextListId, in order: 71 and 72 are the two ticked services.
        assertEquals("[\"71\",\"72\"]", ids(order.getJSONArray("Services")));
        assertEquals("1600", order.getString("GrandTotal"));
        assertEquals("Brakes squeak", order.getString("ServiceRemarks"));
        // 401 is the pick-up location chosen at position 0, not location 402, which was chosen for
        // drop.
        assertEquals("401", order.getString("ClientLocationId"));
        assertEquals("Pick Up Man", order.getString("PickUpType"));
        assertEquals("Active", order.getString("CallStatus"));

        OrderConfirmedActivity done = start(OrderConfirmedActivity.class, confirmed);
        done.findViewById(R.id.lblTrackOrderOrderConfirmed).performClick();
        // The tracking screen is started with the order id and pick-up type that the confirmation
        // screen received.
        Intent track = started(done).intent;
        assertEquals(OrderStatusActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(callId, track.getStringExtra("OrderId"));
        assertEquals("Pick Up Man", track.getStringExtra("BundlePickUpType"));
        OrderStatusActivity status = start(OrderStatusActivity.class, track);
        LinearLayout steps = status.findViewById(R.id.linearRecyclerView);
        // The status screen lays out 11 step views once the order's status has arrived.
        server.await(() -> steps.getChildCount() == 11);
        assertEquals("For #DAS-" + callId, ((TextView) status.findViewById(R.id.lblOrderNoOrderStatus)).getText().toString());
    }

    @Test
    public void costEstimateAddsUpTheTickedServices() throws Exception {
        DashboardActivity dashboard = DashboardTest.loggedInDashboard();
        // The estimate screen is reached through the same vehicle sheet as booking.
        EstCostActivity estimate = start(EstCostActivity.class, chooseCar(dashboard, R.id.lblEstCostDashboard));
        ListView services = estimate.findViewById(R.id.listViewService);
        server.await(() -> services.getChildCount() > 0);
        tick(services, "Car wash");
        tick(services, "General service");
        // Two services are ticked, and 2900 is the sum of their prices.
        assertEquals("2", ((TextView) estimate.findViewById(R.id.lblNoOfSelectedServicesEstCost)).getText().toString());
        assertEquals("2900", ((TextView) estimate.findViewById(R.id.lblTotalEstCost)).getText().toString());
    }

    @Test
    public void addressAddedFromHome() throws Exception {
        DashboardActivity dashboard = DashboardTest.loggedInDashboard();
        dashboard.findViewById(R.id.lblAddressesDashboard).performClick();
        AddAddressActivity addresses = start(AddAddressActivity.class, started(dashboard).intent);
        RecyclerView saved = addresses.findViewById(R.id.recyclerViewAddAddress);
        EditText city = addresses.findViewById(R.id.txtCityAddAddress);
        // The test waits until the row is listed and the city field is filled, because the city
        // becomes the third part of the stored address below.
        server.await(() -> saved.getChildCount() == 1 && city.length() > 0);
        // Because the list was opened from home and not for a result, the row's choose label is
        // hidden.
        assertEquals(View.GONE, saved.getChildAt(0).findViewById(R.id.lblAddAddressItemAddAddress).getVisibility());

        addresses.findViewById(R.id.linearAddNewAddressLabel).performClick();
        ((EditText) addresses.findViewById(R.id.txtFullAddressAddAddress)).setText("Plot 5, Green Park");
        ((EditText) addresses.findViewById(R.id.txtLandMarkAddAddress)).setText("Opp. water tank");
        ((EditText) addresses.findViewById(R.id.txtPinCodeAddAddress)).setText("385001");
        // The office choice is stored with LocationType Work.
        addresses.findViewById(R.id.lblLocationTypeOffice).performClick();
        addresses.findViewById(R.id.linearBtnAddAddress).performClick();

        Intent result = next(addresses);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("FromAddress", result.getStringExtra("Key"));
        // The address is stored as full address, landmark, city and PIN joined by "~". The city
        // comes from the field that was filled in.
        JSONObject added = server.server.store.find("locations", "Address", "Plot 5, Green Park~Opp. water tank~Palanpur~385001");
        assertEquals("Work", added.getString("LocationType"));
        assertEquals("101", added.getString("ClientId"));
    }

    @Test
    public void addressDeleted() throws Exception {
        DashboardTest.loggedInDashboard();
        // An empty intent names no screen, so start() builds AddAddressActivity directly.
        AddAddressActivity addresses = start(AddAddressActivity.class, new Intent());
        RecyclerView saved = addresses.findViewById(R.id.recyclerViewAddAddress);
        server.await(() -> saved.getChildCount() == 1);
        saved.getChildAt(0).findViewById(R.id.imgDeleteItemAddAddress).performClick();
        // Deleting asks for confirmation first, and the test taps the dialog's positive label.
        ShadowDialog.getLatestDialog().findViewById(R.id.lblPositiveDialog).performClick();
        server.await(() -> saved.getChildCount() == 0);
        // find gives null once the seeded location 401 is gone from the store.
        assertNull(server.server.store.find("locations", "ClientLocationId", "401"));
    }

    @Test
    public void promoCodeRefusedForTheVehicleThenOneAccepted() throws Exception {
        OrderConfirmationSummaryActivity summary = summaryForCarWash();
        summary.findViewById(R.id.linearPromoCodeOrderConfirmationSummary).performClick();
        ShadowActivity.IntentForResult choose = started(summary);
        PromoCodeActivity promo = start(PromoCodeActivity.class, choose.intent);
        RecyclerView codes = promo.findViewById(R.id.recyclerViewPromoCode);
        // Three promo codes are listed on the promo screen.
        server.await(() -> codes.getChildCount() == 3);

        ((EditText) promo.findViewById(R.id.txtPromoCode)).setText("BIKE5");
        promo.findViewById(R.id.linearApplyPromoCode).performClick();
        // BIKE5 is refused for the car with a message, and the promo screen stays open.
        server.await(() -> shows(promo, "This promo code is not valid for your vehicle."));
        assertFalse(promo.isFinishing());

        // The first listed code is applied from its row. Success shows as the screen finishing.
        codes.getChildAt(0).findViewById(R.id.linearApplyItemPromoCode).performClick();
        server.await(promo::isFinishing);
        // The result carries the code and remark that the summary labels show.
        shadowOf(summary).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(promo).getResultIntent());
        assertEquals("CARCARE10",
                ((TextView) summary.findViewById(R.id.lblPromoCodeOrderConfirmationSummary)).getText().toString());
        assertEquals("10% off car care On an oil change or a car wash",
                ((TextView) summary.findViewById(R.id.lblPromoCodeRemarks)).getText().toString());

        summary.findViewById(R.id.linearConfirmBeforOrderConfirm).performClick();
        String callId = next(summary).getStringExtra("OrderId");
        JSONObject order = server.server.store.find("orders", "CallId", callId);
        assertEquals("601", order.getString("PromoCodeId"));
        // The car wash costs 400 in the local list, so 10% off leaves 360 as GrandTotal.
        assertEquals("360", order.getString("GrandTotal"));
    }

    @Test
    public void fullDayIsRefusedAndSelfDropNeedsNoAddress() throws Exception {
        // These are the orders already in the store; new entries are appended to this array.
        JSONArray orders = server.server.store.list("orders");
        for (int i = 0; i < 3; i++) {
            // Parsing the first order's JSON text makes a separate copy, so changing the copy
            // leaves the seeded order unchanged.
            JSONObject order = new JSONObject(orders.getJSONObject(0).toString());
            // This adds three active orders at 11:00 tomorrow, with CallIds 900, 901 and 902. The
            // test expects them to fill that day.
            order.put("CallId", "90" + i).put("CallDate", day(1) + " 11:00").put("CallStatus", "Active");
            orders.put(order);
        }
        DashboardTest.loggedInDashboard();
        PickUpTimeAddressActivity pickUp = start(PickUpTimeAddressActivity.class, new Intent());
        RecyclerView types = pickUp.findViewById(R.id.recyclerViewPickUpType);
        server.await(() -> types.getChildCount() == 2);
        // Self drop is chosen, so confirming needs no address.
        pickUp.findViewById(R.id.lblSelf).performClick();
        ViewGroup days = (ViewGroup) ((ViewGroup) pickUp.findViewById(R.id.datePickerTimeLine)).getChildAt(0);
        days.getChildAt(1).performClick();
        pickUp.findViewById(R.id.linearConfirmBeforOrderConfirm).performClick();
        // The refusal names the day in label() format, the format the schedule screen shows.
        String full = "All slots on " + label(1) + " are booked. Please choose another date.";
        server.await(() -> shows(pickUp, full));
        // A refused day starts no screen.
        assertNull(shadowOf(pickUp).getNextStartedActivity());

        // The day after is free, so confirming goes straight to the summary.
        days.getChildAt(2).performClick();
        pickUp.findViewById(R.id.linearConfirmBeforOrderConfirm).performClick();
        Intent summary = next(pickUp);
        assertEquals(OrderConfirmationSummaryActivity.class.getName(), summary.getComponent().getClassName());
        // The summary gets the tapped day as DateTime, and trim removes the spacing around it.
        assertEquals(label(2), summary.getStringExtra("DateTime").trim());
    }

    @Test
    public void locationFixesNeedFineLocationAndStopWithTheScreen() throws Exception {
        DashboardTest.loggedInDashboard();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With fine location denied, the schedule screen registers no location listener.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start(PickUpTimeAddressActivity.class, new Intent());
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // This time a controller is kept, so the screen can be taken through pause, stop and
        // destroy.
        ActivityController<PickUpTimeAddressActivity> pickUp = Robolectric.buildActivity(PickUpTimeAddressActivity.class, new Intent()).setup();
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        pickUp.pause().stop().destroy();
        // Destroying the screen removes its listener again.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    /** Chooses the saved address at the position for the schedule screen's address row: the label it fills. */
    private String chooseAddress(PickUpTimeAddressActivity pickUp, int row, int position, int label) throws Exception {
        // Tapping the row opens the address list for a result.
        pickUp.findViewById(row).performClick();
        ShadowActivity.IntentForResult choose = started(pickUp);
        AddAddressActivity addresses = start(AddAddressActivity.class, choose.intent);
        RecyclerView saved = addresses.findViewById(R.id.recyclerViewAddAddress);
        // There are two saved addresses: the seeded one and the one the test added.
        server.await(() -> saved.getChildCount() == 2);
        saved.getChildAt(position).findViewById(R.id.lblAddAddressItemAddAddress).performClick();
        // The address list's result is passed back by hand, and then the filled label is read.
        shadowOf(pickUp).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        return ((TextView) pickUp.findViewById(label)).getText().toString();
    }

    /** Picks the seeded car in the vehicle sheet that the home screen's entry opens. */
    private Intent chooseCar(DashboardActivity dashboard, int entry) throws Exception {
        dashboard.findViewById(entry).performClick();
        // The first row of the sheet is the seeded car.
        DashboardTest.vehicleSheet(server, dashboard).getChildAt(0).findViewById(R.id.linearMyVehicleItemMyVehicle).performClick();
        return started(dashboard).intent;
    }

    /** The summary of a car wash for the seeded car, as the schedule screen opens it. */
    private OrderConfirmationSummaryActivity summaryForCarWash() {
        // These preferences give the summary the user, the current car and the Self Drop pick-up
        // that earlier screens would have set.
        PrefManager prefManager = new PrefManager(RuntimeEnvironment.getApplication());
        prefManager.setUserId("101");
        prefManager.setCurrentVehicleId("201");
        prefManager.setCurrentVehicleName("Maruti Suzuki Swift");
        prefManager.setCurrentVehicleType("Four Wheeler");
        // The photo path points at the test server's own port.
        prefManager.setCurrentVehiclePhoto("http://127.0.0.1:" + server.server.port() + "/files/vehicle-201.png");
        prefManager.setPickUpTypeName("Self Drop");
        // The local database row for service 72 at 400 is the service the summary totals.
        new DbHelper(RuntimeEnvironment.getApplication()).insertService("72", "Car wash", "Body wash and vacuum", "400");
        // The car, address and service extras are empty; only the date and time carry a value.
        Intent intent = new Intent().putExtra("CarName", "").putExtra("PickUpAddress", "")
                .putExtra("DateTime", label(1) + " 10:30 AM").putExtra("BundleServiceId", "");
        return start(OrderConfirmationSummaryActivity.class, intent);
    }

    /** Starts the screen the intent names (or the given one for an intent naming none). */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // An intent started by a screen has to name the expected class. A new Intent names none,
        // so the check is skipped.
        if (intent.getComponent() != null) {
            assertEquals(type.getName(), intent.getComponent().getClassName());
        }
        // setup() takes the screen through create, start and resume, so it is ready for taps.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the activity starts, once the server's reply has been handled. */
    private Intent next(Activity activity) throws Exception {
        // peek leaves the intent in place, so started() can take it afterwards.
        server.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return started(activity).intent;
    }

    /** The next screen started, taken off both of Robolectric's records of started screens. */
    private static ShadowActivity.IntentForResult started(Activity activity) {
        // Robolectric keeps started screens in two records. Taking from only one would leave this
        // intent for next()'s peek to find again.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Ticks the listed service of the given name, scrolling it into view. */
    private static void tick(ListView list, String name) {
        // getCount covers every row in the adapter, not only the rows laid out on screen.
        for (int position = 0; position < list.getCount(); position++) {
            if (name.equals(((BookService) list.getItemAtPosition(position)).getServiceName())) {
                list.setSelection(position);
                shadowOf(Looper.getMainLooper()).idle();
                // ListView keeps child views only for visible rows, so the child index is the
                // position minus the first visible position. For example, position 7 with first
                // visible position 5 is child 2.
                View row = list.getChildAt(position - list.getFirstVisiblePosition());
                row.findViewById(R.id.cbSelectService).performClick();
                // Idling again runs the click's posted work before the caller reads the labels.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A name that is not in the list fails the test at once.
        throw new AssertionError("No service " + name);
    }

    /** Whether a shown text view of the activity holds the text. */
    private static boolean shows(Activity activity, String text) {
        return holds(activity.getWindow().getDecorView(), text);
    }

    private static boolean holds(View view, String text) {
        // contentEquals compares against any CharSequence, including styled text. The search goes
        // depth first through the tree.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String ids(JSONArray services) throws Exception {
        JSONArray ids = new JSONArray();
        for (int i = 0; i < services.length(); i++) {
            // Only each service's TextListId is kept, in stored order, so the comparison also
            // checks the order.
            ids.put(services.getJSONObject(i).getString("TextListId"));
        }
        return ids.toString();
    }

    /** The day so many days from today, as the server keeps it. */
    private static String day(int days) {
        return format("yyyy-MM-dd", days);
    }

    /** The day so many days from today, as the schedule screen shows a tapped day. */
    private static String label(int days) {
        return format("d-MMM-yyyy", days);
    }

    private static String format(String pattern, int days) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over into the next month or year when needed.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        // English month names keep the MMM part the same whatever the default locale is.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(calendar.getTime());
    }
}
