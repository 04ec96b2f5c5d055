/*
 * An eager singleton whose methods reopen the private preferences file named login on each call.
 * setLogin copies six fixed keys from a runtime tree and applies them together; a key missing from
 * the tree is stored as an empty string, which getLogin reports as its default. setSelDev stores
 * the device as JSON together with its tid, or removes both for null.
 */
package com.mivenex.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login and the selected device, kept in SharedPreferences.
 */
public class SpUtil {
    private static final SpUtil instance = new SpUtil();
    private static final String[] LOGIN_KEYS = {"uid", "ssk", "iid", "lname", "lphone", "roleid"};

    public static SpUtil getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    public void setLogin(TreeNode runtime) {
        SharedPreferences.Editor editor = sp().edit();
        for (String key : LOGIN_KEYS) {
            editor.putString(key, runtime.get(key));
        }
        editor.apply();
    }

    // 未保存时返回 def
    public String getLogin(String key, String def) {
        String value = sp().getString(key, "");
        return value.isEmpty() ? def : value;
    }

    public void setSelDev(TreeNode dev) {
        if (dev == null) {
            sp().edit().remove("seldev").remove("tid").apply();
        } else {
            sp().edit().putString("seldev", dev.toJson()).putString("tid", dev.get("tid")).apply();
        }
    }

    public TreeNode getSelDev() {
        String json = sp().getString("seldev", "");
        if (json.isEmpty()) {
            return null;
        }
        TreeNode dev = new TreeNode();
        try {
            // Parsing into a fresh node means a stored device never merges with an older tree. Bad
            // JSON is logged and read as no selection.
            TreeJson.parse(dev, json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dev;
    }
}
