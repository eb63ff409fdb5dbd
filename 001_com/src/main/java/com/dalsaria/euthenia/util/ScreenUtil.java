package com.dalsaria.euthenia.util;

import android.widget.RelativeLayout;

/**
 * The screen's long and short side in pixels, taken when the SDK starts.
 */
public final class ScreenUtil {

    /**
     * Set when the SDK starts; each of these reads 0 until then.
     */
    public static int screenLong;
    public static int screenShort;
    public static int screenLongAlias;
    public static int screenShortAlias;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * The size a container lays its ad out in while it resizes it; -1 when no resize is running.
     */
    public static int width = -1;
    public static int height = -1;

    private ScreenUtil() {
    }

    /**
     * Pass -1, -1 to mark that no resize is running any more.
     */
    public static void setSize(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * Layout sizes are scaled from the design size to the screen, as the SDK's views are.
     */
    public static int scaleWidth(int width) {
        return ScreenAdapter.getInstance().scaleWidth(width);
    }

    public static int scaleHeight(int height) {
        return ScreenAdapter.getInstance().scaleHeight(height);
    }

    public static RelativeLayout.LayoutParams createLayoutParams(int x, int y, int width, int height) {
        return ScreenAdapter.getInstance().createLayoutParams(x, y, width, height);
    }

    /**
     * The screen size of a width and height, MATCH_PARENT and WRAP_CONTENT kept as they are.
     */
    public static int[] adjust(int width, int height) {
        // Negative values are the LayoutParams constants (MATCH_PARENT is -1, WRAP_CONTENT is -2).
        // So adjust(-1, 100) keeps -1 and scales only the 100.
        return new int[]{width < 0 ? width : scaleWidth(width), height < 0 ? height : scaleHeight(height)};
    }
}
