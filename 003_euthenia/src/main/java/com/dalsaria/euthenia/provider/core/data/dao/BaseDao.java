/*
 * Declares one generic storage contract for entities of type T. It covers typed insert, update,
 * delete and upsert calls, selection-string queries and deletes, and transaction wrappers that
 * take an Action or Callable. It also has table-named ContentValues, Cursor and raw SQL calls.
 * Every method declares throws Throwable, so each caller must catch or rethrow Throwable, not only
 * Exception.
 */
package com.dalsaria.euthenia.provider.core.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.util.function.Action;
import com.dalsaria.euthenia.util.function.Callable;

import java.util.List;

/**
 * 通用数据库 DAO
 */
public interface BaseDao<T> {

    /* ==================== 基础 CRUD ==================== */

    void insert(T obj) throws Throwable;

    /**
     * Array and List overloads sit side by side here and again for upsertAll, so a caller holding
     * either form needs no conversion.
     */
    void insertAll(T[] objs) throws Throwable;

    void saveAll(List<T> objList) throws Throwable;

    @Nullable
    T findExisting(T obj) throws Throwable;

    int update(T obj) throws Throwable;

    int delete(T obj) throws Throwable;

    /**
     * Takes the whole list in one call and returns a single int for the batch.
     */
    int deleteAll(List<T> objList) throws Throwable;

    void upsert(T obj) throws Throwable;

    void upsertAll(List<T> objList) throws Throwable;

    void upsertAll(T[] objs) throws Throwable;

    /* ==================== 便捷查询 ==================== */

    List<T> query(@Nullable String[] columns,
                          @Nullable String selection,
                          @Nullable String[] selectionArgs,
                          @Nullable String orderBy) throws Throwable;

    /**
     * Takes the same four optional arguments as query but returns one T instead of a List.
     */
    T queryOne(@Nullable String[] columns,
                              @Nullable String selection,
                              @Nullable String[] selectionArgs,
                              @Nullable String orderBy) throws Throwable;

    /* ==================== 条件删除/更新 ==================== */

    int deleteWhere(@Nullable String selection,
                           @Nullable String[] selectionArgs) throws Throwable;


    int updateWhere(@Nullable ContentValues values,
                           @Nullable String selection,
                           @Nullable String[] selectionArgs) throws Throwable;

    /* ==================== 事务 ==================== */

    void runInTransaction(@NonNull Action action) throws Throwable;

    <R> R callInTransaction(@NonNull Callable<R> callable) throws Throwable;

    /* ==================== 原生 ContentValues 操作 ==================== */

    long insertRow(String table,
                          @Nullable ContentValues values) throws Throwable;

    /**
     * Unlike the typed calls above, these row-level methods take the table name as an argument, so
     * one DAO instance can address any table by name.
     */
    int insertRows(String table,
                          @NonNull ContentValues[] values) throws Throwable;

    int deleteRows(String table,
                          @Nullable String whereClause,
                          @Nullable String[] whereArgs) throws Throwable;

    /**
     * Returns a raw Android Cursor over the matching rows rather than mapped T objects, so the
     * caller reads the columns itself.
     */
    Cursor queryRows(String table,
                            @Nullable String[] columns,
                            @Nullable String selection,
                            @Nullable String[] selectionArgs,
                            @Nullable String orderBy) throws Throwable;

    int updateRows(String table,
                          @Nullable ContentValues values,
                          @Nullable String whereClause,
                          @Nullable String[] whereArgs) throws Throwable;

    /** 执行 SQL（Object[] 参数） */
    void execSql(String sql, Object[] objects) throws Throwable;

    /** 原生 SQL 查询 */
    Cursor rawQuery(String sql, String[] args) throws Throwable;

}
