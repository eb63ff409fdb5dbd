package com.dalsaria.euthenia.util;

/**
 * The screen's long and short side in pixels, taken when the SDK starts.
 */
public final class ScreenUtil {

    public static int screenLong;
    public static int screenShort;
    public static int screenLongAlias;
    public static int screenShortAlias;

    private ScreenUtil() {
    }
}
