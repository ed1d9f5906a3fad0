package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Server replacement: the endpoints of the ad landing page, ad download and recommended apps. */
public class AdRoutes {

    /** The ad stats the app posted (click, show, …), in the order they came. */
    public static final List<Map<String, String>> statists = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** How many times each app's package was downloaded, by name. */
    public static final Map<String, Integer> downloads = Collections.synchronizedMap(new HashMap<String, Integer>());

    static void register(StubServer server) {
        statists.clear();
        downloads.clear();
        // name -> size in bytes of the advertised apps' packages
        final Map<String, Integer> apps = new LinkedHashMap<>();
        for (JsonElement app : server.seed("ad").getAsJsonArray("apps")) {
            JsonObject object = app.getAsJsonObject();
            apps.put(object.get("name").getAsString(), object.get("size").getAsInt());
        }

        server.route("/ad/statist", request -> {
            Map<String, String> stat = new LinkedHashMap<>();
            for (String field : new String[]{"type", "pgtype", "url", "adv_id", "accurateurl", "position", "pgnum", "idx"}) {
                stat.put(field, request.param(field));
            }
            if (stat.get("type") == null || stat.get("url") == null) {
                return result(1, "missing type or url");
            }
            statists.add(stat);
            return result(0, "ok");
        });

        // An advertised app's package: its bytes are made here, the same each time.
        server.route("/ad/apk", request -> {
            String name = request.param("name");
            Integer size = apps.get(name);
            if (size == null) {
                throw new IllegalArgumentException("no such app: " + name);
            }
            downloads.merge(name, 1, Integer::sum);
            byte[] data = new byte[size];
            for (int i = 0; i < size; i++) {
                data[i] = (byte) ((i * 31 + name.hashCode()) % 251);
            }
            data[0] = 'P';
            data[1] = 'K';
            return data;
        });
    }

    private static JsonObject result(int status, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        return answer;
    }
}
