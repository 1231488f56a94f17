/*
 * Drives the fuel-log screens against the local test server. One test opens the list from the
 * dashboard, picks the Swift in the vehicle sheet, fills and submits the entry form, then checks
 * the new row and the overall figures. The other toggles form fields in SettingsActivity and
 * checks their visibility in the entry form. Both use ServerRule.await to run the main looper
 * until server replies have arrived.
 */
package delta.com.deltaiautoservice;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import delta.com.deltaiautoservice.Activities.FuelEntryActivity;
import delta.com.deltaiautoservice.Activities.FuelEntryListActivity;
import delta.com.deltaiautoservice.Activities.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fuel log: a fill-up saved and listed with its average; the settings of the fill-up form.
 */
@RunWith(RobolectricTestRunner.class)
public class FuelLogTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void fillUpIsSavedAndListedWithItsAverage() throws Exception {
        // Begins from DashboardTest's logged-in dashboard. The intent started by its fuel-log
        // label is kept and used to open the list twice.
        DashboardActivity dashboard = DashboardTest.loggedInDashboard();
        dashboard.findViewById(R.id.lblFuelLogDashboard).performClick();
        Intent toList = shadowOf(dashboard).getNextStartedActivity();

        FuelEntryListActivity list = listWithVehicleChosen(toList);
        list.findViewById(R.id.fabFuelEntry).performClick();
        Intent toEntry = shadowOf(list).getNextStartedActivity();
        // The entry form receives the client id of the vehicle picked in the sheet.
        assertEquals("201", toEntry.getStringExtra("VehicleClientId"));

