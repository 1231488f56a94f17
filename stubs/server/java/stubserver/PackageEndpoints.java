// Part of the backend stand-in: service packages, AMCs, the client's promo codes, order history and re-scheduling.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;


import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

/**
 * Paid packages are the service groups of a vehicle type, priced at the sum of their items; an
 * AMC is a package a client holds for one vehicle. A client's own promo codes (those earned
 * through a referral among them) cover services; a code is used once an order that is not
 * cancelled carries it, and it applies to a vehicle for the services it covers of that vehicle's
 * type. The order history lists every order of the client; re-scheduling reads the open order booked
 * last.
 */
public class PackageEndpoints implements Endpoints {

    @Override
    public void register(StubServer server) {
        Store store = server.store;

        server.on("ServiceGroups/GetServiceGroups", request -> {
            JSONArray result = new JSONArray();
            JSONArray groups = store.list("serviceGroups");
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                if (group.optString("VehicleTypeTextListId").equals(request.get("VehicleTypeTextListId"))) {
                    JSONObject item = Store.pick(group, "ServiceGroupName", "ServiceGroupId", "ServiceDescription");
                    item.put("TotalAmount", total(group));
                    result.put(item);
                }
            }
            return ok(result);
        });

        server.on("AMCs/GetAMCByClientId", request -> {
            JSONArray result = new JSONArray();
            JSONArray amcs = store.list("amcs");
            for (int i = 0; i < amcs.length(); i++) {
                JSONObject amc = amcs.getJSONObject(i);
                JSONObject group = store.find("serviceGroups", "ServiceGroupId", amc.getString("ServiceGroupId"));
                if (amc.getString("ClientId").equals(request.get("ClientId"))
                        && amc.getString("VehicleId").equals(request.get("ClientVehicleId")) && group != null) {
                    JSONObject item = Store.pick(amc, "TotalAmount", "AMCNo", "ServiceGroupId", "AMCId");
                    item.put("ServiceGroupName", group.getString("ServiceGroupName"));
                    item.put("ServiceDescription", group.getString("ServiceDescription"));
                    result.put(item);
                }
            }
            return ok(result);
        });

        server.on("PromoCodes/GetShareBenifitPromoCode", request -> {
            JSONArray result = new JSONArray();
            JSONArray codes = store.list("promoCodes");
            for (int i = 0; i < codes.length(); i++) {
                JSONObject code = codes.getJSONObject(i);
                if (code.optString("ClientId").equals(request.get("clientId")) && code.optString("Referral").equals("1")) {
                    JSONObject item = Store.pick(code, "PromoCodeId", "DiscountPer", "Remark");
                    item.put("PromoCode", code.getString("PromoCode1"));
                    item.put("IsUsed", String.valueOf(used(store, code, request.get("clientId"))));
                    JSONArray services = new JSONArray();
                    JSONArray ids = code.getJSONArray("TextListIds");
                    for (int j = 0; j < ids.length(); j++) {
                        JSONObject service = store.find("textLists", "TextListId", ids.getString(j));
                        if (service != null) {
                            services.put(Store.pick(service, "Text", "TextListId"));
                        }
                    }
                    item.put("PromoCodeServices", services);
                    result.put(item);
                }
            }
            return ok(result);
        });

        server.on("PromoCodes/GetPromoCodeByUser", request -> {
            JSONArray result = new JSONArray();
            JSONArray codes = store.list("promoCodes");
            for (int i = 0; i < codes.length(); i++) {
                JSONObject code = codes.getJSONObject(i);
                if (code.optString("ClientId").equals(request.get("ClientId")) && !used(store, code, request.get("ClientId"))) {
                    result.put(Store.pick(code, "PromoCode1", "PromoCodeName", "Remark", "PromoCodeId", "DiscountPer"));
                }
            }
            return ok(result);
        });

