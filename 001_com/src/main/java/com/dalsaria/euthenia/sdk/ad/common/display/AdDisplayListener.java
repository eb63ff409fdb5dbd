package com.dalsaria.euthenia.sdk.ad.common.display;

/**
 * Told by a presenter when the ad it counts down fails or ends.
 */
public interface AdDisplayListener {

    void onDisplayError(Throwable throwable);

    void onDisplayFinished();
}
