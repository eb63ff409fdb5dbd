package com.dalsaria.euthenia.ui.style.container;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.bll.ad.AdDataSource;
import com.dalsaria.euthenia.ui.SimpleAdContainer;
import com.dalsaria.euthenia.ui.layout.CenterLayout;

/**
 * The pause ad of a video: an image or GIF in the middle of its parent, shown until the host closes it.
 */
public class VideoPauseAdContainer extends SimpleAdContainer {

    public VideoPauseAdContainer(@NonNull Context context, @NonNull AdPosition position, @NonNull AdDataSource provider) {
        // Image without countdown, used until prepareAd binds the style for the placement.
        super(context, position, provider, AdStyles.image(new CenterLayout(), false));
    }

    @Override
    protected void prepareAd(@NonNull AdPlacement placement) throws Throwable {
        // No countdown and no video, so the ad gets no lifecycle listener, and a video ad type
        // throws.
        bindStyle(AdStyles.forMedia(placement, new CenterLayout(), false, false));
    }
}
