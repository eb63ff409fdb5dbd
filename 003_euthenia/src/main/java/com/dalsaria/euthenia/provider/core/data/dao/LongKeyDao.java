package com.dalsaria.euthenia.provider.core.data.dao;

import com.dalsaria.euthenia.provider.ad.model.FreqControl;

/**
 * DAO for FreqControl rows, adding removal by boxed Long id.
 */
public interface LongKeyDao extends BaseDao<FreqControl> {
    void deleteById(Long id) throws Throwable;
    void removeById(Long id);
}
