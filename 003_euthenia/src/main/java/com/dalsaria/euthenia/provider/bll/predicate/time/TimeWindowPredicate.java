/*
 * Accepts a placement when the current time in milliseconds lies between its advertisement's open
 * and close dates, with both bounds inclusive.
 */
package com.dalsaria.euthenia.provider.bll.predicate.time;

import com.dalsaria.euthenia.provider.bll.predicate.Predicate;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;

/**
 * 可播放广告的时间选择器
 */
public class TimeWindowPredicate extends Predicate<AdPlacement> {

    @Override
    public boolean test(AdPlacement adPlacement) {
        long currentTimeMillis = System.currentTimeMillis();
        // A missing close date falls back to 0, which the current time always exceeds, so the test
        // fails.
        return currentTimeMillis >= adPlacement.getRequiredAdvertisement().getOpenDateOr(0L)
                &&
                currentTimeMillis <= adPlacement.getRequiredAdvertisement().getCloseDateOr(0L);
    }

}
