/*
 * Turns a server answer shaped like a JSON array of objects into a list of maps, one per object,
 * in array order. Callers such as User.createUser only test whether any object came back.
 */
package dorrovio.android.libgdx.core.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads the game server's answers: a JSON array of objects whose values are strings.
 */
public class JsonHelper {

    /**
     * One map per object of the array, each value as a string (null for a JSON null). An empty or
     * unreadable text gives an empty list.
     */
    public static ArrayList<HashMap<String, String>> jsonToHashMapList(String json) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        // Whitespace-only text counts as empty and never reaches the parser.
        if (json == null || json.trim().isEmpty())
            return list;
        try {
            JSONArray array = new JSONArray(json.trim());
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws when an element is not an object, as in [1], and that ends
                // in the catch below.
                JSONObject object = array.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // isNull is checked first so that a JSON null is stored as a Java null rather
                    // than as text.
                    map.put(key, object.isNull(key) ? null : object.getString(key));
                }
                list.add(map);
            }
        } catch (JSONException e) {
            // Cleared so that a failure part way through never returns the maps read before it:
            // the result holds all the objects or none.
            list.clear();
        }
        return list;
    }
}
