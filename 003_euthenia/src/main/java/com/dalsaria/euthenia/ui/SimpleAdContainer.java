/*
 * Concrete but otherwise empty subclass of BaseAdContainer. Its constructor forwards the context,
 * position, data source and components unchanged, so all lifecycle, timeout and teardown behaviour
 * is inherited, and callers can create a container without writing their own subclass.
 */
package com.dalsaria.euthenia.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.bll.ad.AdDataSource;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.ui.component.AdComponents;

/**
 * @description 简单的广告容器，参考：{@link BaseAdContainer}
 */
public class SimpleAdContainer<V extends View, M extends AdHolder<AdPlacement>>
        extends BaseAdContainer<V, M> {

    public SimpleAdContainer(@NonNull Context context,
                             @NonNull AdPosition position,
                             @NonNull AdDataSource provider,
                             @NonNull AdComponents<V, ?, M, ?> adStyle) {
        super(context, position, provider, adStyle);
    }


}
