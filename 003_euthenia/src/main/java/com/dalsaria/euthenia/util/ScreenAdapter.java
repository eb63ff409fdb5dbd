package com.dalsaria.euthenia.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

/**
 * 屏幕适配
 */
public final class ScreenAdapter {
    /**
     * Sizes given to the scale methods are in units of this 1920x1080 design canvas.
     */
    private static final int DESIGN_WIDTH = 1920;
    private static final int DESIGN_HEIGHT = 1080;

    /**
     * 当前使用设备的x轴分辨率
     */
    public static int screenWidth;

    /**
     * 当前使用设备的y轴分辨率
     */
    public static int screenHeight;

    /**
     * 逻辑密度,缩放因子
     */
    private static float scaledDensity;

    private static class InstanceHolder {
        private static ScreenAdapter INSTANCE = new ScreenAdapter();
    }

    private ScreenAdapter() {
        // Nothing to do
    }

    /**
     * Every call re-reads display metrics into the static fields, so a resize or rotation shows up
     * on the next call.
     */
    public static ScreenAdapter getInstance() {
        DalsariaAdManager adManager = DalsariaAdManager.getInstance();
        Context applicationContext = adManager.getApplicationContext();
        updateScreenSize(applicationContext);
        return ScreenAdapter.InstanceHolder.INSTANCE;
    }

    /**
     * 更新屏幕尺寸。
     *
     * @param context 应用上下文。
     */
    private static void updateScreenSize(Context context) {
        if (context != null) {
            DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            scaledDensity = dm.scaledDensity;
            // 672 is raised to 720 and 1008 to 1080. At most one of the two changes per call.
            if (screenHeight == 672) {
                screenHeight = 720;
            } else if (screenWidth == 1008) {
                screenWidth = 1080;
            }
        }
    }

    /**
     * Integer math that multiplies before dividing: 100 on a 1280 px wide screen gives
     * 100*1280/1920 = 66. Very large px can overflow int.
     */
    public int scaleWidth(int px) {
        return px * screenWidth / DESIGN_WIDTH;
    }

    public int scaleHeight(int px) {
        return px * screenHeight / DESIGN_HEIGHT;
    }

    private int scaleUniform(int px) {
        // Scales by the shorter side against 1080: 100 on 1280x720 gives 66.
        return px * Math.min(screenWidth, screenHeight) / Math.min(DESIGN_WIDTH, DESIGN_HEIGHT);
    }

    /**
     * 以统一的缩放系数将px转换为dp.
     *
     * @param px 待缩放的数值
     * @return 缩放后的数值
     */
    public int toDp(int px) {
        // The result is truncated: with scaledDensity 2.0, 100 on 1280x720 gives 66/2 = 33.
        return (int) (scaleUniform(px) / scaledDensity);
    }

    /**
     * x and y become the left and top margins. MATCH_PARENT and WRAP_CONTENT pass through
     * unscaled, and other sizes are scaled per axis.
     */
    public RelativeLayout.LayoutParams createLayoutParams(int x, int y, int w, int h) {
        int l = scaleWidth(x);
        int t = scaleHeight(y);
        int width = w == RelativeLayout.LayoutParams.MATCH_PARENT ? RelativeLayout.LayoutParams.MATCH_PARENT : (w == RelativeLayout.LayoutParams.WRAP_CONTENT ? RelativeLayout.LayoutParams.WRAP_CONTENT : scaleWidth(w));
        int height = h == RelativeLayout.LayoutParams.MATCH_PARENT ? RelativeLayout.LayoutParams.MATCH_PARENT : (h == RelativeLayout.LayoutParams.WRAP_CONTENT ? RelativeLayout.LayoutParams.WRAP_CONTENT : scaleHeight(h));
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(width, height);
        ll.setMargins(l, t, 0, 0);
        return ll;
    }
}
