// Part of the backend stand-in: an order's tracking, details, line items, driver, cancel, feedback,
// bill approval, and the client's active orders.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

/**
 * An order's state is its CallStatus and its Step (how many of orderSteps are done, each on its date
 * in StepDates; a new order's first step is dated with the order's own date). A self-drop
 * order has no driver steps. Cancelling makes an active order Cancelled with its reason; approving
 * or disapproving a bill stores IsBillApproved ("1" approved, "0" disapproved; "null" is undecided).
 */
public class OrderEndpoints implements Endpoints {

    /** The steps that need a driver, which a self-drop order skips. */
    private static final List<String> DRIVER_STEPS = Arrays.asList("ASSIGNED TO DRIVER",
            "REQUEST ACCEPTED BY DRIVER", "VEHICLE PICKED", "DROP AT GARAGE", "ASSIGNED TO DRIVER FOR DROP",
            "ACCEPTED FOR DROP");

    @Override
    public void register(StubServer server) {
        Store store = server.store;

        server.on("DashBoards/GetActiveOrderList", request -> {
            JSONArray result = new JSONArray();
            JSONArray orders = store.list("orders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                if (!order.getString("ClientId").equals(request.get("ClientId"))
                        || !order.getString("CallStatus").equals("Active")) {
                    continue;
                }
                JSONObject vehicle = vehicle(store, order);
                JSONObject item = Store.pick(order, "CallId", "CallNo", "ServiceGroupName", "PickUpType",
                        "ServiceGroupId", "CallStatus", "IsBillApproved", "IsApproveDisapproved", "RemarksMsg",
                        "IsClientApprovalRequired");
                item.put("CallDate", date(order.getString("CallDate")));
                item.put("FuelType", vehicle.optString("FuelType"));
                item.put("ManufacturerName", vehicle.optString("ManufacturerName"));
                item.put("ModelName", vehicle.optString("ModelName"));
                item.put("VehicleRegistrationNo", vehicle.optString("VehicleRegistrationNo"));
                item.put("Status", store.list("orderSteps").getString(order.getInt("Step") - 1));
                item.put("CustomerCareNumber", contact(store).optString("CustomerCareNumber"));
                item.put("InvoiceLink", Files.link(request, order.getString("Invoice")));
                item.put("ProformaInvoiceLink", Files.link(request, order.getString("ProformaInvoice")));
                result.put(item);
            }
            return ok(result);
        });

        server.on("Calls/UpdateBillApprovedCall", request -> {
            JSONObject order = store.find("orders", "CallId", request.get("CallId"));
            String approved = request.get("IsBillApproved");
            if (order == null || !(approved.equals("1") || approved.equals("0"))) {
                return reply("209", "Order not found.", null);
            }
            order.put("IsBillApproved", approved);
            order.put("RemarksMsg", approved.equals("1") ? "Bill approved. The service goes on."
                    : "Bill disapproved. Our customer care will call you.");
            return reply("200", "Bill approval saved.", null);
        });

        server.on("DashBoards/GetOrderTrackingList", request -> {
            JSONObject order = store.find("orders", "CallId", request.get("CallId"));
            if (order == null) {
                return reply("209", "Order not found.", null);
            }
            boolean selfDrop = order.getString("PickUpType").equalsIgnoreCase("Self Drop");
            JSONArray steps = store.list("orderSteps");
            JSONArray result = new JSONArray();
            for (int i = 0; i < steps.length(); i++) {
                if (selfDrop && DRIVER_STEPS.contains(steps.getString(i))) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("Text", steps.getString(i));
                String at = i < order.getInt("Step") ? order.getJSONArray("StepDates").optString(i) : "";
                item.put("Date", at.isEmpty() ? "" : date(at));
                item.put("Photo", "");
                item.put("status", i < order.getInt("Step") ? "1" : "0");
                item.put("OrderBy", String.valueOf(i + 1));
                item.put("InvoiceLink", Files.link(request, order.getString("Invoice")));
                result.put(item);
            }
            return ok(result);
        });

