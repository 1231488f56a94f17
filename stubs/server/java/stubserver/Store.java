// Part of the backend stand-in: its in-memory state.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The server's state: named lists of records, loaded from seed.json and changed by the requests.
 */
public class Store {

    /** How the seed and the endpoints store dates. */
    public static final String DATE = "yyyy-MM-dd HH:mm";

    public final JSONObject data;
    private int lastId = 1000;

    Store(JSONObject data) {
        this.data = data;
    }

    static Store seeded() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new Store(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("seed.json can't be read", e);
        }
    }

    /** The named list, created empty when the seed has none. */
    public JSONArray list(String name) throws JSONException {
        if (!data.has(name)) {
            data.put(name, new JSONArray());
        }
        return data.getJSONArray(name);
    }

    /** The first record of the list whose field equals the value, ignoring case; or null. */
    public JSONObject find(String list, String field, String value) throws JSONException {
        JSONArray items = list(list);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.optString(field).equalsIgnoreCase(value)) {
                return item;
            }
        }
        return null;
    }

    /** A new id, above every id the seed uses. */
    public String newId() {
        return String.valueOf(++lastId);
    }

    /** A copy of the record with only the given keys, each present ("" when the record lacks it). */
    public static JSONObject pick(JSONObject record, String... keys) throws JSONException {
        JSONObject item = new JSONObject();
        for (String key : keys) {
            item.put(key, record.has(key) ? record.get(key) : "");
        }
        return item;
    }

    /** A stored date ("yyyy-MM-dd HH:mm"). */
    public static Date date(String stored) throws ParseException {
        return new SimpleDateFormat(DATE, Locale.ENGLISH).parse(stored);
    }

    /** A stored date as the given pattern writes it. */
    public static String date(String stored, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date(stored));
    }
}
