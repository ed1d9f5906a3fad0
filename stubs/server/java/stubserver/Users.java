/*
 * Holds seeded user JSON objects in memory by accid, in insertion order, searchable by accid or
 * account field.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The server replacement's user accounts, by accid; shared by every area. */
public class Users {

    private final Map<String, JsonObject> byAccid = new LinkedHashMap<>();

    Users(JsonArray seed) {
        for (JsonElement user : seed) {
            JsonObject object = user.getAsJsonObject();
            byAccid.put(object.get("accid").getAsString(), object);
        }
    }

    public JsonObject find(String accid) {
        return accid == null ? null : byAccid.get(accid);
    }

    public JsonObject findByAccount(String account) {
        for (JsonObject user : byAccid.values()) {
            if (user.has("account") && user.get("account").getAsString().equals(account)) {
                return user;
            }
        }
        return null;
    }

    public List<JsonObject> all() {
        return new ArrayList<>(byAccid.values());
    }

    public void add(JsonObject user) {
        byAccid.put(user.get("accid").getAsString(), user);
    }
}
