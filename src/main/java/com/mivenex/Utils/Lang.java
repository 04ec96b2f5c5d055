package com.mivenex.Utils;

/**
 * Looks up localized strings in the app config tree; a missing key gives an empty string.
 */
public class Lang {
    public static String get(String key) {
        return UtilsApp.gsAppCfg().get(key);
    }

    public static String getMsg(String code) {
        return get("lang.msg." + code);
    }
}
