/*
 * Exercises the services cart through DbHelper on a Robolectric application context. Each step
 * depends on the rows the earlier steps left, so the order matters: add, count, remove by id, then
 * empty the table.
 */
package delta.com.deltaiautoservice.Databases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import delta.com.deltaiautoservice.Pojo.BookService;

import static org.junit.Assert.assertEquals;

/**
 * The local cart of services that the booking screens fill and read.
 */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    @Test
    public void cartKeepsCountsListsTotalsAndClears() {
        DbHelper dbHelper = new DbHelper(RuntimeEnvironment.getApplication());
        // An empty cart is expected to report its total as the string 0, not an empty string.
        assertEquals("0", dbHelper.getTotalEstCost());

        dbHelper.insertService("11", "Oil change", "Engine oil and filter", "100");
        dbHelper.insertService("12", "Wash", "Body wash", "250");
        // The same service added twice is kept as two rows, so the per-id count becomes 2, the
        // overall count 3 and the total 100 + 250 + 250 = 600.
        dbHelper.insertService("12", "Wash", "Body wash", "250");

        assertEquals(2, dbHelper.getServiceCount("12"));
        assertEquals("3", dbHelper.getServiceCount());
        assertEquals(600.0, Double.parseDouble(dbHelper.getTotalEstCost()), 0.001);

        // Removing by id is expected to drop both rows of service 12 at once, leaving only the 100
        // row.
        dbHelper.removeService("12");
        assertEquals(0, dbHelper.getServiceCount("12"));
        List<BookService> list = dbHelper.getServiceList();
        assertEquals(1, list.size());
        assertEquals("11", list.get(0).getServiceId());
        assertEquals(100.0, Double.parseDouble(dbHelper.getTotalEstCost()), 0.001);

        dbHelper.deleteTable("Services");
        assertEquals("0", dbHelper.getServiceCount());
        assertEquals("0", dbHelper.getTotalEstCost());
    }
}
