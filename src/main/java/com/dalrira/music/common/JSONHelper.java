package com.dalrira.music.common;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a JSON array of server objects into parsed model objects.
 */
public class JSONHelper {

    private static final String TAG = "JSONHelper";

    /**
     * Each JSON object of the array is parsed into a new instance of the prototype's class; other
     * elements are skipped. A null array gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseObject> List<T> parseJSONArray(JSONArray array, T prototype) {
        List<T> items = new ArrayList<T>();
        if (array == null) {
            return items;
        }
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for any element that is not an object, JSON null included.
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            try {
                // prototype is used only for its class, which needs an accessible no-argument
                // constructor; otherwise the element is logged and skipped.
                T item = (T) prototype.getClass().getDeclaredConstructor().newInstance();
                item.parse(obj);
                items.add(item);
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "parseJSONArray: " + e);
            }
        }
        return items;
    }
}
