package com.dalsaria.euthenia.provider.core.data.dao;

import android.support.annotation.Nullable;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;

import java.util.List;

/**
 * 广告配置项 DAO
 */
public interface AdItemDao extends BaseDao<AdPlacement> {

    /** 按位置查询 AdPlacement 列表 */
    @Nullable
    List<AdPlacement> queryByPosition(AdPosition position) throws Throwable;

    /** 批量保存 AdPlacement */
    void insertItems(List<AdPlacement> items) throws Throwable;

    /** 删除指定 ID 的 AdPlacement */
    int deleteItem(@Nullable Long id) throws Throwable;

    /** 删除指定 ID 列表的 AdPlacement */
    int deleteItems(@Nullable Long[] id) throws Throwable;

}
