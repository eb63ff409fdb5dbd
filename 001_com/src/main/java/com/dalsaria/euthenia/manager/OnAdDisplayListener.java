package com.dalsaria.euthenia.manager;

import android.support.annotation.MainThread;

/**
 * 创建监听广告的生命周期
 */
public interface OnAdDisplayListener {

    /**
     * The ad's data has arrived and is being prepared for display.
     */
    default void onFetch() {
    }

    /**
     * 广告展示出来
     */
    @MainThread
    void onDisplaying();

    /**
     * 广告无展示，展示错误
     */
    @MainThread
    void onFailed(Throwable throwable);

    /**
     * 广告展示结束
     */
    @MainThread
    void onFinished();

    /**
     * 广告被关闭
     */
    @MainThread
    void onClosed();

    /**
     * 广告被终止
     */
    @MainThread
    void onTerminated();

    /**
     * 广告被跳过
     */
    @MainThread
    void onSkipped();

    /**
     * 广告被调用
     */
    @MainThread
    void onTriggered();
}
