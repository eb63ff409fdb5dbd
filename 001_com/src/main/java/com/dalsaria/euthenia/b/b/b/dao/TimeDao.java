package com.dalsaria.euthenia.b.b.b.dao;

import com.dalsaria.euthenia.model.ClickTrack;

/**
 * 定时的相关Dao接口
 */
public interface TimeDao extends Dao<ClickTrack> {
	/**
	 * Deletes the monitor rows of the given placement.
	 */
	void deleteByPlacementId(long placementId);
}
