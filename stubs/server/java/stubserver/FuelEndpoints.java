// Part of the backend stand-in: the fuel log (fill-ups per vehicle).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

/**
 * A fill-up is stored with the time it was entered. The fuel log pairs each vehicle's fill-ups that
 * have an odometer reading, in order of the reading: each span runs from one fill-up to the next, and
 * its average is the distance over the fuel filled at the span's end. A fill-up without a reading, and
 * each vehicle's first one, come as rows with no span and no average.
 */
public class FuelEndpoints implements Endpoints {

    private static final String SHOWN = "dd-MMM-yyyy hh:mm a";

    @Override
    public void register(StubServer server) {
        Store store = server.store;

        server.on("FuelEntries/InsertFuelEntry", request -> {
            JSONObject vehicle = store.find("vehicles", "ClientVehicleId", request.get("ClientVehicleId"));
            if (vehicle == null || !vehicle.optString("ClientId").equals(request.get("ClientId"))) {
                return reply("209", "Vehicle not found.", null);
            }
            JSONObject entry = new JSONObject();
            entry.put("FuelEntryId", store.newId());
            for (String key : new String[]{"ClientId", "ClientVehicleId", "FuelType", "FuelQty", "TotalAmount",
                    "PricePerUM", "OdometerKM", "FillingStation", "Remarks"}) {
                entry.put(key, request.get(key));
            }
            entry.put("EntryDate", new SimpleDateFormat(Store.DATE, Locale.ENGLISH).format(new Date()));
            store.list("fuelEntries").put(entry);
            return reply("200", "Fuel entry saved.", null);
        });

        server.on("FuelEntries/GetFuelEntry", request -> {
            JSONArray result = new JSONArray();
            JSONArray vehicles = store.list("vehicles");
            for (int v = 0; v < vehicles.length(); v++) {
                JSONObject vehicle = vehicles.getJSONObject(v);
                if (vehicle.optString("ClientId").equals(request.get("ClientId"))) {
                    addRows(result, vehicle, store.list("fuelEntries"));
                }
            }
            return ok(result);
        });
    }

    /** The rows of one vehicle: its fill-ups without a reading, then its fill-ups by reading, each paired with the one before. */
    private static void addRows(JSONArray result, JSONObject vehicle, JSONArray entries) throws Exception {
        String vehicleId = vehicle.getString("ClientVehicleId");
        List<JSONObject> unread = new ArrayList<>();
        List<JSONObject> read = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            if (entry.getString("ClientVehicleId").equals(vehicleId)) {
                (number(entry, "OdometerKM") != null ? read : unread).add(entry);
            }
        }
        read.sort((a, b) -> Double.compare(number(a, "OdometerKM"), number(b, "OdometerKM")));

        double distance = 0;
        double fuel = 0;
        String[] averages = new String[read.size()];
        for (int i = 1; i < read.size(); i++) {
            Double qty = number(read.get(i), "FuelQty");
            if (qty != null && qty > 0) {
                double km = number(read.get(i), "OdometerKM") - number(read.get(i - 1), "OdometerKM");
                averages[i] = decimal(km / qty);
                distance += km;
                fuel += qty;
            }
        }
        String overall = fuel > 0 ? decimal(distance / fuel) : "";
        String maxOdometer = read.isEmpty() ? "" : read.get(read.size() - 1).getString("OdometerKM");

        for (JSONObject entry : unread) {
            result.put(row(vehicle, null, entry, "", overall, maxOdometer));
        }
        for (int i = 0; i < read.size(); i++) {
            result.put(row(vehicle, i > 0 ? read.get(i - 1) : null, read.get(i),
                    averages[i] != null ? averages[i] : "", overall, maxOdometer));
        }
    }

    /** One row of the fuel log: the span from one fill-up (or none) to the next; the amount is the later fill-up's. */
    private static JSONObject row(JSONObject vehicle, JSONObject from, JSONObject to, String average, String overall,
                                  String maxOdometer) throws Exception {
        JSONObject row = new JSONObject();
        row.put("FromTime", from != null ? shown(from.getString("EntryDate")) : "");
        row.put("ToTime", shown(to.getString("EntryDate")));
        row.put("FromVehicle", vehicle.optString("ManufacturerName") + " " + vehicle.optString("ModelName"));
        row.put("FromPump", from != null ? from.optString("FillingStation") : "");
        row.put("ToPump", to.optString("FillingStation"));
        row.put("FromKM", from != null ? from.optString("OdometerKM") : "");
        row.put("ToKM", to.optString("OdometerKM"));
        row.put("OverAllVehicleAvgKM", overall);
        row.put("VehicleAvgKM", average);
        row.put("ClientVehicleId", vehicle.getString("ClientVehicleId"));
        row.put("VehicleTypeName", vehicle.optString("VehicleType"));
        row.put("MaxOdometer", maxOdometer);
        row.put("TotalAmount", to.optString("TotalAmount"));
        return row;
    }

    /** The field as a number, or null when it is empty or not a number. */
    private static Double number(JSONObject entry, String key) {
        try {
            return Double.valueOf(entry.optString(key).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String decimal(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String shown(String stored) throws Exception {
        return Store.date(stored, SHOWN);
    }
}
