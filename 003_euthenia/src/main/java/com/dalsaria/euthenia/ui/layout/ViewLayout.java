/*
 * Contract for applying layout parameters to an ad view, given the holder being shown.
 */
package com.dalsaria.euthenia.ui.layout;

import android.view.View;

import com.dalsaria.euthenia.provider.bll.holder.AdHolder;

public interface ViewLayout<V extends View> {

    void applyLayout(V v, AdHolder m);
}
