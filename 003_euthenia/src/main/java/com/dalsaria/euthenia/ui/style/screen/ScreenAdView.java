package com.dalsaria.euthenia.ui.style.screen;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.bll.ad.AdDataSource;
import com.dalsaria.euthenia.ui.SimpleAdContainer;
import com.dalsaria.euthenia.ui.layout.FillParentLayout;
import com.dalsaria.euthenia.ui.style.container.AdStyles;

/**
 * One round of the screen saver: an image or GIF ad filling the screen, fading in on its first
 * second and out on its last.
 */
public class ScreenAdView extends SimpleAdContainer {

    /**
     * Starts with a full-screen image style so the container has a style before any placement is
     * bound.
     */
    public ScreenAdView(@NonNull Context context, @NonNull AdPosition position, @NonNull AdDataSource provider) {
        super(context, position, provider, AdStyles.image(new FillParentLayout(), true));
    }

    /**
     * Rebinds the style from the placement itself, keeping the fill-parent layout.
     */
    @Override
    protected void prepareAd(@NonNull AdPlacement placement) throws Throwable {
        bindStyle(AdStyles.forMedia(placement, new FillParentLayout(), true, false));
    }
}
