/*
 * DAO for AdInfo rows, adding a clear operation that takes no arguments.
 */
package com.dalsaria.euthenia.b.b.b.dao;

import com.dalsaria.euthenia.model.AdInfo;

public interface SessionDao extends Dao<AdInfo> {

    void clear();
}
