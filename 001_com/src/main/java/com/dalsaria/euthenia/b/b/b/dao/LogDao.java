/*
 * Marker DAO for MonitorCacheEntity rows that adds nothing to Dao's contract.
 */
package com.dalsaria.euthenia.b.b.b.dao;

import com.dalsaria.euthenia.model.MonitorCacheEntity;

public interface LogDao extends Dao<MonitorCacheEntity> {

}
