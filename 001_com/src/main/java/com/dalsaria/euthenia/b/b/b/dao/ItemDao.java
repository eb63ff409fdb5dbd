/*
 * DAO for AdShowRecord rows, adding bulk save, lookup by an AdPosition filter whose result may be
 * null, and deletion by an array of ids.
 */
package com.dalsaria.euthenia.b.b.b.dao;

import android.support.annotation.Nullable;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.model.AdShowRecord;

import java.util.List;

/**
 * 条目的相关Dao接口
 */
public interface ItemDao extends Dao<AdShowRecord> {
	void saveAll(List<AdShowRecord> entities);

	@Nullable
	List<AdShowRecord> queryByFilter(AdPosition adRequest);

	int deleteByIds(@Nullable Long[] ids);
}
