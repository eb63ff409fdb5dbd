package com.dalsaria.euthenia.b.b.b.dao;

import android.support.annotation.Nullable;

import java.util.List;

public interface Dao<T> {

    /**
     * insert object into database
     *
     * @param t
     */
    void save(T t);

    /**
     * update object to database
     *
     * @param t
     * @return int
     */
    int update(T t);

    /**
     * delete object from database
     *
     * @param t
     * @return int
     */
    int delete(T t);

    /**
     * @param entities List<T>
     * @return int
     */
    int deleteAll(List<T> entities);

    /**
     * if the bean not exists, then insert this, otherwise, update this
     *
     * @param bean
     */
    void insertIfAbsent(T bean);

    /**
     * if those beans not exists, then insert these, otherwise, update these
     *
     * @param entities list
     */
    void insertAllIfAbsent(List<T> entities);

    /**
     * query all object from database
     *
     * @param selection
     * @param selectionArgs
     */

    List<T> query(@Nullable String selection, @Nullable String[] selectionArgs);

    /**
     * query first object from database
     *
     * @param selection
     * @param selectionArgs
     */
    T queryFirst(@Nullable String selection, @Nullable String[] selectionArgs);

    /**
     * @param selection     selection
     * @param selectionArgs selection$'?'
     * @return delete size
     */
    int deleteWhere(@Nullable String selection, @Nullable String[] selectionArgs);
}