        server.on("DashBoards/GetOrderDetails", request -> {
            JSONObject order = store.find("orders", "CallId", request.get("CallId"));
            if (order == null) {
                return reply("209", "Order not found.", null);
            }
            JSONObject vehicle = vehicle(store, order);
            JSONObject item = Store.pick(order, "PickUpType", "ServiceRemarks");
            item.put("CallDate", date(order.getString("CallDate")));
            item.put("Address", address(store, order));
            item.put("Photo", Files.link(request, vehicle.optString("Photo")));
            JSONObject driver = store.find("employees", "EmpId", assignedDriver(order));
            item.put("AssignUserNo", driver != null ? driver.getString("MobileNo") : "");
            item.put("CustomerCareNumber", contact(store).optString("CustomerCareNumber"));
            item.put("CustomerCareEmail", contact(store).optString("CustomerCareEmail"));
            item.put("Color", vehicle.optString("Color"));
            item.put("VehicleRegistrationNo", vehicle.optString("VehicleRegistrationNo"));
            item.put("VehicleType", vehicle.optString("VehicleType"));
            return ok(new JSONArray().put(item));
        });

        server.on("Calls/GetCallTextListDetails", request -> {
            JSONObject order = store.find("orders", "CallId", request.get("CallId"));
            if (order == null) {
                return reply("209", "Order not found.", null);
            }
            JSONArray services = order.getJSONArray("Services");
            JSONArray result = new JSONArray();
            for (int i = 0; i < services.length(); i++) {
                JSONObject service = services.getJSONObject(i);
                JSONObject item = Store.pick(order, "CallId", "CallNo", "CallStatus", "PickUpType", "CancelReason",
                        "VehicleId");
                item.put("CallDate", date(order.getString("CallDate")));
                item.put("AssignDatetime", "");
                item.put("AssingUserId", assignedDriver(order));
                item.put("Color", vehicle(store, order).optString("Color"));
                item.put("PromocodeId", order.getString("PromoCodeId"));
                item.put("InvoiceNo", order.getString("Invoice").isEmpty() ? "" : "INV-" + order.getString("CallId"));
                item.put("InvoiceDate", "");
                item.put("TextListId", service.getString("TextListId"));
                item.put("Text", service.getString("ServiceName"));
                item.put("Text2", service.getString("ServiceDesc"));
                item.put("ParenttextListId", "");
                item.put("InsertedOn", date(order.getString("CallDate")));
                item.put("ServiceName", service.getString("ServiceName"));
                item.put("ServiceDesc", service.getString("ServiceDesc"));
                result.put(item);
            }
            return ok(result);
        });

        // The line items and totals of an order (by CallId) or of a service group
        server.on("ServiceGroups/GetServiceGroupDetailsById", request -> {
            JSONObject order = request.get("CallId").isEmpty() ? null
                    : store.find("orders", "CallId", request.get("CallId"));
            String groupId = order != null ? order.getString("ServiceGroupId") : request.get("serviceGroupId");
            if (order == null && store.find("serviceGroups", "ServiceGroupId", groupId) == null) {
                return reply("209", "No services found.", null);
            }
            return ok(order != null ? lines(store, order)
                    : lines(store, groupId, request.get("AMCId"), request.get("ClientVehicleId"), null, ""));
        });

        server.on("calls/ViewEmpDetails", request -> {
            JSONObject order = store.find("orders", "CallId", request.get("CallId"));
            String empId = order == null ? ""
                    : order.getString(request.get("Type").equalsIgnoreCase("Drop") ? "DropDriverEmpId" : "DriverEmpId");
            JSONObject employee = empId.isEmpty() ? null : store.find("employees", "EmpId", empId);
            if (employee == null) {
                return reply("209", "No driver is assigned yet.", null);
            }
            JSONObject item = Store.pick(employee, "Name", "MobileNo", "Designation");
            item.put("ProfileImage", Files.link(request, employee.getString("ProfileImage")));
            return ok(new JSONArray().put(item));
        });

        server.on("DashBoards/GetOrderCancel", request -> {
            JSONObject order = store.find("orders", "CallId", request.get("CallId"));
            if (order == null || !order.getString("ClientId").equals(request.get("ClientId"))
                    || !order.getString("CallStatus").equals("Active")) {
                return reply("209", "This order can't be cancelled.", null);
            }
            order.put("CallStatus", "Cancelled");
            order.put("CancelReason", request.get("CancelReason"));
            return reply("200", "Your order has been cancelled.", null);
        });

