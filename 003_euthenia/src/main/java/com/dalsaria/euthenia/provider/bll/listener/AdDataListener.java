package com.dalsaria.euthenia.provider.bll.listener;

import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.ad.model.AdPlacement;

/**
 * Hears the placement an ad request found, or why it found none.
 */
public interface AdDataListener {
    /**
     * adPlacement can be null even on this success path, so check it before use.
     */
    void onAdReady(@Nullable AdPlacement adPlacement);

    void onLoadFailed(Throwable throwable);
}
