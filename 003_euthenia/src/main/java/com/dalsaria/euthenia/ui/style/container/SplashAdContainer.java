package com.dalsaria.euthenia.ui.style.container;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.bll.ad.AdDataSource;
import com.dalsaria.euthenia.ui.SimpleAdContainer;
import com.dalsaria.euthenia.ui.layout.FillParentLayout;

/**
 * The splash ad: an image, GIF or video filling the screen, with its countdown, "ad" tag and
 * skip hint; it finishes by itself after its seconds.
 */
public class SplashAdContainer extends SimpleAdContainer implements SplashStyle {

    public SplashAdContainer(@NonNull Context context, @NonNull AdPosition position, @NonNull AdDataSource provider) {
        // Image with countdown, used until prepareAd binds the style matching the placement's
        // media type.
        super(context, position, provider, AdStyles.image(new FillParentLayout(), true));
    }

    @Override
    protected void prepareAd(@NonNull AdPlacement placement) throws Throwable {
        // Countdown and video are both on, so image, GIF, video and test text ads can show. Other
        // types throw from forMedia.
        bindStyle(AdStyles.forMedia(placement, new FillParentLayout(), true, true));
    }
}
