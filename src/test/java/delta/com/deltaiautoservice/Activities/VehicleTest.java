/*
 * Drives the vehicle screens under Robolectric against the test server held by the rule, then
 * checks the screens, the server's stored records and the PrefManager values. Each test builds an
 * activity, clicks its views and waits on the server until the asynchronous lists or requests have
 * finished. The helpers chain together: addVehicleScreen opens the form with its types loaded,
 * pick follows each picker the form starts for a result and hands that result back, and myVehicles
 * waits for the two seeded vehicles. Picker steps have to run in form order, because the variant
 * step needs a chosen model.
 */
package delta.com.deltaiautoservice.Activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

import delta.com.deltaiautoservice.DashboardActivity;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.ServerRule;
import delta.com.deltaiautoservice.Utils.PrefManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Vehicles: add one through the pickers, list and remove, make one current, see its history.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleTest {

    /**
     * Each test gets a server with seeded records; its await blocks until the given condition
     * holds, which is how every test waits out loading done off the main thread.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Built on the same application context the activities use, so values the screens store are
     * visible here for assertions.
     */
    private PrefManager prefManager;

    /**
     * Runs before every test so each screen starts with a logged-in user 101; the add test expects
     * that id back as the stored ClientId.
     */
    @Before
    public void loggedIn() {
        prefManager = new PrefManager(RuntimeEnvironment.getApplication());
        prefManager.setLoginFirstTime(true);
        prefManager.setUserId("101");
    }

    @Test
    public void addVehicleThroughThePickers() throws Exception {
        // The form comes back with its two vehicle types listed and the first one chosen, which is
        // why the stored VehicleType is "Four Wheeler".
        final AddVehicleActivity add = addVehicleScreen();
        add.findViewById(R.id.linearManufacturerAddVehicle).performClick();
        // Manufacturer and model go through each picker's search box; the variant and colour
        // pickers are passed 0 for the search id, so their rows are found in the unfiltered list.
        pick(add, ManufacturerActivity.class, R.id.recyclerViewManufacturer, R.id.txtSearchManufacturer, "Maruti Suzuki");
        add.findViewById(R.id.linearModelNameAddVehicle).performClick();
        pick(add, ModelNameActivity.class, R.id.recyclerViewModelName, R.id.txtSearchModelName, "Baleno");
        add.findViewById(R.id.linearVarientNameAddVehicle).performClick();
        pick(add, VariantActivity.class, R.id.recyclerViewVariant, 0, "Delta");

        add.findViewById(R.id.linearModelYearAddVehicle).performClick();
        // The year picker is a dialog rather than an activity, so it is reached through the latest
        // dialog. The wait needs more than two rows because the third row's year is read, and
        // keeping that text lets the stored ModelYear be checked without fixing a year.
        final ListView years = ShadowDialog.getLatestDialog().findViewById(R.id.listViewYearPicker);
        server.await(() -> years.getChildCount() > 2);
        String year = ((TextView) years.getChildAt(2).findViewById(R.id.lblYearItemYearPicker)).getText().toString();
        years.getChildAt(2).findViewById(R.id.linearYearItemYearPicker).performClick();

        add.findViewById(R.id.lblDieselAddVehicle).performClick();
        ((EditText) add.findViewById(R.id.txtStateCode)).setText("GJ");
        ((EditText) add.findViewById(R.id.txtSeqDistCode)).setText("01");
        ((EditText) add.findViewById(R.id.txtSeriesNumber)).setText("EF");
        ((EditText) add.findViewById(R.id.txtVehicleNumber)).setText("4321");
        add.findViewById(R.id.linearColorAddVehicle).performClick();
        pick(add, ColorVehicleActivity.class, R.id.recyclerViewColorVehicle, 0, "White");

        add.findViewById(R.id.linearConfirmBeforOrderConfirm).performClick();
        // Confirm saves through the server asynchronously, so the form is only known to be done
        // once it is finishing; after that, its next started activity is the result screen.
        server.await(add::isFinishing);
        Intent result = shadowOf(add).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // VehicleName is the manufacturer and the model joined by a space; the variant is left
        // out.
        assertEquals("Maruti Suzuki Baleno", result.getStringExtra("VehicleName"));

        // The four typed parts are stored joined by hyphens, so "GJ", "01", "EF" and "4321" become
        // "GJ-01-EF-4321", the key used to find the new record.
        JSONObject vehicle = server.server.store.find("vehicles", "VehicleRegistrationNo", "GJ-01-EF-4321");
        assertEquals("101", vehicle.getString("ClientId"));
        assertEquals("Four Wheeler", vehicle.getString("VehicleType"));
        assertEquals("Baleno", vehicle.getString("ModelName"));
        assertEquals("54", vehicle.getString("VarientTextlistId"));
        assertEquals("Delta", vehicle.getString("variant"));
        assertEquals(year, vehicle.getString("ModelYear"));
        assertEquals("Diesel", vehicle.getString("FuelType"));
        assertEquals("White", vehicle.getString("Color"));
        // Saving also makes the new vehicle current, with the id the server assigned to it.
        assertEquals(vehicle.getString("ClientVehicleId"), prefManager.getCurrentVehicleId());
        assertEquals("Maruti Suzuki Baleno", prefManager.getCurrentVehicleName());
    }

    @Test
    public void addVehicleFormPointsAtTheMissingPart() throws Exception {
        final AddVehicleActivity add = addVehicleScreen();
        // Tapping the variant row before any model is chosen shows a snackbar pointing at the
        // model instead of starting a picker.
        add.findViewById(R.id.linearVarientNameAddVehicle).performClick();
        server.await(() -> add.findViewById(R.id.snackbar_text) != null);
        assertEquals("Please, select your model.",
                ((TextView) add.findViewById(R.id.snackbar_text)).getText().toString());

        add.findViewById(R.id.linearManufacturerAddVehicle).performClick();
        pick(add, ManufacturerActivity.class, R.id.recyclerViewManufacturer, 0, "Hyundai");
        add.findViewById(R.id.linearModelNameAddVehicle).performClick();
        pick(add, ModelNameActivity.class, R.id.recyclerViewModelName, 0, "i20");
        ((TextView) add.findViewById(R.id.txtModelYearAddVehicle)).setText("2021");
        add.findViewById(R.id.lblPetrolAddVehicle).performClick();
        ((EditText) add.findViewById(R.id.txtStateCode)).setText("GJ");
        ((EditText) add.findViewById(R.id.txtSeqDistCode)).setText("08");
        ((EditText) add.findViewById(R.id.txtVehicleNumber)).setText("1111");
        // The series number is left empty, so confirming flags that field with an error while the
        // filled district code stays clear.
        add.findViewById(R.id.linearConfirmBeforOrderConfirm).performClick();

        assertNotNull(((EditText) add.findViewById(R.id.txtSeriesNumber)).getError());
        assertNull(((EditText) add.findViewById(R.id.txtSeqDistCode)).getError());
    }

    @Test
    public void listAndRemoveTheCurrentVehicle() throws Exception {
        // The current vehicle is set before the list opens so that row 201 shows the active marker
        // and the other seeded vehicle does not.
        prefManager.setCurrentVehicleId("201");
        prefManager.setCurrentVehicleName("Maruti Suzuki Swift");
        final RecyclerView list = myVehicles(Robolectric.buildActivity(MyVehicleActivity.class).setup().get());
        View swift = list.getChildAt(0);
        // The row title is the vehicle name followed by its fuel type in brackets.
        assertEquals("Maruti Suzuki Swift(Petrol)", text(swift, R.id.lblCarNameItemMyVehicled));
        assertEquals("GJ-08-AB-1234", text(swift, R.id.lblCarNumberItemMyVehicle));
        assertEquals(View.VISIBLE, swift.findViewById(R.id.viewActiveVehicleItemMyVehicle).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.viewActiveVehicleItemMyVehicle).getVisibility());

        swift.findViewById(R.id.lblRemoveVehicleItemMyVehicle).performClick();
        // Removal goes through a confirmation dialog, and its positive button sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.lblPositiveDialog).performClick();
        // The list shrinks to one row only after the server has answered and the list has been
        // reloaded.
        server.await(() -> list.getChildCount() == 1);

        assertEquals("Honda Activa(Petrol)", text(list.getChildAt(0), R.id.lblCarNameItemMyVehicled));
        assertNull(server.server.store.find("vehicles", "ClientVehicleId", "201"));
        // Removing the current vehicle resets both stored current-vehicle values to empty strings.
        assertEquals("", prefManager.getCurrentVehicleId());
        assertEquals("", prefManager.getCurrentVehicleName());
    }

    @Test
    public void tappedVehicleBecomesCurrentOnTheHomeScreen() throws Exception {
        ActivityController<DashboardActivity> home = Robolectric.buildActivity(DashboardActivity.class,
                new Intent().putExtra("BundleKeyApp", "App")).setup();
        DashboardActivity dashboard = home.get();
        TextView current = dashboard.findViewById(R.id.lblCurrentVehicleDashboard);
        // No current vehicle is stored before the dashboard opens, so the label shows the
        // placeholder.
        assertEquals("No active vehicle", current.getText().toString());

        dashboard.findViewById(R.id.lblMyVehicleDashboard).performClick();
        // Robolectric does not launch started activities by itself, so the intent the dashboard
        // started is replayed into a real list screen.
        MyVehicleActivity myVehicle = Robolectric.buildActivity(MyVehicleActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        // Pausing here and resuming later gives the dashboard a normal lifecycle around the visit
        // to the list, so the label's refresh on return is what gets checked.
        home.pause();
        // The second row is seeded vehicle 202, and tapping it makes that vehicle current.
        myVehicles(myVehicle).getChildAt(1).findViewById(R.id.linearMyVehicleItemMyVehicle).performClick();

        Intent next = shadowOf(myVehicle).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // Choosing a vehicle starts the dashboard and finishes the list screen.
        assertTrue(myVehicle.isFinishing());
        assertEquals("202", prefManager.getCurrentVehicleId());
        assertEquals("GJ-08-CD-5678", prefManager.getCurrentVehicleRegNo());
        home.resume();
        assertEquals("Honda Activa", current.getText().toString());
    }

    @Test
    public void historyShowsServicesPartsAndPhotos() throws Exception {
        MyVehicleActivity myVehicle = Robolectric.buildActivity(MyVehicleActivity.class).setup().get();
        myVehicles(myVehicle).getChildAt(0).findViewById(R.id.lblHistoryItemMyVehicle).performClick();
        final VehicleHistoryActivity history = Robolectric.buildActivity(VehicleHistoryActivity.class,
                shadowOf(myVehicle).getNextStartedActivity()).setup().get();
        final RecyclerView parts = history.findViewById(R.id.recyclerViewPartsChange);
        final RecyclerView photos = history.findViewById(R.id.recyclerViewImages);
        // The history loads asynchronously, so the test waits for both seeded parts and the one
        // photo before reading any field.
        server.await(() -> parts.getChildCount() == 2 && photos.getChildCount() == 1);

        View content = history.findViewById(android.R.id.content);
        assertEquals("Maruti Suzuki Swift", text(content, R.id.lblVehicleNameHistory));
        assertEquals("1", text(content, R.id.lblServiceCountHistory));
        assertEquals("10-Jun-2026", text(content, R.id.lblLastServiceDateHistory));
        assertEquals("12000", text(content, R.id.lblLastServiceKmHistory));
        assertEquals("10-Jun-2026", text(content, R.id.lblOilChangeDateHistory));
        assertEquals("10-Dec-2026", text(content, R.id.lblNextServiceDateHistory));
        assertEquals("17000", text(content, R.id.lblNextServiceKmHistory));
        assertEquals("Oil filter", text(parts.getChildAt(0), R.id.lblPartsNameItemPartsChange));
        assertEquals("10-Jun-2026", text(parts.getChildAt(0), R.id.lblDateItemPartsChange));
        // The images section is shown because this history has a photo.
        assertEquals(View.VISIBLE, history.findViewById(R.id.linearImagesHistory).getVisibility());

        photos.getChildAt(0).performClick();
        Intent photo = shadowOf(history).getNextStartedActivity();
        // The tapped photo passes an absolute address built from the test server's host and port
        // plus the file path.
        assertEquals("http://127.0.0.1:" + server.server.port() + "/files/service-301-1.png",
                photo.getStringExtra("BundleImagePath"));
        ImageViewActivity image = Robolectric.buildActivity(ImageViewActivity.class, photo).setup().get();
        // The viewer, built from that intent, shows the service call details that belong to the
        // photo.
        View details = image.findViewById(R.id.linearDetailsImage);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals("DAS-301", text(details, R.id.lblCallNoImageView));
        assertEquals("10-Jun-2026", text(details, R.id.lblCallDateImageView));
        assertEquals("Nilesh Mehta", text(details, R.id.lblServiceAdviserImageView));
        assertEquals("Mahesh Desai", text(details, R.id.lblDriverNameImageView));
    }

    /** The add-vehicle form with the vehicle types loaded; the first type (Four Wheeler) is chosen. */
    private AddVehicleActivity addVehicleScreen() throws Exception {
        // The list must hold exactly the two seeded types before the form is handed on.
        final AddVehicleActivity add = Robolectric.buildActivity(AddVehicleActivity.class).setup().get();
        final RecyclerView types = add.findViewById(R.id.recyclerViewVehicleType);
        server.await(() -> types.getChildCount() == 2);
        return add;
    }

    /**
     * Opens the picker the form just started, narrows its list through the search box when it has
     * one, taps the row with the given text and hands the picker's result back to the form.
     */
    private void pick(Activity form, Class<? extends Activity> picker, int listId, int searchId, final String text)
            throws Exception {
        // The form must just have started the expected picker for a result; the assertion catches
        // any other screen being launched.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(picker, started.intent).setup().get();
        final RecyclerView list = screen.findViewById(listId);
        server.await(() -> list.getChildCount() > 0);
        if (searchId != 0) {
            ((EditText) screen.findViewById(searchId)).setText(text.substring(0, 3).toLowerCase());
            server.await(() -> list.getChildCount() == 1);
        }
        // Each row's first child is compared with the text, and the last match wins; with no
        // match, row stays null and the click throws, which fails the test.
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.contentEquals(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getText())) {
                row = list.getChildAt(i);
            }
        }
        row.performClick();
        // The picker finishes on the tap, and its result code and intent are delivered to the form
        // by hand because Robolectric does not route results itself.
        assertTrue(screen.isFinishing());
        shadowOf(form).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The list of my vehicles once both seeded vehicles are shown. */
    private RecyclerView myVehicles(MyVehicleActivity screen) throws Exception {
        final RecyclerView list = screen.findViewById(R.id.recycleViewMyVehicle);
        // Both seeded vehicles must be shown, so the callers can index row 0 and row 1.
        server.await(() -> list.getChildCount() == 2);
        return list;
    }

    /**
     * Throws if the id is missing from the parent or is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
