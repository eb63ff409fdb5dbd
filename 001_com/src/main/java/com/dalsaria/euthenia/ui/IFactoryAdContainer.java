package com.dalsaria.euthenia.ui;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.dalsaria.euthenia.manager.OnAdDisplayListener;

/**
 * Contract for an ad container: open once, report progress through OnAdDisplayListener, and report
 * whether playback is running or not yet started.
 */
public interface IFactoryAdContainer {

    /**
     * Opens without choosing autoOpen; the container keeps its own setting. A container is meant
     * to be opened only once.
     */
    void open();

    /**
     * autoOpen decides whether the ad view is unbound and removed when playback finishes normally.
     */
    void open(boolean autoOpen);

    /**
     * Counterpart of open. Since a container opens only once, a closed container is not expected
     * to be opened again.
     */
    void close();

    /**
     * 设置播放监听
     *
     * @param listener 监听者
     */
    void setOnAdDisplayListener(@Nullable OnAdDisplayListener listener);

    /**
     * 设置广告父视图
     *
     * @param group 广告父视图
     */
    void setParentView(ViewGroup group);

    /**
     * 刷新位置
     */
    void resize();

    /**
     * 是否正在播放广告
     *
     * @return 正在播放
     */
    boolean isDisplaying();

    /**
     * 是否处于广告播放前
     *
     * @return 是否处于播放前
     */
    boolean isBeforeDisplaying();
}
