// Replacement for the aym.util.json helper jar (not served): a JSON object read as a map; nested
// objects are JsonMaps and arrays are Lists.
package aym.util.json;

import java.util.HashMap;

public class JsonMap<K, V> extends HashMap<K, V> {

    /** The value as text, or null when the key is absent. */
    public String getString(Object key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** The value as a number, or 0 when it is absent or no number. */
    public int getInt(Object key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The nested object, or an empty one. */
    @SuppressWarnings("unchecked")
    public JsonMap<String, Object> getMap(Object key) {
        Object value = get(key);
        return value instanceof JsonMap ? (JsonMap<String, Object>) value : new JsonMap<String, Object>();
    }
}
