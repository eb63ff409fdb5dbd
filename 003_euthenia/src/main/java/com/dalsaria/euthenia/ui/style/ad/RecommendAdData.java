/*
 * AdHolder for an AdPlacement that also carries the list of AppInfo entries the exit
 * recommendation view shows, filled through setItems.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;

import java.util.List;

public class RecommendAdData extends AdHolder<AdPlacement> {

    private List<AppInfo> items;

    public RecommendAdData(@NonNull AdPlacement adPlacement) {
        super(adPlacement);

    }

    public List<AppInfo> getItems() {
        return items;
    }

    /**
     * Takes a raw List and keeps the reference. The view later clears that same list on unbind.
     */
    public void setItems(List items) {
        this.items = items;
    }
}
