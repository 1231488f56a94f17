// Part of the backend stand-in: login by OTP, sign-up, text lists, banners and logout.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

/**
 * A registered mobile number gets a fresh OTP; logging in needs that OTP. Sign-up stores a new
 * client, once per mobile number. A referral code is valid when it belongs to a client.
 */
public class StartEndpoints implements Endpoints {

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(StubServer server) {
        Store store = server.store;

        server.on("LoginUser", request -> {
            JSONObject client = store.find("clients", "MobileNo", request.get("MobileNo"));
            if (client == null) {
                return reply("209", "Mobile number is not registered.", null);
            }
            String otp = String.valueOf(1000 + random.nextInt(9000));
            client.put("OTP", otp);
            JSONObject envelope = reply("200", "OTP sent.", null);
            envelope.put("result", otp);
            return envelope;
        });

        server.on("LoginWithOTP", request -> {
            JSONObject client = store.find("clients", "MobileNo", request.get("MobileNo"));
            if (client == null || !client.optString("OTP").equals(request.get("OTP"))) {
                return reply("209", "Invalid OTP.", null);
            }
            client.put("FCMId", request.get("FCMId"));
            client.put("IMEI", request.get("IMEI"));
            String clientId = client.getString("ClientId");
            JSONObject item = Store.pick(client, "ClientId", "Name", "EmailId", "MobileNo", "City", "Gender",
                    "ReferralCode", "GLat", "GLang");
            item.put("ClientLocationCnt", String.valueOf(count(store.list("locations"), clientId)));
            item.put("ClientVehicleCnt", String.valueOf(count(store.list("vehicles"), clientId)));
            return ok(new JSONArray().put(item));
        });

        server.on("Clients/InsertClient", request -> {
            if (store.find("clients", "MobileNo", request.get("MobileNo")) != null) {
                return reply("209", "Mobile already exists.", null);
            }
            JSONObject client = new JSONObject();
            for (String key : new String[]{"Name", "EmailId", "MobileNo", "Landmark", "Pincode", "Ref_ReferralCode",
                    "City", "Gender", "Birthdate", "SignUpTypeTextListId", "CompanyName", "GSTNo"}) {
                client.put(key, request.get(key));
            }
            String clientId = store.newId();
            client.put("ClientId", clientId);
            client.put("ReferralCode", "REF" + clientId);
            JSONObject city = store.find("textLists", "Text", request.get("City"));
            client.put("GLat", city != null ? city.optString("GLat") : "");
            client.put("GLang", city != null ? city.optString("GLang") : "");
            store.list("clients").put(client);
            return reply("200", "Registered successfully.", null);
        });

        server.on("Clients/ValidateRefReferralCode", request -> {
            JSONObject owner = store.find("clients", "ReferralCode", request.get("Ref_ReferralCode"));
            return owner != null ? reply("200", "Valid referral code.", null)
                    : reply("209", "Invalid referral code.", null);
        });

        server.on("TextLists/Citys", request -> ok(group(store, request.get("Group"))));

        server.on("TextLists/GetTextListByGroup", request -> {
            JSONArray result = group(store, request.get("Group"));
            for (int i = 0; i < result.length(); i++) {
                JSONObject item = result.getJSONObject(i);
                if (item.has("Photo")) {
                    item.put("Photo", Files.link(request, item.getString("Photo")));
                }
            }
            return ok(result);
        });

        server.on("Banners/GetBanner", request -> {
            JSONArray result = new JSONArray();
            JSONArray banners = store.list("banners");
            for (int i = 0; i < banners.length(); i++) {
                JSONObject banner = banners.getJSONObject(i);
                JSONObject item = Store.pick(banner, "BannerId", "Remark");
                item.put("ImagePath", Files.link(request, banner.getString("Image")));
                result.put(item);
            }
            return ok(result);
        });

        server.on("LogoutClient", request -> {
            JSONObject client = store.find("clients", "MobileNo", request.get("MobileNo"));
            if (client != null) {
                client.remove("OTP");
            }
            return reply("200", "Logged out.", null);
        });
    }

    /** The text list of a group ("City", "SignUpType", ...): each item's Text and TextListId and any other key it has. */
    static JSONArray group(Store store, String group) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray items = store.list("textLists");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("Group").equalsIgnoreCase(group)) {
                JSONObject copy = new JSONObject(item.toString());
                copy.remove("Group");
                copy.remove("GLat");
                copy.remove("GLang");
                result.put(copy);
            }
        }
        return result;
    }

    /** How many records of the list belong to the client. */
    static int count(JSONArray list, String clientId) throws Exception {
        int count = 0;
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString("ClientId").equals(clientId)) {
                count++;
            }
        }
        return count;
    }
}
