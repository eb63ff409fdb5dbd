package com.db.android.api.listener;

/**
 * 专为初始化开屏广告设计的广告回调
 *
 * @Deprecated use {@link com.dalsaria.euthenia.manager.OnAdDisplayListener} instead.
 */
@Deprecated
public class AdListener {

    /**
     * 初始化成功和失败都能被调用
     *
     * @param isShow 是否初始化成功
     */
    public void onAdOpened(boolean isShow) {
    }

    /**
     * 点击事件
     */
    public void onAdClick() {
    }

    /**
     * 开屏广告关闭回调
     */
    public void onAdCloseed() {
    }

    /**
     * SplashAd never calls this overload, nor onAdKeyDownExit or onAdScreenEnd.
     */
    public void onAdCloseed(String msg, int code) {
    }

    public void onAdKeyDownExit() {
    }

    public void onAdScreenEnd(String msg, int code) {
    }

}
