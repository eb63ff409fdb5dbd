package com.dalsaria.euthenia.adrecord.binding;

import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;

public interface AdViewListener<V, R extends AdHolder<AdPlacement>> {
    /**
     * Called once the view is bound and has its key listener set.
     */
    void onBound(V view, R adModel);

    void onError(Throwable throwable);

    /**
     * The ad has ended by itself (countdown over, video completed, exit confirmed); the text says
     * why.
     */
    void onMessage(String message);

    /**
     * The viewer skipped or dismissed the ad.
     */
    void onClose();

    /**
     * The viewer opened the ad's target; the ad ends.
     */
    void onClick();

    /**
     * The viewer acted on the ad (a click is reported) but it stays on screen.
     */
    void onCancel();
}
