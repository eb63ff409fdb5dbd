/*
 * Deprecated splash ad wrapper that adapts a container from DalsariaAdManager to the older
 * AdListener callbacks. The constructor runs SdkInitializer, creates the container and registers a
 * display listener on it. setmListener supplies the AdListener that the display listener forwards
 * to, and open asks the container to show the ad.
 */
package com.db.android.api.type;

import android.app.Activity;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.manager.OnAdDisplayListener;
import com.dalsaria.euthenia.ui.IAdContainer;
import com.dalsaria.euthenia.core.data.support.sdk.SdkInitializer;
import com.db.android.api.listener.AdListener;

/**
 * <p>
 * 开屏广告
 * </p>
 */
@Deprecated
public class SplashAd {

    private IAdContainer   adContainer;
    /**
     * May be null or set after construction; each forwarding callback reads and null-checks it
     * only when the event fires, so events that arrive before setmListener are dropped.
     */
    private AdListener mListener;

    @Deprecated
    public SplashAd(Activity context) {
        // Runs the bootstrap before asking DalsariaAdManager for a container.
        SdkInitializer.initialize();
        adContainer = DalsariaAdManager.getInstance().createSplashAdContainer(context);
        adContainer.setOnAdDisplayListener(new OnAdDisplayListener() {
            @Override
            public final void onFailed(Throwable e) {
                // Failure and displaying both map to onAdOpened, with false and true respectively.
                if (mListener != null) mListener.onAdOpened(false);
            }

            @Override
            public final void onDisplaying() {
                if (mListener != null) mListener.onAdOpened(true);
            }

            @Override
            public final void onClosed() {
                // Closed, finished, skipped and terminated all collapse to the no-argument
                // onAdCloseed, so the listener cannot tell them apart.
                if (mListener != null) mListener.onAdCloseed();
            }

            @Override
            public final void onFinished() {
                if (mListener != null) mListener.onAdCloseed();
            }

            @Override
            public final void onSkipped() {
                if (mListener != null) mListener.onAdCloseed();
            }

            @Override
            public final void onTerminated() {
                if (mListener != null) mListener.onAdCloseed();
            }

            @Override
            public final void onTriggered() {
                // A trigger event is reported to the listener as an ad click.
                if (mListener != null) mListener.onAdClick();
            }
        });
    }

    @Deprecated
    public void setmListener(AdListener mListener) {
        this.mListener = mListener;
    }

    @Deprecated
    public void open() {
        adContainer.open();
    }

    @Deprecated
    public void open(boolean isLoadCache) {
        adContainer.open(isLoadCache);
    }

    /**
     * Has an empty body and does nothing with the container or the listener.
     */
    @Deprecated
    public void onClear() {
    }
}