        server.on("FeedBacks/InsertFeedback", request -> {
            if (store.find("orders", "CallId", request.get("callId")) == null) {
                return reply("209", "Order not found.", null);
            }
            JSONObject feedback = new JSONObject();
            for (String key : new String[]{"callId", "clientId", "serviceExperiance", "pickupDropExperiance",
                    "backofficeTeamExperiance", "applicationExperiance", "remark"}) {
                feedback.put(key, request.get(key));
            }
            store.list("feedbacks").put(feedback);
            return reply("200", "Thank you for your feedback.", null);
        });
    }

    /** The line items and totals of an order, as its details show them and as it is stored. */
    static JSONArray lines(Store store, JSONObject order) throws Exception {
        return lines(store, order.getString("ServiceGroupId"), order.optString("AMCId"), order.getString("VehicleId"),
                order.getJSONArray("Services"), order.optString("PromoCodeId"));
    }

    /**
     * The line items and totals of a service group, or without one of the given services: a group's items
     * with its tax percent, the services untaxed. A package under the vehicle's AMC is covered: its lines
     * come struck and cost nothing. A promo code takes its DiscountPer off the total.
     */
    private static JSONArray lines(Store store, String groupId, String amcId, String vehicleId, JSONArray services,
                                   String promoCodeId) throws Exception {
        JSONObject group = groupId.isEmpty() ? null : store.find("serviceGroups", "ServiceGroupId", groupId);
        JSONObject amc = amcId.isEmpty() ? null : store.find("amcs", "AMCId", amcId);
        boolean covered = amc != null && amc.getString("ServiceGroupId").equals(groupId)
                && amc.getString("VehicleId").equals(vehicleId);
        JSONArray lines = new JSONArray();
        double subtotal = 0;
        JSONArray items = group != null ? group.getJSONArray("Items") : services;
        for (int i = 0; i < items.length(); i++) {
            JSONObject source = items.getJSONObject(i);
            String amount = source.has("Amount") ? source.getString("Amount") : source.getString("Rate");
            subtotal += Double.parseDouble(amount);
            JSONObject line = new JSONObject();
            line.put("ServiceName", source.getString("ServiceName"));
            line.put("Amount", amount);
            line.put("IsStriked", covered ? "1" : "0");
            lines.put(line);
        }
        double tax = group != null && !covered ? Math.round(subtotal * group.getDouble("Tax") / 100) : 0;
        JSONObject code = promoCodeId.isEmpty() ? null : store.find("promoCodes", "PromoCodeId", promoCodeId);
        double discount = code == null || covered ? 0 : Math.round((subtotal + tax) * code.getDouble("DiscountPer") / 100);
        for (int i = 0; i < lines.length(); i++) {
            lines.getJSONObject(i).put("Tax", String.valueOf(tax))
                    .put("CouponDiscount", String.valueOf(discount))
                    .put("GrandTotal", String.valueOf(covered ? 0 : Math.round(subtotal + tax - discount)));
        }
        return lines;
    }

    private static JSONObject vehicle(Store store, JSONObject order) throws Exception {
        JSONObject vehicle = store.find("vehicles", "ClientVehicleId", order.getString("VehicleId"));
        return vehicle != null ? vehicle : new JSONObject();
    }

    private static JSONObject contact(Store store) throws Exception {
        JSONArray contact = store.list("contactUs");
        return contact.length() > 0 ? contact.getJSONObject(0) : new JSONObject();
    }

    /** The driver now on the order: the drop driver once the drop is assigned, else the pick-up one. */
    private static String assignedDriver(JSONObject order) throws Exception {
        String drop = order.getString("DropDriverEmpId");
        return order.getInt("Step") >= 9 && !drop.isEmpty() ? drop : order.getString("DriverEmpId");
    }

    /** The order's address: its client location, or else the client's own address. */
    private static String address(Store store, JSONObject order) throws Exception {
        JSONObject location = order.getString("ClientLocationId").isEmpty() ? null
                : store.find("locations", "ClientLocationId", order.getString("ClientLocationId"));
        if (location != null) {
            return location.getString("Address").replace("~", ", ");
        }
        JSONObject client = store.find("clients", "ClientId", order.getString("ClientId"));
        return client.getString("Landmark") + ", " + client.getString("City") + " " + client.getString("Pincode");
    }

    /** "2026-06-10 10:00" as the screens show it: "10-Jun-2026 10:00 AM". */
    static String date(String seed) throws Exception {
        return Store.date(seed, "dd-MMM-yyyy hh:mm a");
    }
}
