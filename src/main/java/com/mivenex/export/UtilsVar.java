/*
 * Reads and writes strings in the private utils_var preferences file. Missing keys read as empty
 * strings, and writes are applied asynchronously through apply.
 */
package com.mivenex.export;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivenex.Utils.MyApplication;

public class UtilsVar {
    private static SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences("utils_var", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
