package delta.com.deltaiautoservice.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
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

    @Rule
    public ServerRule server = new ServerRule();

    private final PrefManager prefManager = new PrefManager(RuntimeEnvironment.getApplication());

    @Test
    public void paidPackageShowsItsItemsAndGoesToScheduling() throws Exception {
        PaidServiceActivity paid = next(click(homeWithVehicle("201"), R.id.lblPaidServiceDashboard), PaidServiceActivity.class);
        final RecyclerView packages = paid.findViewById(R.id.recyclerViewPaidService);
        server.await(() -> packages.getChildCount() == 2);
        assertEquals("Standard Service", text(packages.getChildAt(0), R.id.lblServiceNameItemPaidService));
        assertEquals("1900  ₹", text(packages.getChildAt(0), R.id.lblRsItemPaidService));

        OrderServicesActivity order = next(click(packages.getChildAt(0), R.id.linearItemPaidService), OrderServicesActivity.class);
        final RecyclerView items = order.findViewById(R.id.recyclerViewOrderService);
        server.await(() -> items.getChildCount() == 3);
        assertEquals("1900  ₹", text(order.getWindow().getDecorView(), R.id.lblRsOrderService));

        order.findViewById(R.id.linearScheduleOrderService).performClick();
        Intent schedule = shadowOf(order).getNextStartedActivity();
        assertEquals(PickUpTimeAddressActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals("401", schedule.getStringExtra("BundleServiceId"));
        assertEquals("Paid", prefManager.getServiceType());
    }

    @Test
    public void amcPackageOfTheVehicleGoesToSchedulingWithItsAmc() throws Exception {
        FreeServiceActivity amc = next(click(homeWithVehicle("201"), R.id.lblAmcServiceDashboard), FreeServiceActivity.class);
        final RecyclerView packages = amc.findViewById(R.id.recyclerViewFreeService);
        server.await(() -> packages.getChildCount() == 1);
        assertEquals("AMC No : AMC-601", text(packages.getChildAt(0), R.id.lblAmcNoItemFreeService));

        Intent intent = click(packages.getChildAt(0), R.id.linearItemFreeService);
        assertEquals("601", intent.getStringExtra("BundleAmcId"));
        assertEquals("601", prefManager.getAmcId());
        OrderServicesActivity order = next(intent, OrderServicesActivity.class);
        final RecyclerView items = order.findViewById(R.id.recyclerViewOrderService);
        server.await(() -> items.getChildCount() == 3);

        order.findViewById(R.id.linearScheduleOrderService).performClick();
        Intent schedule = shadowOf(order).getNextStartedActivity();
        assertEquals("401", schedule.getStringExtra("BundleServiceId"));
        assertEquals("AMC", prefManager.getServiceType());
    }

    @Test
    public void earnedOfferIsUsedForTheChosenVehicle() throws Exception {
        EarnedServiceActivity wallet = next(click(homeWithVehicle("202"), R.id.lblServiceWalletDashboard), EarnedServiceActivity.class);
        final RecyclerView offers = wallet.findViewById(R.id.recyclerViewEarnedService);
        server.await(() -> offers.getChildCount() == 1);
        View offer = offers.getChildAt(0);
        assertEquals("REFWASH", text(offer, R.id.lblPromoCodeItemEarnedService));
        click(offer, R.id.linearShowHideServiceListItemEarnedService);
        assertEquals("Car wash", text(offer, R.id.lblServiceNameItemEarnedService));

        click(offer, R.id.lblUseItemEarnedService);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        final RecyclerView vehicles = dialog.findViewById(R.id.recycleViewMyVehicle);
        server.await(() -> vehicles.getChildCount() == 2);
        click(vehicles.getChildAt(0), R.id.linearMyVehicleItemMyVehicle);
        server.await(() -> shadowOf(wallet).peekNextStartedActivity() != null);

        assertEquals(PickUpTimeAddressActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        assertEquals("201", prefManager.getCurrentVehicleId());
        assertOffer("701", "REFWASH", "Car wash");
    }

    @Test
    public void promoCodeAppliedAtHomeGoesToSchedulingAsAnOffer() throws Exception {
        final DashboardActivity home = homeWithVehicle("201");
        final RecyclerView codes = home.findViewById(R.id.recyclerPromoCodeDashboard);
        server.await(() -> codes.getChildCount() == 2);
        assertEquals("BDAYOIL", text(codes.getChildAt(1), R.id.lblPromoCodeItemPromoCode));

        click(codes.getChildAt(1), R.id.linearApplyItemPromoCode);
        server.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(PickUpTimeAddressActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertOffer("702", "BDAYOIL", "Oil change");
    }

    @Test
    public void promoCodeForServicesTheVehicleCantTakeIsRefused() throws Exception {
        final DashboardActivity home = homeWithVehicle("202");
        final RecyclerView codes = home.findViewById(R.id.recyclerPromoCodeDashboard);
        server.await(() -> codes.getChildCount() == 2);

        click(codes.getChildAt(1), R.id.linearApplyItemPromoCode);
        server.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Promo code is not applicable on selected vehicle.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("", prefManager.getIsFrom());
    }

    @Test
    public void orderHistoryOpensTheInvoiceAndTheFeedback() throws Exception {
        OrderHistoryActivity history = next(click(loggedInDashboard(), R.id.lblOrderHistoryDashboard), OrderHistoryActivity.class);
        final RecyclerView orders = history.findViewById(R.id.recyclerOrderHistory);
        server.await(() -> orders.getChildCount() > 0);
        View completed = orders.getChildAt(0);
        assertEquals("DAS-301", text(completed, R.id.lblOrderNoItemOrderHistory));
        assertEquals("Completed", text(completed, R.id.lblStatusItemOrderHistory));
        assertEquals("1600  ₹", text(completed, R.id.lblAmountItemOrderHistory));

        Intent invoice = click(completed, R.id.linearInvoiceItemOrderHistory);
        assertEquals(PdfViewActivity.class.getName(), invoice.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + server.server.port() + "/files/invoice-301.pdf",
                invoice.getStringExtra("BundleInvoiceLink"));
        Intent feedback = click(completed, R.id.linearFeedbackButton);
        assertEquals(ServiceFeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("301", feedback.getStringExtra("OrderId"));
    }

    @Test
    public void openOrderIsReScheduledToTheSummary() throws Exception {
        final OrderUpdateActivity update = next(click(homeWithVehicle("201"), R.id.lblReScheduleDashboard), OrderUpdateActivity.class);
        final TextView time = update.findViewById(R.id.lblSelectedTimePickUp);
        server.await(() -> time.getText().length() > 0);
        JSONObject open = latestOpenOrder();
        String callDate = open.getString("CallDate");
        assertEquals(format(callDate, "hh:mm a"), time.getText().toString());
        assertEquals(format(callDate, "dd-MMM-yyyy"), text(update.getWindow().getDecorView(), R.id.lblSelectedDatePickUp));

        ViewGroup days = (ViewGroup) ((ViewGroup) update.findViewById(R.id.datePickerTimeLine)).getChildAt(0);
        days.getChildAt(2).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        String date = new SimpleDateFormat("d-MMM-yyyy", Locale.getDefault()).format(day.getTime());
        update.findViewById(R.id.linearSelectPickUpTime).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        findPickers(picker.getWindow().getDecorView(), pickers);
        pickers.get(0).setValue(11);
        pickers.get(1).setValue(30);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((android.widget.CheckBox) update.findViewById(R.id.checkBoxAddress)).setChecked(true);

        update.findViewById(R.id.linearConfirmBeforOrderConfirm).performClick();
        Intent summary = shadowOf(update).getNextStartedActivity();
        assertEquals(OrderConfirmationSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(date + " 11:30 AM", summary.getStringExtra("DateTime"));
        OrderConfirmationSummaryActivity shown = Robolectric.buildActivity(OrderConfirmationSummaryActivity.class, summary).setup().get();
        assertEquals(date + " 11:30 AM", text(shown.getWindow().getDecorView(), R.id.lblDateAndTimeOrderConfirmationSummary));
    }

    /** The home screen of the seeded customer with the vehicle as the current one, as MyVehicleActivity leaves it. */
    private DashboardActivity homeWithVehicle(String vehicleId) throws Exception {
        JSONObject vehicle = server.server.store.find("vehicles", "ClientVehicleId", vehicleId);
        prefManager.setCurrentVehicleId(vehicleId);
        prefManager.setCurrentVehicleName(vehicle.getString("ManufacturerName") + " " + vehicle.getString("ModelName"));
        prefManager.setCurrentVehicleFuelType(vehicle.getString("FuelType"));
        prefManager.setCurrentVehicleType(vehicle.getString("VehicleType"));
        prefManager.setCurrentVehicleTypeTextListId(vehicle.getString("VehicleTypeTextListId"));
        prefManager.setCuurentVehicleRegNo(vehicle.getString("VehicleRegistrationNo"));
        prefManager.setCurrentVehicleColor(vehicle.getString("Color"));
        return loggedInDashboard();
    }

    /** The prefs and services an offer leaves for scheduling. */
    private void assertOffer(String promoCodeId, String code, String service) {
        assertEquals(promoCodeId, prefManager.getPromoCodeId());
        assertEquals(code, prefManager.getPromoCodeName());
        assertEquals("Offer", prefManager.getIsFrom());
        assertEquals("BookService", prefManager.getAddAddressFrom());
        List<BookService> services = new DbHelper(RuntimeEnvironment.getApplication()).getServiceList();
        assertEquals(1, services.size());
        assertEquals(service, services.get(0).getServiceName());
    }

    private JSONObject latestOpenOrder() throws Exception {
        JSONObject latest = null;
        for (int i = 0; i < server.server.store.list("orders").length(); i++) {
            JSONObject order = server.server.store.list("orders").getJSONObject(i);
            if (order.getString("ClientId").equals("101") && order.getString("CallStatus").equals("Active")
                    && (latest == null || order.getString("CallDate").compareTo(latest.getString("CallDate")) > 0)) {
                latest = order;
            }
        }
        return latest;
    }

    private static String format(String date, String pattern) throws Exception {
        return new SimpleDateFormat(pattern, Locale.ENGLISH)
                .format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(date));
    }

    private static void findPickers(View view, List<NumberPicker> into) {
        if (view instanceof NumberPicker) {
            into.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findPickers(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Clicks the view and returns what the click started, if anything. */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent click(View row, int id) {
        row.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T next(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
