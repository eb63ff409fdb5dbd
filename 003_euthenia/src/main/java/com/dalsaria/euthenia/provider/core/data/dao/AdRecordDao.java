/*
 * Extends the generic Advertisement DAO with a clear-all call and a time-based bulk delete.
 */
package com.dalsaria.euthenia.provider.core.data.dao;

import com.dalsaria.euthenia.provider.ad.model.Advertisement;

public interface AdRecordDao extends BaseDao<Advertisement> {
    void clearAll();

    /**
     * Takes a long time value and returns an int result.
     */
    int deleteBefore(long time);
}
