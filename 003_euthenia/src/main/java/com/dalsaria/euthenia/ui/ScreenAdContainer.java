/*
 * Shows full-screen ads over a weakly held Context: each open variant builds a fresh ScreenAdView
 * for the SCREEN_SAVER position, registers this container as its display listener and opens it.
 * Display callbacks go on to the optional outer listener, and onFinished then loads the next ad,
 * so ads keep cycling until the Context is collected or no longer valid. Alignment, parent view,
 * display state and close are not supported here and throw ProviderException.
 */
package com.dalsaria.euthenia.ui;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.dalsaria.euthenia.manager.OnAdDisplayListener;
import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.provider.bll.ad.AdRepository;
import com.dalsaria.euthenia.ui.style.screen.ScreenAdView;
import com.dalsaria.euthenia.util.ContextUtils;

import java.lang.ref.WeakReference;

public class ScreenAdContainer implements OnAdDisplayListener, IAdContainer {
    private static final String       TAG  = ScreenAdContainer.class.getSimpleName();
    /**
     * Held weakly so the container does not keep its Context alive; once it is cleared, loadAd
     * returns without doing anything.
     */
    private              WeakReference<Context> contextRef;
    private String             contextClassName;
    @Nullable
    private ScreenAdView       adView;
    @Nullable
    private OnAdDisplayListener listener;

    public ScreenAdContainer(@NonNull Context context) {
        this.contextRef = new WeakReference<>(context);
        this.contextClassName = context.getClass().getCanonicalName();
    }

    @Override
    public void open() {
        loadAd();
    }

    @Override
    public void openedNoRemove() {
        loadAd();
    }

    /**
     * The flag is ignored, so all three open variants behave the same way.
     */
    @Override
    public void open(boolean isRemoveView) {
        loadAd();
    }

    /**
     * Creates a new adView on every call instead of reusing one; if the Context is invalid or
     * collected it returns first, and adView keeps whatever value it had before.
     */
    private void loadAd() {
        Context context = getContext();
        if (!ContextUtils.isContextValid(context)) {
            return;
        }

        setAdView(new ScreenAdView(context, AdPosition.SCREEN_SAVER, new AdRepository()));
        // Set before open() so that callbacks raised while the view is opening already reach this
        // container.
        adView.setOnAdDisplayListener(this);
        adView.open();
    }

    @Override
    public void close() {
        throw new ProviderException("ScreenAd 不支持此方法");
    }

    @Override
    public void setOnAdDisplayListener(@Nullable OnAdDisplayListener listener) {
        this.listener = listener;
    }

    @Override
    public void setParentView(ViewGroup parent) {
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

    @Override
    public void setAdContainerAlign(AdContainerAlign align) {
        throw new ProviderException("ScreenAd 不支持此方法");
    }

    @Override
    public void setTimeOut(int timeOutInSeconds) {
    }

    @Nullable
    private Context getContext() {
        return null == contextRef ? null : contextRef.get();
    }

    public void setAdView(@Nullable ScreenAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onFetch() {
        // Each forwarding callback drops the event when no outer listener is set.
        if (null != listener) {
            listener.onFetch();
        }
    }

    @MainThread
    @Override
    public void onDisplaying() {
        if (null != listener) {
            listener.onDisplaying();
        }
    }

    @MainThread
    @Override
    public void onFailed(Throwable t) {
        if (null != listener) {
            listener.onFailed(t);
        }
    }

    @MainThread
    @Override
    public void onFinished() {
        // The listener is told first, and the next ad starts after, so it sees onFinished before
        // any callback from the new view.
        if (null != listener) {
            listener.onFinished();
        }
        loadAd();
    }

    @MainThread
    @Override
    public void onClosed() {
        if (null != listener) {
            listener.onClosed();
        }
    }

    @MainThread
    @Override
    public void onTerminated() {
        if (null != listener) {
            listener.onTerminated();
        }
    }

    @MainThread
    @Override
    public void onSkipped() {
        if (null != listener) {
            listener.onSkipped();
        }
    }

    @MainThread
    @Override
    public void onTriggered() {
        if (null != listener) {
            listener.onTriggered();
        }
    }
}
