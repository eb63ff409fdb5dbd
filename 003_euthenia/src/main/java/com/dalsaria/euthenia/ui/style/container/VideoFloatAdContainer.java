package com.dalsaria.euthenia.ui.style.container;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.bll.ad.AdDataSource;
import com.dalsaria.euthenia.ui.SimpleAdContainer;
import com.dalsaria.euthenia.ui.layout.AlignedLayout;

/**
 * The floating ad of a video: an image or GIF pinned to the corner set with
 * setAdContainerAlign, in a RelativeLayout parent.
 */
public class VideoFloatAdContainer extends SimpleAdContainer implements CornerStyle {

    public VideoFloatAdContainer(@NonNull Context context, @NonNull AdPosition position, @NonNull AdDataSource provider) {
        // Image with countdown in an AlignedLayout, used until prepareAd binds the style for the
        // placement.
        super(context, position, provider, AdStyles.image(new AlignedLayout(), true));
    }

    @Override
    protected void prepareAd(@NonNull AdPlacement placement) throws Throwable {
        // Video is off, so a video ad throws from forMedia instead of playing in the corner. The
        // countdown stays on.
        bindStyle(AdStyles.forMedia(placement, new AlignedLayout(), true, false));
    }
}
