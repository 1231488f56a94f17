/*
 * Drives the customer screens under Robolectric against the local server of ServerRule, checking
 * both what the screens show and what order records land in the server's store. Each test seeds
 * state through PrefManager and the cart database, opens the dashboard via loggedInDashboard, then
 * moves from screen to screen. Each move clicks a view, takes the started Intent with started or
 * next, and builds the named activity with start. started reads intents Robolectric has already
 * recorded, while next first waits on the server until the screen has had its reply and started
 * something. bookSelfDrop and assertOffer hold the scheduling and offer checks that several tests
 * share.
 */
package delta.com.deltaiautoservice.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.badoualy.datepicker.DatePickerTimeline;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import delta.com.deltaiautoservice.DashboardActivity;
import delta.com.deltaiautoservice.Databases.DbHelper;
import delta.com.deltaiautoservice.Pojo.BookService;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.ServerRule;
import delta.com.deltaiautoservice.Utils.PrefManager;

import static delta.com.deltaiautoservice.DashboardTest.loggedInDashboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paid and AMC packages, the service wallet, promo codes at home, order history and re-scheduling.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageTest {

    /**
     * A new rule instance comes with each test, as JUnit builds a fresh test object per method;
     * tests read its port and store, and use await to wait for asynchronous replies.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Built on the Robolectric application, so it works on the preferences the screens under test
     * use; tests seed the current vehicle through it and check offer state afterwards.
     */
    private final PrefManager prefManager = new PrefManager(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        // Location permissions are granted before any screen is built, so screens that check them
        // find them already held rather than asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void paidPackageIsBookedWithItsGroup() throws Exception {
        // Vehicle 201 becomes the current one, its fields read from the server's seeded vehicles.
        DashboardActivity home = homeWithVehicle("201");
        // A car wash sits in the cart; the empty Services array checked below shows the package
        // booking does not carry it along.
        leaveAnOffersService();
        home.findViewById(R.id.lblPaidServiceDashboard).performClick();
        PaidServiceActivity paid = start(PaidServiceActivity.class, started(home));
        final RecyclerView packages = paid.findViewById(R.id.recyclerViewPaidService);
        // The packages arrive asynchronously, so the list is polled until both rows are laid out.
        server.await(() -> packages.getChildCount() == 2);
        assertEquals("General Service", text(packages.getChildAt(0), R.id.lblServiceNameItemPaidService));
        assertEquals("2300  ₹", text(packages.getChildAt(0), R.id.lblRsItemPaidService));

        packages.getChildAt(0).findViewById(R.id.linearItemPaidService).performClick();
        OrderServicesActivity order = start(OrderServicesActivity.class, started(paid));
        final RecyclerView items = order.findViewById(R.id.recyclerViewOrderService);
        // The package's details load as three rows, and the price label is only read after they
        // arrive.
        server.await(() -> items.getChildCount() == 3);
        assertEquals("2300  ₹", text(order.getWindow().getDecorView(), R.id.lblRsOrderService));

        JSONObject booked = bookSelfDrop(order);
        assertEquals("401", booked.getString("ServiceGroupId"));
        assertEquals("General Service", booked.getString("ServiceGroupName"));
        assertEquals("", booked.getString("AMCId"));
        // With no services sent, the total is the package price plus 18%: 2300 + 414 = 2714, and
        // the 400 car wash left in the cart is not counted.
        assertEquals(0, booked.getJSONArray("Services").length());
        // priced as its details are: the items and 18% tax
        assertEquals("2714", booked.getString("GrandTotal"));
    }

    @Test
    public void amcPackageIsBookedOnItsAmc() throws Exception {
        DashboardActivity home = homeWithVehicle("201");
        leaveAnOffersService();
        home.findViewById(R.id.lblAmcServiceDashboard).performClick();
        FreeServiceActivity amc = start(FreeServiceActivity.class, started(home));
        final RecyclerView packages = amc.findViewById(R.id.recyclerViewFreeService);
        // One AMC row is expected for this customer.
        server.await(() -> packages.getChildCount() == 1);
        assertEquals("AMC No : AMC-601", text(packages.getChildAt(0), R.id.lblAmcNoItemFreeService));

        packages.getChildAt(0).findViewById(R.id.linearItemFreeService).performClick();
        OrderServicesActivity order = start(OrderServicesActivity.class, started(amc));
        final RecyclerView items = order.findViewById(R.id.recyclerViewOrderService);
        server.await(() -> items.getChildCount() == 3);
        // The AMC package shows a zero price on the order screen, yet it books with the same
        // service group, 401, as the paid package.
        assertEquals("0  ₹", text(order.getWindow().getDecorView(), R.id.lblRsOrderService));

        JSONObject booked = bookSelfDrop(order);
        assertEquals("601", booked.getString("AMCId"));
        assertEquals("401", booked.getString("ServiceGroupId"));
        assertEquals(0, booked.getJSONArray("Services").length());
    }

    @Test
    public void packagesOpenedOfflineOfferARetry() throws Exception {
        homeWithVehicle("201");
        // A null active network makes the screens find no connection when they start.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // Built straight from the class with no intent from the dashboard, so each screen loads on
        // its own.
        PaidServiceActivity paid = Robolectric.buildActivity(PaidServiceActivity.class).setup().get();
        FreeServiceActivity amc = Robolectric.buildActivity(FreeServiceActivity.class).setup().get();
        // A second of main-looper time lets the failed load settle into its error state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both screens use the same ids for the error panel, progress bar and retry button, so one
        // loop checks them.
        for (Activity screen : new Activity[]{paid, amc}) {
            assertEquals(View.VISIBLE, screen.findViewById(R.id.linearServerErrorPaidService).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.linearProgress).getVisibility());
            // Retry is pressed while the network info is still null; the wait below expects both
            // lists to fill anyway.
            screen.findViewById(R.id.btnRetry).performClick();
        }
        final RecyclerView packages = paid.findViewById(R.id.recyclerViewPaidService);
        final RecyclerView amcs = amc.findViewById(R.id.recyclerViewFreeService);
        server.await(() -> packages.getChildCount() == 2 && amcs.getChildCount() == 1);
    }

    @Test
    public void earnedOfferIsUsedForTheChosenVehicle() throws Exception {
        // Vehicle 202 is current here, so it is the vehicle picked in the dialog, not the current
        // one, that the offer ends up on.
        DashboardActivity home = homeWithVehicle("202");
        home.findViewById(R.id.lblServiceWalletDashboard).performClick();
        EarnedServiceActivity wallet = start(EarnedServiceActivity.class, started(home));
        final RecyclerView offers = wallet.findViewById(R.id.recyclerViewEarnedService);
        server.await(() -> offers.getChildCount() == 1);
        View offer = offers.getChildAt(0);
        assertEquals("REFWASH", text(offer, R.id.lblPromoCodeItemEarnedService));
        // The service name is read only after this click expands the offer's service list.
        offer.findViewById(R.id.linearShowHideServiceListItemEarnedService).performClick();
        assertEquals("Car wash", text(offer, R.id.lblServiceNameItemEarnedService));

        offer.findViewById(R.id.lblUseItemEarnedService).performClick();
        // Using the offer opens a dialog for picking a vehicle, whose list then fills from the
        // server.
        server.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        final RecyclerView vehicles = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recycleViewMyVehicle);
        server.await(() -> vehicles.getChildCount() == 2);
        // Choosing the first row, vehicle 201, makes it current and moves on to scheduling.
        vehicles.getChildAt(0).findViewById(R.id.linearMyVehicleItemMyVehicle).performClick();

        assertEquals(PickUpTimeAddressActivity.class.getName(), next(wallet).getComponent().getClassName());
        assertEquals("201", prefManager.getCurrentVehicleId());
        assertOffer("701", "REFWASH", "Car wash");
    }

    @Test
    public void promoCodeAppliedAtHomeGoesToSchedulingAsAnOffer() throws Exception {
        final DashboardActivity home = homeWithVehicle("201");
        final RecyclerView codes = home.findViewById(R.id.recyclerPromoCodeDashboard);
        // Home lists two promo codes, and the second one is applied.
        server.await(() -> codes.getChildCount() == 2);
        assertEquals("BDAYOIL", text(codes.getChildAt(1), R.id.lblPromoCodeItemPromoCode));

        codes.getChildAt(1).findViewById(R.id.linearApplyItemPromoCode).performClick();
        assertEquals(PickUpTimeAddressActivity.class.getName(), next(home).getComponent().getClassName());
        assertOffer("702", "BDAYOIL", "Oil change");
    }

    @Test
    public void promoCodeForServicesTheVehicleCantTakeIsRefused() throws Exception {
        // With vehicle 202 current, the same promo code that works for 201 is refused.
        final DashboardActivity home = homeWithVehicle("202");
        final RecyclerView codes = home.findViewById(R.id.recyclerPromoCodeDashboard);
        server.await(() -> codes.getChildCount() == 2);

        codes.getChildAt(1).findViewById(R.id.linearApplyItemPromoCode).performClick();
        server.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Promo code is not applicable on selected vehicle.", ShadowToast.getTextOfLatestToast());
        // Nothing is started and isFrom stays empty, so no offer state is left behind.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("", prefManager.getIsFrom());
    }

    @Test
    public void orderHistoryOpensTheInvoiceAndTheFeedback() throws Exception {
        // No current vehicle is seeded, because order history does not depend on one.
        DashboardActivity home = loggedInDashboard();
        home.findViewById(R.id.lblOrderHistoryDashboard).performClick();
        OrderHistoryActivity history = start(OrderHistoryActivity.class, started(home));
        final RecyclerView orders = history.findViewById(R.id.recyclerOrderHistory);
        // The first row is the completed order that the assertions below expect.
        server.await(() -> orders.getChildCount() > 0);
        View completed = orders.getChildAt(0);
        assertEquals("DAS-301", text(completed, R.id.lblOrderNoItemOrderHistory));
        assertEquals("Completed", text(completed, R.id.lblStatusItemOrderHistory));
        assertEquals("1600  ₹", text(completed, R.id.lblAmountItemOrderHistory));

        completed.findViewById(R.id.linearInvoiceItemOrderHistory).performClick();
        Intent invoice = started(history);
        assertEquals(PdfViewActivity.class.getName(), invoice.getComponent().getClassName());
        // The invoice link is the server's file URL for order 301, so it carries this run's port.
        assertEquals("http://127.0.0.1:" + server.server.port() + "/files/invoice-301.pdf",
                invoice.getStringExtra("BundleInvoiceLink"));
        completed.findViewById(R.id.linearFeedbackButton).performClick();
        Intent feedback = started(history);
        assertEquals(ServiceFeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        // Feedback is keyed by the order's id, not by its displayed order number.
        assertEquals("301", feedback.getStringExtra("OrderId"));
    }

    @Test
    public void openOrderIsReScheduledToTheSummary() throws Exception {
        DashboardActivity home = homeWithVehicle("201");
        home.findViewById(R.id.lblReScheduleDashboard).performClick();
        OrderUpdateActivity update = start(OrderUpdateActivity.class, started(home));
        final TextView time = update.findViewById(R.id.lblSelectedTimePickUp);
        // The time label stays empty until the open order arrives, so its text marks the end of
        // the load.
        server.await(() -> time.getText().length() > 0);
        assertEquals("09:00 AM", time.getText().toString());
        assertEquals("03-Jul-2026", text(update.getWindow().getDecorView(), R.id.lblSelectedDatePickUp));
        DatePickerTimeline timeline = update.findViewById(R.id.datePickerTimeLine);
        // The timeline's month is one less than the label's month, because it counts months from
        // zero.
        assertEquals("2026-6-3", timeline.getSelectedYear() + "-" + timeline.getSelectedMonth() + "-" + timeline.getSelectedDay());

        // The timeline's first child holds the day cells; cell 2 is two days after the first day
        // shown, which the summary check below takes to be today.
        ViewGroup days = (ViewGroup) ((ViewGroup) update.findViewById(R.id.datePickerTimeLine)).getChildAt(0);
        days.getChildAt(2).performClick();
        update.findViewById(R.id.linearSelectPickUpTime).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        // Pickers are collected depth-first in layout order, so the first is the hour and the
        // second the minute, giving 11:30 AM.
        findPickers(picker.getWindow().getDecorView(), pickers);
        pickers.get(0).setValue(11);
        pickers.get(1).setValue(30);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        update.findViewById(R.id.linearPickUpAddressPickUpTime).performClick();
        // The address screen is started for a result, which Robolectric does not pass back between
        // separately built activities.
        Intent choose = started(update);
        AddAddressActivity addresses = start(AddAddressActivity.class, choose);
        final RecyclerView saved = addresses.findViewById(R.id.recyclerViewAddAddress);
        server.await(() -> saved.getChildCount() == 1);
        saved.getChildAt(0).findViewById(R.id.lblAddAddressItemAddAddress).performClick();
        // The chosen address's result Intent is handed back by hand, so the update screen sees the
        // selection.
        shadowOf(update).receiveResult(choose, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        ((CheckBox) update.findViewById(R.id.checkBoxAddress)).setChecked(true);

        update.findViewById(R.id.linearConfirmBeforOrderConfirm).performClick();
        OrderConfirmationSummaryActivity summary = start(OrderConfirmationSummaryActivity.class, started(update));
        View shown = summary.getWindow().getDecorView();
        // The expected date is today plus two days in d-MMM-yyyy, so a single-digit day has no
        // leading zero, unlike the dd-MMM label read earlier.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(new SimpleDateFormat("d-MMM-yyyy", Locale.ENGLISH).format(day.getTime()) + " 11:30 AM",
                text(shown, R.id.lblDateAndTimeOrderConfirmationSummary));
        assertEquals("12 Station Road Near bus stand Palanpur.", text(shown, R.id.lblAddressCarPickUpAddressOrderConfirmationSummary));
        summary.findViewById(R.id.linearConfirmBeforOrderConfirm).performClick();
        Intent confirmed = next(summary);
        // The confirmed order is found in the store by the OrderId extra, and its ClientLocationId
        // is the saved address picked above.
        assertEquals("401", server.server.store.find("orders", "CallId", confirmed.getStringExtra("OrderId"))
                .getString("ClientLocationId"));
        assertEquals("Maruti Suzuki Swift", confirmed.getStringExtra("CarName"));
    }

    /** The service that an earlier offer leaves in the cart. */
    private static void leaveAnOffersService() {
        // A fresh DbHelper on the application writes into the same database the screens read the
        // cart from.
        new DbHelper(RuntimeEnvironment.getApplication()).insertService("72", "Car wash", "Body wash and vacuum", "400");
    }

    /** Schedules the package on the order screen as a self drop two days ahead and confirms it: the new order. */
    private JSONObject bookSelfDrop(OrderServicesActivity order) throws Exception {
        order.findViewById(R.id.linearScheduleOrderService).performClick();
        PickUpTimeAddressActivity pickUp = start(PickUpTimeAddressActivity.class, started(order));
        final RecyclerView types = pickUp.findViewById(R.id.recyclerViewPickUpType);
        // The pickup types come from the server, so self drop is only clicked once both rows
        // exist.
        server.await(() -> types.getChildCount() == 2);
        pickUp.findViewById(R.id.lblSelf).performClick();
        ((ViewGroup) ((ViewGroup) pickUp.findViewById(R.id.datePickerTimeLine)).getChildAt(0)).getChildAt(2).performClick();
        pickUp.findViewById(R.id.linearConfirmBeforOrderConfirm).performClick();
        // next waits for the server to answer before the summary screen is built.
        OrderConfirmationSummaryActivity summary = start(OrderConfirmationSummaryActivity.class, next(pickUp));
        summary.findViewById(R.id.linearConfirmBeforOrderConfirm).performClick();
        // The order the app created is looked up by the OrderId extra of the screen started after
        // confirming.
        return server.server.store.find("orders", "CallId", next(summary).getStringExtra("OrderId"));
    }

    /** The home screen of the seeded customer with the vehicle as the current one, as MyVehicleActivity leaves it. */
    private DashboardActivity homeWithVehicle(String vehicleId) throws Exception {
        // The vehicle's fields come from the seeded store, so the prefs match what the server
        // holds for it.
        JSONObject vehicle = server.server.store.find("vehicles", "ClientVehicleId", vehicleId);
        prefManager.setCurrentVehicleId(vehicleId);
        prefManager.setCurrentVehicleName(vehicle.getString("ManufacturerName") + " " + vehicle.getString("ModelName"));
        prefManager.setCurrentVehicleFuelType(vehicle.getString("FuelType"));
        prefManager.setCurrentVehicleType(vehicle.getString("VehicleType"));
        prefManager.setCurrentVehicleTypeTextListId(vehicle.getString("VehicleTypeTextListId"));
        prefManager.setCuurentVehicleRegNo(vehicle.getString("VehicleRegistrationNo"));
        prefManager.setCurrentVehicleColor(vehicle.getString("Color"));
        // The photo URL points at the local server, so it carries this run's port.
        prefManager.setCurrentVehiclePhoto("http://127.0.0.1:" + server.server.port() + "/files/" + vehicle.getString("Photo"));
        // The dashboard is built only after the prefs are set, so it starts with this vehicle
        // current.
        return loggedInDashboard();
    }

    /** The prefs and services an offer leaves for scheduling. */
    private void assertOffer(String promoCodeId, String code, String service) {
        // The offer's id and code, isFrom "Offer" and BookService as the address origin are the
        // prefs an applied offer sets.
        assertEquals(promoCodeId, prefManager.getPromoCodeId());
        assertEquals(code, prefManager.getPromoCodeName());
        assertEquals("Offer", prefManager.getIsFrom());
        assertEquals("BookService", prefManager.getAddAddressFrom());
        List<BookService> services = new DbHelper(RuntimeEnvironment.getApplication()).getServiceList();
        // Exactly one cart row, the offer's service, is expected.
        assertEquals(1, services.size());
        assertEquals(service, services.get(0).getServiceName());
    }

    /**
     * Walks the view tree depth-first, adding each NumberPicker in child order and never looking
     * inside one.
     */
    private static void findPickers(View view, List<NumberPicker> into) {
        if (view instanceof NumberPicker) {
            into.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findPickers(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Starts the screen the intent names, and lets it run what it posts for later (up to a second). */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checking the target first makes a wrong navigation fail here instead of building the
        // wrong screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // One second of main-looper time runs what the screen posted during setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** The next screen started, taken off both of Robolectric's records of started screens. */
    private static Intent started(Activity activity) {
        // The for-result record is dropped first so a later call never finds a stale entry there;
        // after a plain start this returns null and has no effect.
        shadowOf(activity).getNextStartedActivityForResult();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next screen the activity starts, once the server's reply has been handled. */
    private Intent next(Activity activity) throws Exception {
        // peek leaves the intent queued, so started can then take it off both records.
        server.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return started(activity);
    }

    private static String text(View parent, int id) {
        // The view under the id must be a TextView, and a missing id fails with a null pointer.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
