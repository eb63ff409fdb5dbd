/*
 * Loader that turns each AdPlacement into a TextAd whose text names the placement id. convert
 * delegates to createAd, and bindAd casts the holder to TextAd before calling showAd, which has an
 * empty body.
 */
package com.dalsaria.euthenia.ui.custom.text;

import com.dalsaria.euthenia.provider.bll.loader.base.AdLoader;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Scheduler;

public class TextAdProvider extends AdLoader {


    public TextAdProvider(Scheduler threadScheduler) {
        super(threadScheduler);
    }

    protected TextAd createAd(AdPlacement ad) throws Throwable {
        TextAd o = new TextAd(ad);
        // For example, a placement id of 42 gives the text "Ad placement id: 42".
        o.setText("Ad placement id: " + ad.getPlacementId());
        return o;
    }

    public void showAd(TextAd adEntry) {
        //do nothing
    }

    /**
     * A holder that is not a TextAd makes this cast throw ClassCastException.
     */
    public void bindAd(AdHolder adEntry) {
        showAd((TextAd) adEntry);
    }

    @Override
    protected AdHolder convert(AdPlacement ad) throws Throwable {
        return createAd(ad);
    }
}
