/*
 * Folds JSON text into a TreeNode by recursion using org.json. Objects become named children,
 * arrays become children keyed by index, and scalars become the node's string value.
 */
package com.mivenex.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class TreeJson {
    /**
     * Merges a JSON object into node, later keys winning. Empty text changes nothing; text that is
     * not a JSON object throws.
     */
    public static void parse(TreeNode node, String json) throws JSONException {
        if (json == null || json.isEmpty()) {
            return;
        }
        merge(node, new JSONObject(json));
    }

    private static void merge(TreeNode node, Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject)value;
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // child creates only missing nodes, so siblings already in the tree and not named
                // in the JSON stay.
                merge(node.child(key), obj.get(key));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray)value;
            for (int i = 0; i < array.length(); i++) {
                // An array [5,6] becomes children "0" = "5" and "1" = "6".
                merge(node.child("" + i), array.get(i));
            }
        } else {
            // JSON null is stored as an empty string, which TreeNode treats as absent. Numbers and
            // booleans keep their toString form, such as "1.5" or "true".
            node.setValue(value == JSONObject.NULL ? "" : value.toString());
        }
    }
}
