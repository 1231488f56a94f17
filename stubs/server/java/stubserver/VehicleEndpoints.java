// Part of the backend stand-in: vehicle master data, a client's vehicles and their service history.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

/**
 * Manufacturers, models and variants are text lists whose ParenttextListId names the vehicle type,
 * manufacturer or model they belong to. A new vehicle gets its names from those lists; a
 * registration number can be registered once. The history of a vehicle is worked out from its
 * Completed orders; its oil change is the latest of them whose services or parts include oil.
 */
public class VehicleEndpoints implements Endpoints {

    /** The next service is due 6 months and 5000 km after the last one (its CallDate and Km). */
    private static final int SERVICE_MONTHS = 6;
    private static final int SERVICE_KM = 5000;

    /** How the history screen parses its service dates. */
    private static final String SERVICE_DATE = "M/dd/yyyy h:mm:ss a";
    /** How the parts list and the photos parse their dates. */
    private static final String PHOTO_DATE = "MMM dd yyyy h:mma";

    @Override
    public void register(StubServer server) {
        Store store = server.store;

        server.on("TextLists/GetMasterData", request -> {
            JSONArray result = new JSONArray();
            JSONArray items = store.list("textLists");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.getString("Group").equalsIgnoreCase(request.get("Group"))
                        && item.optString("ParenttextListId").equals(request.get("TextListId"))) {
                    result.put(Store.pick(item, "Text", "TextListId"));
                }
            }
            return ok(result);
        });

        server.on("Clients/InsertVehicle", request -> {
            String clientId = request.get("ClientId");
            String regNo = request.get("VehicleRegistrationNo");
            if (store.find("clients", "ClientId", clientId) == null) {
                return reply("209", "Client not found.", null);
            }
            if (store.find("vehicles", "VehicleRegistrationNo", regNo) != null) {
                return reply("209", "Vehicle " + regNo + " is already registered.", null);
            }
            JSONObject vehicle = new JSONObject();
            vehicle.put("ClientVehicleId", store.newId());
            vehicle.put("ClientId", clientId);
            vehicle.put("VehicleType", text(store, "vehicletype", request.get("VehicleTypeTextListId")));
            vehicle.put("VehicleTypeTextListId", request.get("VehicleTypeTextListId"));
            vehicle.put("ManufacturerName", text(store, "Manufacturer", request.get("ManufacturerTextlistId")));
            vehicle.put("ManufacturerTextlistId", request.get("ManufacturerTextlistId"));
            vehicle.put("ModelName", text(store, "Model", request.get("ModelTextlistId")));
            vehicle.put("ModelTextlistId", request.get("ModelTextlistId"));
            vehicle.put("variant", text(store, "Variant", request.get("VarientTextlistId")));
            vehicle.put("VarientTextlistId", request.get("VarientTextlistId"));
            for (String key : new String[]{"ModelYear", "FuelType", "VehicleRegistrationNo", "Color", "ColorId"}) {
                vehicle.put(key, request.get(key));
            }
            vehicle.put("Photo", "");
            store.list("vehicles").put(vehicle);
            JSONObject item = Store.pick(vehicle, "ManufacturerName", "ModelName", "FuelType",
                    "VehicleRegistrationNo", "ClientVehicleId", "VehicleType", "VehicleTypeTextListId", "Color");
            item.put("Photo", Files.link(request, vehicle.optString("Photo")));
            return reply("200", "Vehicle added successfully.", new JSONArray().put(item));
        });

        server.on("Clients/GetClientVehicleLn", request -> {
            JSONArray result = new JSONArray();
            JSONArray vehicles = store.list("vehicles");
            for (int i = 0; i < vehicles.length(); i++) {
                JSONObject vehicle = vehicles.getJSONObject(i);
                if (vehicle.getString("ClientId").equals(request.get("ClientId"))) {
                    JSONObject item = Store.pick(vehicle, "ManufacturerName", "ModelName", "FuelType", "ModelYear",
                            "VehicleRegistrationNo", "ClientVehicleId", "VehicleType", "variant",
                            "VehicleTypeTextListId", "Color");
                    item.put("Photo", Files.link(request, vehicle.optString("Photo")));
                    result.put(item);
                }
            }
            return ok(result);
        });

        server.on("ClientVehicles/DeleteClientVehicle", request -> {
            JSONArray vehicles = store.list("vehicles");
            for (int i = 0; i < vehicles.length(); i++) {
                JSONObject vehicle = vehicles.getJSONObject(i);
                if (vehicle.getString("ClientVehicleId").equals(request.get("ClientVehicleId"))
                        && vehicle.getString("ClientId").equals(request.get("ClientId"))) {
                    vehicles.remove(i);
                    return reply("200", "Vehicle removed successfully.", null);
                }
            }
            return reply("209", "Vehicle not found.", null);
        });

        server.on("DashBoards/GetVehicleHistory", request -> {
            JSONObject vehicle = store.find("vehicles", "ClientVehicleId", request.get("VehicleId"));
            if (vehicle == null || !vehicle.getString("ClientId").equals(request.get("ClientId"))) {
                return reply("209", "Vehicle not found.", null);
            }
            int count = 0;
            JSONObject last = null;
            JSONObject oilChange = null;
            JSONArray parts = new JSONArray();
            JSONArray images = new JSONArray();
            JSONArray orders = store.list("orders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                if (!order.getString("VehicleId").equals(vehicle.getString("ClientVehicleId"))
                        || !order.getString("CallStatus").equals("Completed")) {
                    continue;
                }
                count++;
                if (last == null || order.getString("CallDate").compareTo(last.getString("CallDate")) > 0) {
                    last = order;
                }
                if (changesOil(order) && (oilChange == null
                        || order.getString("CallDate").compareTo(oilChange.getString("CallDate")) > 0)) {
                    oilChange = order;
                }
                JSONArray orderParts = order.optJSONArray("Parts");
                for (int p = 0; orderParts != null && p < orderParts.length(); p++) {
                    JSONObject part = orderParts.getJSONObject(p);
                    JSONObject item = Store.pick(part, "PartsName", "Km");
                    item.put("Date", Store.date(part.getString("Date"), PHOTO_DATE));
                    parts.put(item);
                }
                JSONArray orderImages = order.optJSONArray("Images");
                for (int p = 0; orderImages != null && p < orderImages.length(); p++) {
                    JSONObject image = orderImages.getJSONObject(p);
                    JSONObject item = new JSONObject();
                    item.put("Image", Files.link(request, image.getString("Image")));
                    item.put("Date", Store.date(image.getString("Date"), PHOTO_DATE));
                    item.put("CallNo", order.getString("CallNo"));
                    item.put("CallDate", Store.date(order.getString("CallDate"), PHOTO_DATE));
                    item.put("SupervisorName", employee(store, order.optString("SupervisorEmpId")));
                    item.put("DriverName", employee(store, order.optString("DriverEmpId")));
                    images.put(item);
                }
            }
            JSONObject history = new JSONObject();
            history.put("ServiceCount", String.valueOf(count));
            history.put("LastServiceDate", last == null ? "" : Store.date(last.getString("CallDate"), SERVICE_DATE));
            history.put("LastServiceKm", last == null ? "" : last.optString("Km"));
            history.put("OilChangeDate", oilChange == null ? "" : Store.date(oilChange.getString("CallDate"), SERVICE_DATE));
            history.put("OilChangeKm", oilChange == null ? "" : oilChange.optString("Km"));
            String nextDate = "";
            String nextKm = "";
            if (last != null) {
                Calendar due = Calendar.getInstance();
                due.setTime(Store.date(last.getString("CallDate")));
                due.add(Calendar.MONTH, SERVICE_MONTHS);
                nextDate = new SimpleDateFormat(SERVICE_DATE, Locale.ENGLISH).format(due.getTime());
                nextKm = last.optString("Km").isEmpty() ? ""
                        : String.valueOf(Long.parseLong(last.getString("Km")) + SERVICE_KM);
            }
            history.put("NextServiceDate", nextDate);
            history.put("NextServiceKm", nextKm);
            history.put("Parts", parts);
            history.put("Images", images);
            return ok(new JSONArray().put(history));
        });
    }

    /** Whether the order's services or parts include oil. */
    private static boolean changesOil(JSONObject order) throws Exception {
        for (String list : new String[]{"Services", "Parts"}) {
            JSONArray items = order.optJSONArray(list);
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String name = item.optString("ServiceName") + " " + item.optString("PartsName");
                if (name.toLowerCase(Locale.ROOT).contains("oil")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The Text of the group's text list entry with that id, or "" when there is none. */
    private static String text(Store store, String group, String textListId) throws Exception {
        JSONArray items = store.list("textLists");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("Group").equalsIgnoreCase(group) && item.getString("TextListId").equals(textListId)) {
                return item.getString("Text");
            }
        }
        return "";
    }

    private static String employee(Store store, String empId) throws Exception {
        JSONObject employee = empId.isEmpty() ? null : store.find("employees", "EmpId", empId);
        return employee == null ? "" : employee.getString("Name");
    }
}
