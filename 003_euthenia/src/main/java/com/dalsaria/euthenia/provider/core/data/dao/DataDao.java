/*
 * Data access contract for AdLocation rows, adding nothing to BaseDao.
 */
package com.dalsaria.euthenia.provider.core.data.dao;

import com.dalsaria.euthenia.provider.ad.model.AdLocation;

public interface DataDao extends BaseDao<AdLocation> {}
