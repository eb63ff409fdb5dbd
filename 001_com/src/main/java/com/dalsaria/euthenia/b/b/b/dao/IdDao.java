/*
 * DAO for FrequencyLimit rows, adding deletion by a boxed Long id.
 */
package com.dalsaria.euthenia.b.b.b.dao;

import com.dalsaria.euthenia.model.FrequencyLimit;

/**
 * 频次控制的相关Dao接口
 */
public interface IdDao extends Dao<FrequencyLimit> {
	void deleteById(Long id);
}
