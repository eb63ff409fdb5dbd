package com.dalsaria.euthenia.ui;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.dalsaria.euthenia.core.ad.model.AdRequest;
import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.core.ad.config.option.DefaultAdOptions;
import com.dalsaria.euthenia.manager.OnAdDisplayListener;
import com.dalsaria.euthenia.ui.factory.ImageAdFactory;
import com.dalsaria.euthenia.util.ActivityUtils;

import java.lang.ref.WeakReference;

/**
 * 屏保广告容器 播放结束后重新打开广告
 */
public class ScreenAdContainer implements OnAdDisplayListener, IAdContainer {

    private static final String TAG = ScreenAdContainer.class.getSimpleName();

    private WeakReference<Context> contextRef;
    private String contextClassName;     // 不建议引用，尽量避免内存泄漏

    @Nullable
    private OnAdDisplayListener listener;

    @Nullable
    private ImageAdFactory adContainer;

    /**
     * Only a weak context is held; each new round checks it is still valid before building a
     * container.
     */
    public ScreenAdContainer(@NonNull Context context) {
        contextRef = new WeakReference<>(context);
        contextClassName = context.getClass().getCanonicalName();
    }

    /**
     * 打开 开始播放
     */
    @Override
    public void open() {
        openAd();
    }

    @Override
    public void open(boolean isAutoReOpen) {
        openAd();
    }

    private void openAd() {
        Context context = contextRef == null ? null : contextRef.get();
        if (!ActivityUtils.isContextValid(context)) {
            return;
        }
        // A fresh instance every time, since BaseAdContainer throws on reuse.
        adContainer = new ImageAdFactory(context, AdRequest.SCREEN_SAVER, new DefaultAdOptions());
        // This wrapper listens to the inner container so it can restart on finish and forward
        // events outward.
        adContainer.setOnAdDisplayListener(this);
        adContainer.open();
    }

    @Override
    public void close() {
        // Not supported; the loop stops only on failure, close of the inner container, skip,
        // trigger, termination or an invalid context.
        throw new ProviderException("ScreenAd 不支持此方法");
    }

    /**
     * 设置播放监听
     *
     * @param listener 监听者
     */
    @Override
    public void setOnAdDisplayListener(@Nullable OnAdDisplayListener listener) {
        this.listener = listener;
    }

    @Override
    public void setParentView(ViewGroup parentView) {
        throw new ProviderException("ScreenAd 不支持此方法");
    }

    @Override
    public void resize() {
        throw new ProviderException("ScreenAd 不支持此方法");
    }

    @Override
    public boolean isDisplaying() {
        throw new ProviderException("ScreenAd 不支持此方法");
    }

    @Override
    public boolean isBeforeDisplaying() {
        throw new ProviderException("ScreenAd 不支持此方法");
    }


    @MainThread
    @Override
    public void onDisplaying() {
        if (listener != null) {
            listener.onDisplaying();
        }
    }

    @MainThread
    @Override
    public void onFailed(Throwable t) {
        if (listener != null) {
            listener.onFailed(t);
        }
    }

    @MainThread
    @Override
    public void onFinished() {
        if (listener != null) {
            listener.onFinished();
        }
        // Only a normal finish starts the next round; other end events are just forwarded.
        openAd();
    }

    @MainThread
    @Override
    public void onClosed() {
        if (listener != null) {
            listener.onClosed();
        }
    }

    @MainThread
    @Override
    public void onTerminated() {
        if (listener != null) {
            listener.onTerminated();
        }
    }

    @MainThread
    @Override
    public void onSkipped() {
        if (listener != null) {
            listener.onSkipped();
        }
    }

    @MainThread
    @Override
    public void onTriggered() {
        if (listener != null) {
            listener.onTriggered();
        }
    }
}
