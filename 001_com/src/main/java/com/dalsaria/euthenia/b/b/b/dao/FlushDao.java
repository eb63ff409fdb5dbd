/*
 * DAO for TransmitRequestEntity rows, adding a flush operation that takes no arguments.
 */
package com.dalsaria.euthenia.b.b.b.dao;

import com.dalsaria.euthenia.model.TransmitRequestEntity;

public interface FlushDao extends Dao<TransmitRequestEntity> {
	void flush();
}
