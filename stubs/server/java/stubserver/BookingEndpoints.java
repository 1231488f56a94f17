// Part of the backend stand-in: booking: services and rates, pick-up types, day capacity, addresses,
// promo codes and new orders.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

/**
 * The services of a vehicle type come from the "AppServiceList" text list; the pick-up types are the
 * "PickUpType" text list, answered by TextLists/GetTextListByGroup. A day takes orderCapacityPerDay
 * orders that are not cancelled. A promo code holds for its vehicle type and, when it names services,
 * for an order with one of them. A new order starts active at its first step.
 */
public class BookingEndpoints implements Endpoints {

    /** How orders keep their date. */

    @Override
    public void register(StubServer server) {
        Store store = server.store;

        server.on("TextLists/GetServiceDetails", request -> {
            JSONArray result = new JSONArray();
            JSONArray items = store.list("textLists");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.getString("Group").equalsIgnoreCase(request.get("Group"))
                        && item.optString("ParenttextListId").equals(request.get("ParenttextListId"))) {
                    result.put(Store.pick(item, "Text", "TextListId", "Text2", "Rate"));
                }
            }
            return result.length() > 0 ? ok(result) : reply("209", "No services found for this vehicle.", null);
        });

        server.on("Dashboards/GetOrderPerDaycapacity", request -> {
            Date day = parse(request.get("CallDate"), "d-MMM-yyyy", "yyyy-MM-dd");
            if (day == null) {
                return reply("209", "Please choose a valid date.", null);
            }
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day);
            int booked = 0;
            JSONArray orders = store.list("orders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                if (order.getString("CallDate").startsWith(date) && !order.getString("CallStatus").equals("Cancelled")) {
                    booked++;
                }
            }
            if (booked >= store.data.getInt("orderCapacityPerDay")) {
                return reply("209", "All slots on " + request.get("CallDate") + " are booked. Please choose another date.", null);
            }
            return reply("200", "Slots are available.", null);
        });

        server.on("Clients/GetClientLocationLn", request -> {
            JSONArray result = new JSONArray();
            JSONArray locations = store.list("locations");
            for (int i = 0; i < locations.length(); i++) {
                JSONObject location = locations.getJSONObject(i);
                if (location.getString("ClientId").equals(request.get("ClientId"))) {
                    result.put(Store.pick(location, "Address", "ClientId", "ClientLocationId", "LnNo", "LocationType",
                            "Longitude", "Latitude"));
                }
            }
            return result.length() > 0 ? ok(result) : reply("209", "No saved address yet.", null);
        });

        server.on("Clients/InsertClientLocation", request -> {
            String clientId = request.get("ClientId");
            if (store.find("clients", "ClientId", clientId) == null || request.get("Address").trim().isEmpty()) {
                return reply("209", "The address can't be saved.", null);
            }
            JSONObject location = new JSONObject();
            location.put("ClientLocationId", store.newId());
            location.put("ClientId", clientId);
            location.put("LnNo", String.valueOf(StartEndpoints.count(store.list("locations"), clientId) + 1));
            for (String key : new String[]{"Address", "LocationType", "Latitude", "Longitude"}) {
                location.put(key, request.get(key));
            }
            store.list("locations").put(location);
            return reply("200", "Address saved.", null);
        });

        server.on("Clients/DeleteClientLocation", request -> {
            JSONArray locations = store.list("locations");
            for (int i = 0; i < locations.length(); i++) {
                JSONObject location = locations.getJSONObject(i);
                if (location.getString("ClientLocationId").equals(request.get("clientLocationId"))
                        && location.getString("ClientId").equals(request.get("clientId"))) {
                    locations.remove(i);
                    return reply("200", "Address deleted.", null);
                }
            }
            return reply("209", "Address not found.", null);
        });

        server.on("PromoCodes/GetPromoCodeAPI", request -> {
            JSONArray result = new JSONArray();
            JSONArray codes = store.list("promoCodes");
            for (int i = 0; i < codes.length(); i++) {
                // A client's own codes (referral, birthday) are listed in the service wallet, not here
                if (!codes.getJSONObject(i).has("ClientId")) {
                    result.put(Store.pick(codes.getJSONObject(i), "PromoCode1", "PromoCodeName", "Remark", "PromoCodeId",
                            "DiscountPer"));
                }
            }
            return result.length() > 0 ? ok(result) : reply("209", "No promo codes right now.", null);
        });

        server.on("PromoCodes/ValidatePromoCode", request -> {
            JSONObject code = store.find("promoCodes", "PromoCode1", request.get("promoCode").trim());
            if (code == null) {
                return reply("209", "Invalid promo code.", null);
            }
            if (code.has("ClientId") && (!code.getString("ClientId").equals(request.get("clientId"))
                    || PackageEndpoints.used(store, code, request.get("clientId")))) {
                return reply("209", "Invalid promo code.", null);
            }
            JSONObject vehicle = store.find("vehicles", "ClientVehicleId", request.get("clientVehicleId"));
            if (vehicle == null || !vehicle.getString("ClientId").equals(request.get("clientId"))) {
                return reply("209", "Please choose one of your vehicles.", null);
            }
            String type = code.optString("VehicleTypeTextListId");
            if (!type.isEmpty() && !type.equals(vehicle.getString("VehicleTypeTextListId"))) {
                return reply("209", "This promo code is not valid for your vehicle.", null);
            }
            JSONArray services = code.optJSONArray("TextListIds");
            if (services != null && services.length() > 0 && !holdsAny(request.json.optJSONArray("callTextListLns"), services)) {
                return reply("209", "This promo code is not valid for the chosen services.", null);
            }
            JSONObject envelope = reply("200", "Promo code applied.", null);
            envelope.put("result", code.getString("PromoCodeId"));
            return envelope;
        });

        server.on("Calls/insertCall", request -> {
            JSONObject body = request.json;
            JSONObject vehicle = store.find("vehicles", "ClientVehicleId", body.optString("VehicleId"));
            if (vehicle == null || !vehicle.getString("ClientId").equals(body.optString("ClientId"))) {
                return reply("209", "Please choose one of your vehicles.", null);
            }
            Date callDate = parse(body.optString("CallDate").trim(), "d-MMM-yyyy h:mm a", "d-MMM-yyyy");
            if (callDate == null) {
                return reply("209", "Please choose a valid date and time.", null);
            }
            JSONArray services = new JSONArray();
            JSONArray lines = body.optJSONArray("CallTextListLns");
            for (int i = 0; lines != null && i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                JSONObject service = Store.pick(line, "TextListId", "ServiceName", "ServiceDesc");
                service.put("Rate", rate(store, line.optString("TextListId")));
                services.put(service);
            }
            String callId = store.newId();
            JSONObject order = new JSONObject();
            order.put("CallId", callId);
            order.put("CallNo", "DAS-" + callId);
            order.put("ClientId", body.optString("ClientId"));
            order.put("VehicleId", body.optString("VehicleId"));
            order.put("CallDate", new SimpleDateFormat(Store.DATE, Locale.ENGLISH).format(callDate));
            order.put("StepDates", new JSONArray().put(order.getString("CallDate")));
            for (String key : new String[]{"PickUpType", "ClientLocationId", "ServiceGroupId", "ServiceRemarks",
                    "PromoCodeId"}) {
                order.put(key, body.optString(key));
            }
            order.put("AMCId", body.optString("AMCId"));
            JSONObject group = store.find("serviceGroups", "ServiceGroupId", body.optString("ServiceGroupId"));
            order.put("ServiceGroupName", group != null ? group.optString("ServiceGroupName") : "");
            order.put("Services", services);
            order.put("CallStatus", "Active");
            order.put("Step", 1);
            order.put("Km", "");
            order.put("Parts", new JSONArray());
            order.put("Images", new JSONArray());
            for (String key : new String[]{"SupervisorEmpId", "DriverEmpId", "DropDriverEmpId", "RemarksMsg", "Invoice",
                    "ProformaInvoice", "CancelReason"}) {
                order.put(key, "");
            }
            order.put("IsClientApprovalRequired", "0");
            order.put("IsApproveDisapproved", "0");
            order.put("IsBillApproved", "null");
            // Priced once, as its details show it
            JSONArray priced = OrderEndpoints.lines(store, order);
            order.put("GrandTotal", priced.length() > 0 ? priced.getJSONObject(0).getString("GrandTotal") : "0");
            store.list("orders").put(order);

            JSONObject item = Store.pick(order, "CallId", "CallNo");
            item.put("CallDate", new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH).format(callDate));
            return ok(new JSONArray().put(item));
        });
    }

    /** The text as a date in the first of the patterns that reads all of it; or null. */
    static Date parse(String text, String... patterns) {
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }

    /** The rate of a service of the "AppServiceList" text list, "0" when it has none. */
    private static String rate(Store store, String textListId) throws Exception {
        JSONArray items = store.list("textLists");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("Group").equals("AppServiceList") && item.getString("TextListId").equals(textListId)) {
                return item.optString("Rate", "0");
            }
        }
        return "0";
    }

    /** Whether any line's TextListId is one of the ids. */
    private static boolean holdsAny(JSONArray lines, JSONArray ids) throws Exception {
        Set<String> wanted = new HashSet<>();
        for (int i = 0; i < ids.length(); i++) {
            wanted.add(ids.getString(i));
        }
        for (int i = 0; lines != null && i < lines.length(); i++) {
            if (wanted.contains(lines.getJSONObject(i).optString("TextListId"))) {
                return true;
            }
        }
        return false;
    }
}
