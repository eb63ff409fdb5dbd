package com.dalsaria.euthenia.adrecord.binding;

import com.dalsaria.euthenia.core.ad.model.AdModel;
import com.dalsaria.euthenia.core.data.remote.entity.AdInfo;

public interface AdViewListener<V, R extends AdModel<? extends AdInfo>> {

    /**
     * Called once the view has passed checkBindable and has its key listener set.
     */
    void onBound(V view, R adModel);

    void onError(Throwable throwable);

    /**
     * Receives the URL of the ad's action.
     */
    void onUrlAction(String url);

    void onSkip();

    void onClose();

}
