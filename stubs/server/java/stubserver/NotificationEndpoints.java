// Part of the backend stand-in: notifications and the contact page.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

/**
 * A client's notifications are made from the events of its orders (booked, picked up, bill ready
 * for approval, ready with the invoice, cancelled), as the orders stand now, plus the promotional
 * ones of the seed. Notifications of an order still in progress are active, the others inactive.
 */
public class NotificationEndpoints implements Endpoints {

    @Override
    public void register(StubServer server) {
        Store store = server.store;

        server.on("Notifications/GetNotificationsByClientId", request -> {
            String clientId = request.get("clientId");
            if (store.find("clients", "ClientId", clientId) == null) {
                return reply("209", "Client not found.", null);
            }
            JSONArray result = new JSONArray();
            JSONArray orders = store.list("orders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                if (order.getString("ClientId").equals(clientId)) {
                    addOrderEvents(store, order, result);
                }
            }
            JSONArray promotions = store.list("promotions");
            for (int i = 0; i < promotions.length(); i++) {
                JSONObject promotion = promotions.getJSONObject(i);
                JSONObject item = notification(promotion.getString("NotificationId"), promotion.getString("Title"),
                        promotion.getString("Message"), promotion.getString("AddedOn"), promotion.getString("IsActive"));
                item.put("Type", "Promotional");
                item.put("IsPromotional", "1");
                item.put("Photo", promotion.getString("Image").isEmpty() ? "null" : Files.link(request, promotion.getString("Image")));
                result.put(item);
            }
            return ok(result);
        });

        server.on("AppParams/GetContactUs", request ->
                ok(new JSONArray().put(Store.pick(store.list("contactUs").getJSONObject(0),
                        "CustomerCareEmail", "CustomerCareNumber", "Glat", "GLang", "FaceBookLink"))));
    }

    private static void addOrderEvents(Store store, JSONObject order, JSONArray into) throws Exception {
        JSONObject vehicle = store.find("vehicles", "ClientVehicleId", order.getString("VehicleId"));
        String car = vehicle == null ? "your vehicle" : vehicle.getString("ManufacturerName") + " " + vehicle.getString("ModelName");
        String callNo = order.getString("CallNo");
        String active = String.valueOf(order.getString("CallStatus").equalsIgnoreCase("Active"));
        int step = order.optInt("Step");
        String id = order.getString("CallId");
        into.put(orderEvent(order, vehicle, notification(id + "-1", "Order booked",
                "Your order " + callNo + " for " + car + " is booked.", order.getString("CallDate"), active)));
        if (step >= 4 && !order.getString("PickUpType").equalsIgnoreCase("Self Drop")) {
            JSONObject driver = store.find("employees", "EmpId", order.optString("DriverEmpId"));
            into.put(orderEvent(order, vehicle, notification(id + "-4", "Vehicle picked up",
                    "Your " + car + " has been picked up" + (driver == null ? "." : " by " + driver.getString("Name") + "."),
                    order.getString("CallDate"), active)));
        }
        if ("1".equals(order.optString("IsApproveDisapproved")) && !order.optString("ProformaInvoice").isEmpty()) {
            into.put(orderEvent(order, vehicle, notification(id + "-7", "Bill ready",
                    "The bill of order " + callNo + " is ready for your approval.", order.getString("CallDate"), active)));
        }
        if (step >= 8 && !order.optString("Invoice").isEmpty()) {
            into.put(orderEvent(order, vehicle, notification(id + "-8", "Vehicle ready",
                    "Your " + car + " is serviced and ready; the invoice of order " + callNo + " is available.",
                    order.getString("CallDate"), active)));
        }
        if (order.getString("CallStatus").equalsIgnoreCase("Cancelled")) {
            into.put(orderEvent(order, vehicle, notification(id + "-0", "Order cancelled",
                    "Your order " + callNo + " is cancelled: " + order.optString("CancelReason"),
                    order.getString("CallDate"), active)));
        }
    }

    private static JSONObject notification(String id, String status, String message, String addedOn, String isActive)
            throws Exception {
        JSONObject item = Store.pick(new JSONObject(), "Type", "CallId", "ClientId", "DriverEmpId", "SupervisorEmpId",
                "DriverMsg", "SupervisorMsg", "CallNo", "ServiceGroupName", "ServiceGroupId", "ClientVehicleId",
                "ManufacturerName", "ModelName", "FuelType", "PickUpType", "CallStatus", "AMCId", "Photo", "IsPromotional");
        item.put("NotificationId", id);
        item.put("Status", status);
        item.put("ClientMsg", message);
        item.put("AddedOn", addedOn);
        item.put("IsActive", isActive);
        return item;
    }

    private static JSONObject orderEvent(JSONObject order, JSONObject vehicle, JSONObject item) throws Exception {
        item.put("Type", "ClientOrderDetails");
        item.put("IsPromotional", "0");
        item.put("Photo", "null");
        for (String key : new String[]{"CallId", "ClientId", "CallNo", "ServiceGroupName", "ServiceGroupId",
                "PickUpType", "CallStatus", "AMCId", "DriverEmpId"}) {
            item.put(key, order.optString(key));
        }
        item.put("SupervisorEmpId", order.optString("SupervisorEmpId"));
        item.put("ClientVehicleId", order.getString("VehicleId"));
        if (vehicle != null) {
            item.put("ManufacturerName", vehicle.getString("ManufacturerName"));
            item.put("ModelName", vehicle.getString("ModelName"));
            item.put("FuelType", vehicle.getString("FuelType"));
        }
        return item;
    }
}
