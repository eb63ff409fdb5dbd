package com.dalsaria.euthenia.ui.style.container;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.bll.ad.AdDataSource;
import com.dalsaria.euthenia.ui.SimpleAdContainer;
import com.dalsaria.euthenia.ui.layout.FillParentLayout;
import com.dalsaria.euthenia.ui.style.ad.DownloadAdTarget;
import com.dalsaria.euthenia.ui.style.image.ImageAdConverter;

/**
 * The full-screen exit ad: the ad image with a round button that downloads, opens or shows the
 * ad's app and tells the download's progress.
 */
public class ExitFullAdContainer extends SimpleAdContainer implements ExitStyle {

    /**
     * The colour of the round download button. Alpha 0xff makes it opaque.
     */
    private static final int BUTTON_COLOR = 0xff1565c0;

    public ExitFullAdContainer(@NonNull Context context, @NonNull AdPosition position, @NonNull AdDataSource provider,
                               int leaveType) {
        // This class has no prepareAd override, so every ad is shown with this image-and-button
        // style whatever its type.
        super(context, position, provider, AdStyles.components(new FillParentLayout(),
                new ImageAdConverter(AdStyles.loaderScheduler()), downloadTarget(), null));
    }

    /**
     * Static because it runs inside the super(...) argument list, before the instance exists.
     */
    private static DownloadAdTarget downloadTarget() {
        DownloadAdTarget target = new DownloadAdTarget();
        target.setButtonColor(BUTTON_COLOR);
        return target;
    }
}
