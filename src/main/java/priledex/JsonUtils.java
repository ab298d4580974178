package priledex;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers only. The private constructor prevents instances.
 */
public class JsonUtils {

    private static final Logger LOGGER = Logger.getLogger(JsonUtils.class.getName());

    private JsonUtils() {
    }

    /**
     * Returns true only when a byte[] is found somewhere inside. Strings, numbers, booleans, JSON
     * nulls and empty arrays or objects all give false.
     */
    private static boolean containsData(final Object object) {
        if (object == null) {
            return false;
        } else if (object instanceof byte[]) {
            return true;
        } else if (object instanceof JSONArray) {
            final JSONArray array = (JSONArray) object;
            final int length = array.length();
            for (int i = 0; i < length; i++) {
                Object value = null;
                try {
                    // JSON nulls become Java null, which the recursion treats as having no data.
                    value = array.isNull(i) ? null : array.get(i);
                } catch (JSONException e) {
                    LOGGER.log(Level.WARNING, "An error occured while retrieving " +
                            "data from JSONArray", e);
                    // A read error ends the whole search with false, even if later elements hold a
                    // byte array.
                    return false;
                }
                if (containsData(value)) {
                    return true;
                }
            }

        } else if (object instanceof JSONObject) {
            final JSONObject jsonObject = (JSONObject) object;
            final Iterator<String> it = jsonObject.keys();
            //iterating to check for any data
            while (it.hasNext()) {
                final String key = it.next();
                Object value = null;
                try {
                    // A JSON null here is JSONObject.NULL, which is not a byte array, so it also
                    // counts as no data.
                    value = jsonObject.get(key);
                } catch (JSONException e) {
                    LOGGER.log(Level.WARNING, "An error occured while retrieving " +
                            "data from JSONObject", e);
                    return false;
                }
                if (containsData(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks recursively whether the object is a byte array or holds one inside
     * nested JSON arrays or objects.
     *
     * @param object the value to inspect
     * @return true if a byte array was found, false otherwise or when reading a value fails
     */
    public static boolean hasContent(final Object object) {
        return containsData(object);
    }

}
