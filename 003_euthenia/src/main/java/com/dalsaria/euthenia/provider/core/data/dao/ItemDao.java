/*
 * Data access contract for MonitorCache rows, with no members of its own.
 */
package com.dalsaria.euthenia.provider.core.data.dao;

import com.dalsaria.euthenia.provider.ad.model.MonitorCache;

public interface ItemDao extends BaseDao<MonitorCache> {
}
