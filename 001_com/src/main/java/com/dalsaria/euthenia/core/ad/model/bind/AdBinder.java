package com.dalsaria.euthenia.core.ad.model.bind;

import android.view.View;

/**
 * Told by a view binder how the ad it shows goes on: bound, ended, skipped, clicked or failed.
 */
public interface AdBinder<V extends View, M> {

    /**
     * Called once the view has accepted the model and is about to show it.
     */
    void onTargetBind();

    void onFinished();

    void onSkipped();

    void onTriggered();

    void onFailure(Throwable t);
}
