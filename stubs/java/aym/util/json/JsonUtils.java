// Replacement for the aym.util.json helper jar (not served): parses JSON text (org.json) into
// JsonMaps and lists of them.
package aym.util.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JsonUtils {

    /** The object the text holds; empty when the text is no JSON object. */
    public static JsonMap<String, Object> parse(String json) {
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException | NullPointerException e) {
            return new JsonMap<>();
        }
    }

    /** The object under key in the text's object; empty when there is none. */
    public static JsonMap<String, Object> parseObject(String json, String key) {
        return parse(json).getMap(key);
    }

    /** The array reached by following the keys of path; null when there is none. */
    @SuppressWarnings("unchecked")
    public static List<JsonMap<String, Object>> parseList(String json, String... path) {
        JsonMap<String, Object> map = parse(json);
        for (int i = 0; i < path.length - 1; i++) {
            map = map.getMap(path[i]);
        }
        Object value = map.get(path[path.length - 1]);
        if (!(value instanceof List)) {
            return null;
        }
        List<JsonMap<String, Object>> list = new ArrayList<>();
        for (Object item : (List<Object>) value) {
            if (item instanceof JsonMap) {
                list.add((JsonMap<String, Object>) item);
            }
        }
        return list;
    }

    private static JsonMap<String, Object> toMap(JSONObject object) {
        JsonMap<String, Object> map = new JsonMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.opt(key)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
