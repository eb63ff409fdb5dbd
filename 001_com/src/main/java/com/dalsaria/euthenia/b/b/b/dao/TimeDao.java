package com.dalsaria.euthenia.b.b.b.dao;

import com.dalsaria.euthenia.model.ClickTrack;

/**
 * 定时的相关Dao接口
 */
public interface TimeDao extends Dao<ClickTrack> {
	/**
	 * Deletes records older than the given time.
	 */
	void deleteOlderThan(long lastTime);
}