        final FuelEntryActivity entry = Robolectric.buildActivity(FuelEntryActivity.class, toEntry).setup().get();
        final TextView vehicle = entry.findViewById(R.id.lblSelectedVehicle);
        // The form fills in the vehicle name from a server reply, so the test polls for it before
        // typing into the fields.
        server.await(() -> vehicle.getText().toString().equals("Maruti Suzuki Swift"));
        ((EditText) entry.findViewById(R.id.txtOdoMeterKM)).setText("13650");
        // a lone decimal point, as typed first into either field, leaves the price empty
        ((EditText) entry.findViewById(R.id.txtFuelQty)).setText("25");
        ((EditText) entry.findViewById(R.id.txtTotalAmt)).setText(".");
        ((EditText) entry.findViewById(R.id.txtTotalAmt)).setText("2650");
        ((EditText) entry.findViewById(R.id.txtFuelQty)).setText(".");
        assertEquals("", ((EditText) entry.findViewById(R.id.txtPricePerLtr)).getText().toString());
        ((EditText) entry.findViewById(R.id.txtFuelQty)).setText("25");
        // With both fields numeric, the price per litre is amount over quantity to two decimals:
        // 2650 / 25 = 106.00.
        assertEquals("106.00", ((EditText) entry.findViewById(R.id.txtPricePerLtr)).getText().toString());
        ((EditText) entry.findViewById(R.id.txtFillingStation)).setText("HP, Deesa Road");
        // The dashboard is started only after the save completes, so the test polls for the next
        // started activity instead of checking at once.
        entry.findViewById(R.id.frameSubmit).performClick();
        server.await(() -> shadowOf(entry).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        // Reopening with the same intent reloads the entries, now including the one just saved.
        FuelEntryListActivity again = listWithVehicleChosen(toList);
        final RecyclerView rows = again.findViewById(R.id.recyclerViewFuelEntryList);
        // all four fill-ups of the Swift, its first one (no average) too
        server.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4 && rows.getChildCount() > 0);
        // Row 0 is the newest entry, the one just submitted.
        View newest = rows.getChildAt(0);
        // Distance is this odometer reading minus the previous fill-up's, so the earlier reading
        // was 13650 - 480 = 13170.
        assertEquals("480 KM", text(newest, R.id.lblTotalKmItemFuelEntryList));
        // The average is that distance over this fill's quantity: 480 / 25 = 19.20 km per litre.
        assertEquals("19.20 KM/L", text(newest, R.id.lblAvgItemFuelEntryList));
        assertEquals("HP, Deesa Road", text(newest, R.id.lblGSToItemFuel));
        assertEquals("2650.00 ₹", text(newest, R.id.lblAmountItemFuelEntryList));
        // The overall figures sit outside the rows, so they are read from the activity's content
        // view. The total distance equals the latest odometer reading.
        assertEquals("18.07", text(again.findViewById(android.R.id.content), R.id.lblOverAllAvg));
        assertEquals("13650", text(again.findViewById(android.R.id.content), R.id.lblTotalKM));
    }

    @Test
    public void settingsHideTheOdometerAndQuantityFields() throws Exception {
        DashboardActivity dashboard = DashboardTest.loggedInDashboard();
        dashboard.findViewById(R.id.lblFuelLogDashboard).performClick();
        FuelEntryListActivity list = Robolectric.buildActivity(FuelEntryListActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.app_bar_settings, 0);
        Intent toSettings = shadowOf(list).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), toSettings.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, toSettings).setup().get();
        settings.findViewById(R.id.switchOdoKm).performClick();
        // Built without an intent. Turning off the odometer switch alone is expected to hide only
        // the odometer row.
        ActivityController<FuelEntryActivity> entry = Robolectric.buildActivity(FuelEntryActivity.class).setup();
        assertEquals(View.GONE, entry.get().findViewById(R.id.linearOdoKm).getVisibility());
        assertEquals(View.VISIBLE, entry.get().findViewById(R.id.linearFuelQty).getVisibility());
        assertEquals(View.VISIBLE, entry.get().findViewById(R.id.linearPricePerLtr).getVisibility());

        settings.findViewById(R.id.switchOdoKm).performClick();
        // The first switch is turned back on and quantity is turned off. Turning quantity off is
        // expected to hide the price-per-litre row as well.
        settings.findViewById(R.id.switchFuelQty).performClick();
        // The existing form is not recreated. Pausing and resuming it is expected to apply the
        // changed settings.
        entry.pause().resume();
        assertEquals(View.VISIBLE, entry.get().findViewById(R.id.linearOdoKm).getVisibility());
        assertEquals(View.GONE, entry.get().findViewById(R.id.linearFuelQty).getVisibility());
        assertEquals(View.GONE, entry.get().findViewById(R.id.linearPricePerLtr).getVisibility());
    }

    /** The fuel log with its entries loaded and the Swift chosen in the vehicle sheet. */
    private FuelEntryListActivity listWithVehicleChosen(Intent intent) throws Exception {
        final FuelEntryListActivity list = Robolectric.buildActivity(FuelEntryListActivity.class, intent).setup().get();
        final TextView total = list.findViewById(R.id.lblTotalAmountFuelEntry);
        // Waits until the bottom-sheet fragment exists with its dialog, both vehicle rows are laid
        // out and the total amount label has text. The total having text shows that the entries
        // have loaded.
        server.await(() -> sheet(list) != null && sheet(list).getDialog() != null
                && ((RecyclerView) sheet(list).getDialog().findViewById(R.id.recyclerViewChooseVehicle)).getChildCount() == 2
                && total.getText().length() > 0);
        View sheetView = sheet(list).getDialog().findViewById(android.R.id.content);
        ((RecyclerView) sheetView.findViewById(R.id.recyclerViewChooseVehicle)).getChildAt(0).performClick();
        sheetView.findViewById(R.id.btnSelectedVehicle).performClick();
        // Runs the main-thread work queued by the selection, so its effects are in place before
        // the list is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static BottomSheetDialogFragment sheet(FuelEntryListActivity list) {
        // Null until the activity has added a fragment under that tag, which the wait condition
        // above checks first.
        return (BottomSheetDialogFragment) list.getSupportFragmentManager().findFragmentByTag("bottom_sheet");
    }

    private static String text(View parent, int id) {
        // Throws if the id is not found or is not a TextView, failing the test at that point.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
