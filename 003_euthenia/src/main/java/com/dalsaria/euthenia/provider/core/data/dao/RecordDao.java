/*
 * Data access contract for PushApp rows, adding nothing to BaseDao.
 */
package com.dalsaria.euthenia.provider.core.data.dao;

import com.dalsaria.euthenia.provider.ad.model.PushApp;

public interface RecordDao extends BaseDao<PushApp> {}
