package com.dalsaria.euthenia.provider.core.data.dao;

import com.dalsaria.euthenia.provider.ad.model.Monitor;

/**
 * DAO for Monitor rows, adding removal by placement id and by ad id.
 */
public interface TimestampDao extends BaseDao<Monitor> {
    void deleteByPlacementId(long placementId);
    void deleteByAdId(long adId);
}
