/*
 * Data access contract over the raw, untyped BaseDao, adding no members.
 */
package com.dalsaria.euthenia.provider.core.data.dao;

public interface RawDao extends BaseDao {}
