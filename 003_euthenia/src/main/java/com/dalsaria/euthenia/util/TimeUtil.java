package com.dalsaria.euthenia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The day value the daily frequency counters and the once-a-day flags are kept in.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * Today in local time as a number such as 20261213, so that a stored day equals today only on
     * that same calendar day.
     */
    public static long today() {
        // Locale.US keeps the digits ASCII whatever the device locale, so the parse does not meet
        // other numerals.
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }
}
