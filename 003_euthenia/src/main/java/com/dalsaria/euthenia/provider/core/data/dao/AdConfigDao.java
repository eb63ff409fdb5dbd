package com.dalsaria.euthenia.provider.core.data.dao;

import com.dalsaria.euthenia.provider.ad.model.AppIcon;

/**
 * AppIcon DAO
 */
public interface AdConfigDao extends BaseDao<AppIcon> {
}
