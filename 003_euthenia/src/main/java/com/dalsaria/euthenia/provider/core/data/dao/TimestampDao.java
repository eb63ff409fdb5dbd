package com.dalsaria.euthenia.provider.core.data.dao;

import com.dalsaria.euthenia.provider.ad.model.Monitor;

/**
 * DAO for Monitor rows, adding removal by primitive long id.
 */
public interface TimestampDao extends BaseDao<Monitor> {
    void deleteById(long id);
    void removeById(long id);
}