        server.on("PromoCodes/ValidatePromoCodebyUser", request -> {
            String clientId = request.get("ClientId");
            JSONObject code = store.find("promoCodes", "PromoCodeId", request.get("PromoCodeId"));
            JSONObject vehicle = store.find("vehicles", "ClientVehicleId", request.get("ClientVehicleId"));
            JSONArray data = new JSONArray();
            JSONArray details = new JSONArray();
            if (code != null && vehicle != null && vehicle.getString("ClientId").equals(clientId)
                    && (code.optString("ClientId").isEmpty() || code.optString("ClientId").equals(clientId))
                    && (code.optString("VehicleTypeTextListId").isEmpty()
                    || code.optString("VehicleTypeTextListId").equals(vehicle.getString("VehicleTypeTextListId")))
                    && !used(store, code, clientId)) {
                JSONArray ids = code.getJSONArray("TextListIds");
                for (int j = 0; j < ids.length(); j++) {
                    JSONObject service = store.find("textLists", "TextListId", ids.getString(j));
                    if (service != null && service.optString("ParenttextListId").equals(vehicle.getString("VehicleTypeTextListId"))) {
                        data.put(Store.pick(service, "Text", "TextListId", "Text2", "Rate"));
                    }
                }
            }
            if (data.length() > 0) {
                JSONObject detail = Store.pick(code, "PromoCodeId", "Remark");
                detail.put("PromoCodeName", code.getString("PromoCode1"));
                details.put(detail);
            }
            JSONObject item = new JSONObject();
            item.put("Data", data);
            item.put("PromoCodeDetails", details);
            return data.length() > 0 ? ok(new JSONArray().put(item))
                    : reply("209", "Promo code is not applicable.", new JSONArray().put(item));
        });

        server.on("DashBoards/GetOrderList", request -> {
            JSONArray result = new JSONArray();
            JSONArray orders = store.list("orders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                if (!order.getString("ClientId").equals(request.get("ClientId"))) {
                    continue;
                }
                JSONObject vehicle = store.find("vehicles", "ClientVehicleId", order.getString("VehicleId"));
                JSONObject item = Store.pick(order, "CallId", "CallNo", "ServiceGroupName", "GrandTotal", "CallStatus",
                        "ServiceGroupId", "AMCId", "PickUpType");
                item.put("CallDate", OrderEndpoints.date(order.getString("CallDate")));
                item.put("ClientVehicleId", order.getString("VehicleId"));
                for (String key : new String[]{"ManufacturerName", "ModelName", "FuelType", "VehicleRegistrationNo", "ModelYear"}) {
                    item.put(key, vehicle != null ? vehicle.optString(key) : "");
                }
                item.put("AMCCnt", String.valueOf(amcCount(store, order.getString("ClientId"), order.getString("VehicleId"))));
                String invoice = order.optString("Invoice");
                item.put("InvoiceLink", Files.link(request, invoice));
                item.put("IsShowInvoice", invoice.isEmpty() ? "0" : "1");
                result.put(item);
            }
            return ok(result);
        });

        server.on("API_GetOrderUpdateDetails.aspx", request -> {
            JSONObject latest = null;
            JSONArray orders = store.list("orders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                if (order.getString("ClientId").equals(request.get("UserId")) && order.getString("CallStatus").equals("Active")) {
                    latest = order;
                }
            }
            if (latest == null) {
                return reply("209", "No open order to re-schedule.", null);
            }
            JSONObject location = store.find("locations", "ClientLocationId", latest.optString("ClientLocationId"));
            String address = location == null ? "" : location.getString("Address").replace("~", " ") + ".";
            JSONObject item = new JSONObject();
            item.put("date", Store.date(latest.getString("CallDate"), "dd-MMM-yyyy"));
            item.put("pickUpTime", Store.date(latest.getString("CallDate"), "hh:mm a"));
            item.put("pickUpAddress", address);
            item.put("dropAddress", address);
            return ok(new JSONArray().put(item));
        });
    }

    /** The price of a package: the sum of its items' amounts, without decimals. */
    static String total(JSONObject group) throws Exception {
        double total = 0;
        JSONArray items = group.getJSONArray("Items");
        for (int i = 0; i < items.length(); i++) {
            total += Double.parseDouble(items.getJSONObject(i).getString("Amount"));
        }
        return String.valueOf(Math.round(total));
    }

    /** Whether an order of the client that is not cancelled carries the code. */
    static boolean used(Store store, JSONObject code, String clientId) throws Exception {
        JSONArray orders = store.list("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.getString("ClientId").equals(clientId) && !order.getString("CallStatus").equals("Cancelled")
                    && order.optString("PromoCodeId").equals(code.getString("PromoCodeId"))) {
                return true;
            }
        }
        return false;
    }

    /** How many AMCs the client holds for the vehicle. */
    static int amcCount(Store store, String clientId, String vehicleId) throws Exception {
        int count = 0;
        JSONArray amcs = store.list("amcs");
        for (int i = 0; i < amcs.length(); i++) {
            JSONObject amc = amcs.getJSONObject(i);
            if (amc.getString("ClientId").equals(clientId) && amc.getString("VehicleId").equals(vehicleId)) {
                count++;
            }
        }
        return count;
    }
}
