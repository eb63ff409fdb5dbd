package com.dalsaria.euthenia.ui.style.container;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.ad.model.AdMediaType;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.bll.ad.AdDataSource;
import com.dalsaria.euthenia.ui.SimpleAdContainer;
import com.dalsaria.euthenia.ui.layout.FillParentLayout;
import com.dalsaria.euthenia.ui.style.ad.AdDataProvider;
import com.dalsaria.euthenia.ui.style.ad.ExitAdTarget;
import com.dalsaria.euthenia.ui.style.ad.RecommendExitAdTarget;
import com.dalsaria.euthenia.ui.style.image.ImageAdConverter;

/**
 * The exit ad, in its own dialog: one ad image with "退出" and "再逛逛", or up to six recommended
 * apps.
 */
public class ExitAdContainer extends SimpleAdContainer implements ExitStyle {

    public ExitAdContainer(@NonNull Context context, @NonNull AdPosition position, @NonNull AdDataSource provider) {
        // This image style is only the starting one. prepareAd binds a style for each placement it
        // is given.
        super(context, position, provider, AdStyles.components(new FillParentLayout(),
                new ImageAdConverter(AdStyles.loaderScheduler()), new ExitAdTarget(), null));
    }

    @Override
    protected void prepareAd(@NonNull AdPlacement placement) throws Throwable {
        Integer type = placement.getRequiredAdvertisement().getAdType();
        // Only APP-typed ads get the recommended-app grid. Every other type, including a missing
        // one, is shown as an image.
        if (null != type && type == AdMediaType.APP.getCode()) {
            bindStyle(AdStyles.components(new FillParentLayout(), new AdDataProvider(AdStyles.loaderScheduler()),
                    new RecommendExitAdTarget(), null));
        } else {
            bindStyle(AdStyles.components(new FillParentLayout(), new ImageAdConverter(AdStyles.loaderScheduler()),
                    new ExitAdTarget(), null));
        }
    }
}
