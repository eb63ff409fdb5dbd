package com.dalsaria.euthenia.sdk.ad.common.display;

import android.view.View;

/**
 * What shows an ad to a presenter: the listener that hears how its display ends.
 */
public interface AdDisplayController<V extends View, R> {

    AdDisplayListener getDisplayListener();
}
