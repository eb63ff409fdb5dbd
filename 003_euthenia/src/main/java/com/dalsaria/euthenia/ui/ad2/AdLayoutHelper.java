package com.dalsaria.euthenia.ui.ad2;

import android.widget.RelativeLayout;

/**
 * AdLayoutHelper定义 开屏广告的布局
 */
public interface AdLayoutHelper {
	
    /**底层设计图像宽度*/
    public static final int DESIGN_WIDTH = 1920;
    
    /**底层设计图像高度*/
    public static final int DESIGN_HEIGHT = 1080;

    /**
     * Fixed label text and skip prompt shown on the splash screen.
     */
    public static final String AD_TEXT = "广告";
    public static final String SKIP_HINT = "按 \"右键\" 跳过广告";

    /**
     * Identifiers for the timer, tag, image, GIF and video parts of the splash ad.
     */
    public static final String TIMER_KEY = "ad_timer";
    public static final String TAG_KEY = "ad_tag";
    public static final String IMAGE_KEY = "ad_image";
    public static final String GIF_KEY = "ad_gif";
    public static final String VIDEO_KEY = "ad_video";

    
    /**
     * 根据原始图片设置放大的对应比例创建对应RelativeLayout.LayoutParams
     * @param designLeft: 1920 * 1080 原始图代表的布局绝对坐标
     * @param designTop: 1920 * 1080 原始图代表的布局绝对坐标
     * @param designWidth: 1920 * 1080原始图代表的布局宽度
     * @param designHeight: 1920 * 1080原始图代表的布局高度
     */
    RelativeLayout.LayoutParams createLayoutParams(int designLeft, int designTop, int designWidth, int designHeight);

    /**
     * 根据放大的对应比例设置宽度
     * @param designX: 1920 * 1080原始图代表的布局宽度
     */
    int scaleX(int designX);

    /**
     * 根据放大的对应比例设置高度
     * @param designY: 1920 * 1080原始图代表的布局高度
     */
    int scaleY(int designY);

    /**
     * 根据宽高中较小一边的放大比例换算尺寸
     * @param designSize: 1920 * 1080 原始图代表的布局的最小值
     */
    int scaleMin(int designSize);
}
