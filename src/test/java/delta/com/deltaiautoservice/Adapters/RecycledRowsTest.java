/*
 * Checks that adapter rows show only their own data when one row view is bound again. bind() makes
 * a single view holder from an adapter and binds it to several positions in turn. text() then
 * reads a label from the bound view. In each case a full row comes first and a row with "" or
 * "null" values second, so anything left from the first binding makes an assertion fail. The
 * earned-service case also clicks the expand toggle before and after rebinding.
 */
package delta.com.deltaiautoservice.Adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import delta.com.deltaiautoservice.Pojo.EarnedService;
import delta.com.deltaiautoservice.Pojo.FreeService;
import delta.com.deltaiautoservice.Pojo.MyVehicle;
import delta.com.deltaiautoservice.Pojo.OrderHisotry;
import delta.com.deltaiautoservice.Pojo.OrderService;
import delta.com.deltaiautoservice.Pojo.PaidService;
import delta.com.deltaiautoservice.Pojo.Services;
import delta.com.deltaiautoservice.Pojo.VehicleType;
import delta.com.deltaiautoservice.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A list reuses a row view for another row while scrolling: the row shows its own data only. Rows are
 * built as the screens read them from the server, where a missing value comes as "" or "null".
 */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowsTest {

    /**
     * Robolectric's application context is used to build the adapters and to give the parent view
     * a context when rows are inflated.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void vehicleRows() {
        // The second vehicle has "null" for brand and colour and "" for number and variant, which
        // is how the server sends missing values.
        List<MyVehicle> vehicles = Arrays.asList(
                new MyVehicle("Maruti Suzuki", "Swift", "Four Wheeler", "Petrol", "2018", "GJ-08-AB-1234", "", "201", "VXI", "21", "Red"),
                new MyVehicle("null", "Activa", "Two Wheeler", "Petrol", "2020", "", "", "202", "", "22", "null"));
        // Row 1 is bound over the view of row 0, so any label left from the first vehicle would
        // still show. The name is built from model and fuel only, and the "null" brand adds
        // nothing, which gives Activa(Petrol).
        View row = bind(new VehicleAdapter(context, vehicles, null), 0, 1).itemView;
        assertEquals("Activa(Petrol)", text(row, R.id.lblCarNameItemMyVehicled));
        assertEquals("", text(row, R.id.lblCarVariantItemMyVehicle));
        assertEquals("", text(row, R.id.lblCarNumberItemMyVehicle));
        assertEquals("", text(row, R.id.lblCarNoTypeItemMyVehicle));
        // MyVehicleAdapter fills the same row label ids and is checked for the same two cases.
        row = bind(new MyVehicleAdapter(context, vehicles, null), 0, 1).itemView;
        assertEquals("Activa(Petrol)", text(row, R.id.lblCarNameItemMyVehicled));
        assertEquals("", text(row, R.id.lblCarNoTypeItemMyVehicle));

        // A vehicle type without an image shows its placeholder
        row = bind(new VehicleTypeAdapter(context, Collections.singletonList(new VehicleType("Four Wheeler", "", "21")), null), 0).itemView;
        // The image path is "", so the drawable has to come from the row's placeholder. The only
        // check is that getDrawable is not null.
        assertNotNull(((ImageView) row.findViewById(R.id.imgTypeItemVehicleType)).getDrawable());
    }

    @Test
    public void orderRows() {
        // The second order's vehicle was removed, and its status is not one the list knows
        View row = bind(new OrderHistoryAdapter(context, Arrays.asList(
                new OrderHisotry("301", "DAS-301", "General Service", "10-Jun-2026", "Maruti Suzuki", "Swift", "Petrol",
                        "GJ-08-AB-1234", "2018", "1600", "Completed", "", "0", "", "", "201", "Pick Up Man", "0"),
                new OrderHisotry("307", "DAS-307", "Car Wash", "04-Jul-2026", "", "", "", "", "", "531", "",
                        "403", "0", "", "", "203", "Self Drop", "0"))), 0, 1).itemView;
        // When every vehicle field is empty, the car label falls back to N/A instead of keeping
        // the first order's car.
        assertEquals("N/A", text(row, R.id.lblCarItemOrderHistory));
        // A status the list does not know leaves the label empty instead of keeping Completed.
        assertEquals("", text(row, R.id.lblStatusItemOrderHistory));
        // After rebinding from the first, completed order, the feedback area has to be hidden
        // again.
        assertEquals(View.GONE, row.findViewById(R.id.linearFeedBack).getVisibility());

        // The third field is "1" for the first service and "0" for the second. Binding the second
        // must leave the strike-through flag off, whatever the first binding set.
        TextView amount = bind(new OrderServiceAdapter(context, Arrays.asList(
                new OrderService("Engine oil", "1500", "1"), new OrderService("Car wash", "400", "0"))), 0, 1)
                .itemView.findViewById(R.id.lblServiceAmountOrderService);
        // Masking with STRIKE_THRU_TEXT_FLAG tests only that bit of the paint flags.
        assertEquals(0, amount.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void serviceRows() {
        // The second free service has no amount, AMC number or km. Those labels have to be
        // emptied, not left from the first row.
        View row = bind(new FreeServiceAdapter(context, Arrays.asList(
                new FreeService("General Service", "Oil and wash", "1600", "AMC-1", "401", "601"),
                new FreeService("Car Wash", "Body wash", "", "", "403", "")), null), 0, 1).itemView;
        assertEquals("", text(row, R.id.lblAmcNoItemFreeService));
        assertEquals("", text(row, R.id.lblKmItemFreeService));

        // An empty amount has to leave the rupee label blank after a row that showed 1600.
        row = bind(new PaidServiceAdapter(context, Arrays.asList(
                new PaidService("General Service", "Oil and wash", "1600", "401"),
                new PaidService("Car Wash", "Body wash", "", "403")), null), 0, 1).itemView;
        assertEquals("", text(row, R.id.lblRsItemPaidService));

        // The first code's services are opened, then its row view is reused for a code without services
        EarnedServiceAdapter earned = new EarnedServiceAdapter(context, Arrays.asList(
                new EarnedService("WELCOME10", "1", "10", "First service", "false", "2",
                        Arrays.asList(new Services("Oil change", "71"), new Services("Car wash", "72"))),
                new EarnedService("SAVE5", "2", "5", "Second service", "false", "0", Collections.<Services>emptyList())), null);
        // The holder is bound to the first code only, so the click below opens that code's two
        // services.
        EarnedServiceAdapter.VhEarnedService holder = bind(earned, 0);
        holder.linearShowHideServiceList.performClick();
        // Opening the list adds one child view for each service.
        assertEquals(2, holder.linearEarnedServiceList.getChildCount());
        // Rebinding the opened holder to the second code has to reset the toggle: the list area is
        // hidden, the arrow has no rotation and the divider is shown.
        earned.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.linearEarnedService.getVisibility());
        assertEquals(0f, holder.imgArrow.getRotation(), 0f);
        assertEquals(View.VISIBLE, holder.viewLine.getVisibility());
        // The toggle now opens the second code's list, which is empty, so no child from the first
        // code may remain.
        holder.linearShowHideServiceList.performClick();
        assertEquals(0, holder.linearEarnedServiceList.getChildCount());
    }

    /** Binds one new row view to each of the rows in turn. */
    private <H extends RecyclerView.ViewHolder> H bind(RecyclerView.Adapter<H> adapter, int... rows) {
        // A bare FrameLayout is the parent so rows can be inflated with layout params. View type 0
        // is passed to every adapter.
        H holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        // Binding one holder to each position in order reproduces recycling without a
        // RecyclerView.
        for (int row : rows) {
            adapter.onBindViewHolder(holder, row);
        }
        return holder;
    }

    private static String text(View row, int id) {
        // The view is cast to TextView, so the id has to name a text view in the row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
