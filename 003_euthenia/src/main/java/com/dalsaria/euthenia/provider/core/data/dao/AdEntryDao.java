/*
 * Adds to the generic AdContent DAO an image-URL update keyed by ad id, and deletion by numeric
 * id.
 */
package com.dalsaria.euthenia.provider.core.data.dao;

import com.dalsaria.euthenia.provider.ad.model.AdContent;

/**
 * Sqlite 数据访问接口
 */
public interface AdEntryDao extends BaseDao<AdContent> {

    void updateUrls(String adId, String localImgUrl);

    void deleteById(long id);
}
