package com.mivenex.Utils;

import java.util.Calendar;
import java.util.TimeZone;

public class DateTime {
    private static final String LETTERS = "ymdhis";
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    /**
     * The time ms at offsetMs from UTC: y m d h i s become two-digit year, month, day, hour,
     * minute and second; other characters stay.
     */
    public static String format(long ms, String format, long offsetMs) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(ms + offsetMs);
        StringBuilder out = new StringBuilder();
        for (char ch : format.toCharArray()) {
            int index = LETTERS.indexOf(ch);
            if (index < 0) {
                out.append(ch);
                continue;
            }
            int value = calendar.get(FIELDS[index]);
            if (ch == 'm') {
                value += 1;
            }
            out.append(String.format("%02d", value % 100));
        }
        return out.toString();
    }
}
