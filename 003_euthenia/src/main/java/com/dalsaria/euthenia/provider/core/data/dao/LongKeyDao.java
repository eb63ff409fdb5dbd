package com.dalsaria.euthenia.provider.core.data.dao;

import com.dalsaria.euthenia.provider.ad.model.FreqControl;

/**
 * DAO for FreqControl rows, adding removal by ad id and the count of one display.
 */
public interface LongKeyDao extends BaseDao<FreqControl> {
    void deleteByAdid(Long adId);
    void updateFreqControlCount(Long placementId) throws Throwable;
}
