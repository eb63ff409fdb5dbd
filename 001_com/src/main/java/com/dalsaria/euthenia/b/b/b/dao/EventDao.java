/*
 * DAO for AdContent rows, adding deletion by a primitive long id.
 */
package com.dalsaria.euthenia.b.b.b.dao;

import com.dalsaria.euthenia.model.AdContent;

/**
 * 事件的相关Dao接口
 */
public interface EventDao extends Dao<AdContent> {
	void deleteById(long id);
}
