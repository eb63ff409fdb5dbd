/*
 * Convenience subclass for the common case where one view type and one holder type serve all three
 * parts.
 */
package com.dalsaria.euthenia.ui.component;

import android.support.annotation.NonNull;
import android.view.View;

import com.dalsaria.euthenia.adrecord.binding.AdViewBinder;
import com.dalsaria.euthenia.provider.bll.loader.base.AdLoader;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.ui.layout.ViewLayout;

/**
 * AdComponents whose view and model types are used as they are, without narrower subtypes.
 */
public class DefaultAdComponents<V extends View, M extends AdHolder<AdPlacement>> extends AdComponents<V, V, M, M> {

    /**
     * Since XV is V and XM is M here, the loader and binder must use exactly the layout's types.
     */
    public DefaultAdComponents(@NonNull ViewLayout<V> layout, @NonNull AdLoader<M> provider, @NonNull AdViewBinder<V, M> viewEntry) {
        super(layout, provider, viewEntry);
    }
}
