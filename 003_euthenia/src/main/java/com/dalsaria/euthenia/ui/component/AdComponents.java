/*
 * Groups the three pieces needed to show one kind of ad: a ViewLayout that positions the view, an
 * AdLoader that produces holders, and an AdViewBinder that fills the view from a holder. XV and XM
 * let the loader and binder work on narrower subtypes than the layout's V and M. All three are set
 * once in the constructor and have no setters.
 */
package com.dalsaria.euthenia.ui.component;

import android.support.annotation.NonNull;
import android.view.View;

import com.dalsaria.euthenia.adrecord.binding.AdViewBinder;
import com.dalsaria.euthenia.provider.bll.loader.base.AdLoader;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.ui.layout.ViewLayout;

public class AdComponents<V extends View, XV extends V, M extends AdHolder<AdPlacement>, XM extends M> {

    private AdLoader<XM>          provider;
    private ViewLayout<V>        layout;
    private AdViewBinder<XV, XM> viewEntry;


    public AdComponents(@NonNull ViewLayout<V> layout, @NonNull AdLoader<XM> provider,
                        @NonNull AdViewBinder<XV, XM> viewEntry) {
        this.layout = layout;
        this.provider = provider;
        this.viewEntry = viewEntry;
    }

    @NonNull
    public ViewLayout<V> getLayout() {
        return layout;
    }

    @NonNull
    public AdLoader<XM> getProvider() {
        return provider;
    }

    @NonNull
    public AdViewBinder<XV, XM> getViewEntry() {
        return viewEntry;
    }
}
