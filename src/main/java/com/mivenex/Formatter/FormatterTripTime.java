package com.mivenex.Formatter;

import com.mivenex.Utils.Lang;

public class FormatterTripTime {
    /**
     * Whole minutes under an hour, whole hours under a day, else whole days.
     */
    public static String format(long seconds) {
        if (seconds < 60 * 60) {
            return seconds / 60 + Lang.get("lang.unit.minute");
        } else if (seconds < 60 * 60 * 24) {
            return seconds / 60 / 60 + Lang.get("lang.unit.houe");
        }
        return seconds / 60 / 60 / 24 + Lang.get("lang.unit.day");
    }
}
