/*
 * Data access contract for TransmitRequest rows, adding one clear-everything method.
 */
package com.dalsaria.euthenia.provider.core.data.dao;

import com.dalsaria.euthenia.provider.ad.model.TransmitRequest;

public interface ResultDao extends BaseDao<TransmitRequest> {
    void clearAll();
}
