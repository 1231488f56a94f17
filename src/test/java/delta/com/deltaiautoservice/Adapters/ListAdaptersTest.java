/*
 * Checks that a list row reused for another entry shows only that entry and keeps no leftover
 * state from the one before. The RecyclerView adapters for orders and addresses are tested by
 * binding one holder to two positions. The filterable BaseAdapters for services are tested by
 * passing the previous row back as convertView after each filter. Callbacks from the adapters are
 * written into reported, and each test compares it with the exact calls it expects.
 */
package delta.com.deltaiautoservice.Adapters;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import delta.com.deltaiautoservice.Interface.ActiveOrderInterface;
import delta.com.deltaiautoservice.Interface.AddAddressInterface;
import delta.com.deltaiautoservice.Interface.BookServiceInterface;
import delta.com.deltaiautoservice.Pojo.ActiveOrder;
import delta.com.deltaiautoservice.Pojo.AddAddress;
import delta.com.deltaiautoservice.Pojo.BookService;
import delta.com.deltaiautoservice.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * List rows that the list reuses for another entry: active orders, saved addresses and services.
 */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so this record starts empty every time.
     */
    private final List<String> reported = new ArrayList<>();

    @Test
    public void activeOrderRowReusedForAnOrderNotReady() {
        // The first order is ready with remarks, and the second is not ready and has the text
        // "null" as its remarks. Rebinding the same holder to the second must hide the invoice
        // section and show empty remarks rather than that text.
        List<ActiveOrder> orders = Arrays.asList(order("READY TO DELIVER", "Bill approved."), order("SERVICE STARTED", "null"));
        // No listener is passed, and binding alone never uses one here.
        ActiveOrderAdapter adapter = new ActiveOrderAdapter(context, orders, null);
        ActiveOrderAdapter.VhActiveOrder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.linearInvoice.getVisibility());
        assertEquals("", holder.lblRemarks.getText().toString());
    }

    @Test
    public void addressRowReusedForAnAddressWithoutLocalityAndCity() {
        // The first address packs four "~"-separated parts into one string, while the second has
        // no separator at all.
        List<AddAddress> addresses = Arrays.asList(
                new AddAddress("12 Station Road~Near bus stand~Palanpur~385001", "101", "401", "24.17", "72.43", "1", "Home"),
                new AddAddress("Plot 5", "101", "402", "24.17", "72.43", "2", "Work"));
        AddAddressAdapter adapter = new AddAddressAdapter(context, addresses, new AddAddressInterface() {
            @Override
            public void onAddressSelected(String address, String locality, String city, String id, int position) {
                reported.add(address + "|" + locality + "|" + city + "|" + id);
            }

            @Override
            public void onAddressDeleteSelected(String id) {
            }
        });
        AddAddressAdapter.VhAddAddress holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        // After rebinding, the click must report the second entry only: its address, an empty
        // locality and city, and id 402, with nothing carried over from the first entry.
        holder.lblAddAddress.performClick();
        assertEquals("", holder.lblLocality.getText().toString() + holder.lblCity.getText());
        assertEquals(Arrays.asList("Plot 5|||402"), reported);
    }

    @Test
    public void costEstimateRowsFollowTheirServiceThroughFilters() throws Exception {
        // An adapter with no services is attached to a list view, so attaching one over an empty
        // list is covered as well.
        new ListView(context).setAdapter(new EstCostAdapter(context, new ArrayList<BookService>(), recorder()));
        EstCostAdapter adapter = new EstCostAdapter(context, services(), recorder());
        // The car wash row at position 1 is kept so that it can be handed back after the later
        // filter.
        View wash = adapter.getView(1, null, new ListView(context));
        View row = serviceRowsThroughFilters(adapter);
        // The amount is the rate after the rupee sign and a space, so rate "400" shows as "₹ 400".
        assertEquals("\u20B9 400", ((TextView) row.findViewById(R.id.lblAmountItemEstCost)).getText().toString());
        // "c" keeps the oil change and the car wash, which is then the last row
        filter(adapter, "c");
        wash = adapter.getView(1, wash, new ListView(context));
        assertEquals(View.VISIBLE, wash.findViewById(R.id.viewBottomItemEstCost).getVisibility());
    }

    @Test
    public void bookServiceRowsFollowTheirServiceThroughFilters() throws Exception {
        new ListView(context).setAdapter(new BookServiceListAdapter(context, new ArrayList<BookService>(), recorder()));
        serviceRowsThroughFilters(new BookServiceListAdapter(context, services(), recorder()));
    }

    /**
     * Ticks the first service, filters so that another service and then the remarks entry take the
     * first position, and hands its row back each time as the list does: only the tick is reported,
     * and each row shows its own entry. Returns the car wash's row there.
     */
    private View serviceRowsThroughFilters(BaseAdapter adapter) throws Exception {
        ListView list = new ListView(context);
        View row = adapter.getView(0, null, list);
        // Ticking the first service reports "selected 71".
        row.findViewById(R.id.cbSelectService).performClick();
        filter((Filterable) adapter, "wash");
        // The ticked row is reused for the car wash, which must show its own title and report
        // nothing more.
        View wash = adapter.getView(0, row, list);
        assertEquals("Car wash", ((TextView) wash.findViewById(R.id.lblServiceTitleItemBookService)).getText().toString());
        assertEquals(Arrays.asList("selected 71"), reported);
        // This text matches only the third entry, whose row shows the remarks layout and hides the
        // service layout.
        filter((Filterable) adapter, "something");
        View remarks = adapter.getView(0, wash, list);
        assertEquals(View.VISIBLE, remarks.findViewById(R.id.linearAddRemarksItemBookService).getVisibility());
        assertEquals(View.GONE, remarks.findViewById(R.id.linearServiceItemBookService).getVisibility());
        return wash;
    }

    private static void filter(Filterable adapter, String text) throws Exception {
        // A one-element array, so the anonymous listener can set the flag.
        final boolean[] done = {false};
        adapter.getFilter().filter(text, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                done[0] = true;
            }
        });
        // Filter results are published on the main looper, so it is idled up to 500 times with a
        // 10 ms sleep, about five seconds, before the completion flag is checked.
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done[0]);
    }

    /**
     * Appends "selected" or "removed" with the service id to reported, leaving out the other
     * arguments.
     */
    private BookServiceInterface recorder() {
        return new BookServiceInterface() {
            @Override
            public void onServiceSelected(String id, String name, String desc, String rate) {
                reported.add("selected " + id);
            }

            @Override
            public void onServiceRemoved(String id, String name, String desc, String rate) {
                reported.add("removed " + id);
            }
        };
    }

    private static List<BookService> services() {
        // Returns a new mutable list on each call, so no two adapters share their entries.
        return new ArrayList<>(Arrays.asList(new BookService("71", "Oil change", "Engine oil and oil filter", "1200"),
                new BookService("72", "Car wash", "Body wash and vacuum", "400"),
                new BookService("DeltaIAutoService", "Something else", "Describe what you need", "0")));
    }

    /** An active order of the seeded car whose bill is approved, as the home screen reads it. */
    private static ActiveOrder order(String status, String remarks) {
        return new ActiveOrder("304", "DAS-304", "General Service", "Pick Up Man", "2026-06-20 10:00", "401", "Petrol",
                "Active", "Maruti Suzuki", "Swift", status, "1", "1", remarks, "9800000100", "invoice-304.pdf", "1",
                "GJ-08-AB-1234", "proforma-304.pdf");
    }
}
