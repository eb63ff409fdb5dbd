/*
 * Implements the generic Dao operations over the one SQLiteDatabase held by DatabaseHolder, and
 * leaves the table name and the mapping between entities, ContentValues and Cursor rows to
 * subclasses. Before each write it checks whether the current thread already holds the database
 * lock. If it does, it writes directly; if not, it opens its own transaction through
 * runInTransaction. Inserts and updates go through LockRetrier. Entity-based update and delete
 * build their WHERE clause from toWhereValues, and they do nothing when it gives no usable
 * condition.
 */
package com.dalsaria.euthenia.b.b.b.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.cursor.CursorMapper;
import com.dalsaria.euthenia.b.b.b.database.DatabaseHolder;
import com.dalsaria.euthenia.b.b.b.database.LockRetrier;
import com.dalsaria.euthenia.provider.database.QueryArgs;
import com.dalsaria.euthenia.util.CollectionUtils;
import com.dalsaria.euthenia.util.function.Provider;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * This is base Dao, you must override
 */
public abstract class AbstractDao<T> implements Dao<T> {

    private static final String TAG = AbstractDao.class.getSimpleName();

    /**
     * The DAO instance itself is the monitor, so writes through one DAO run one at a time, while
     * separate DAO instances do not exclude each other.
     */
    private final Object lock = this;

    /**
     * 存储对象
     *
     * @param t 对象
     */
    @Override
    public void save(T t) {
        // A null entity is ignored without error.
        if (null != t) {
            // Conversion happens before any lock or transaction, so if toContentValues throws, the
            // database is untouched.
            final ContentValues values = toContentValues(t);
            // This is true inside a transaction already begun on this thread, such as within
            // runInTransaction, and the insert then joins it.
            if (DatabaseHolder.SingletonHolder.getInstance().database.isDbLockedByCurrentThread()) {
                synchronized (lock) {
                    insertOrThrow(getTableName(), values);
                }
            } else {
                Runnable action = new Runnable() {
                    @Override
                    public final void run() {
                        synchronized (lock) {
                            insertOrThrow(getTableName(), values);
                        }
                    }
                };
                // This follows the same begin, mark and end sequence as runInTransaction. If the
                // insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
                // insert back.
                SQLiteDatabase db = DatabaseHolder.SingletonHolder.getInstance().database;
                db.beginTransaction();
                try {
                    action.run();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * A null or empty list does nothing. All entities are converted first, then inserted in one
     * transaction, inside which insertRow finds the lock held and inserts directly, so a failure
     * on any row rolls back the whole batch. For example, three beans give three insertOrThrow
     * calls and one commit, and the count the provider returns is discarded.
     */
    public void insertAll(List<T> tList) {
        if (tList != null) {
            int resultLength = tList.size();
            if (resultLength > 0) {
                final ContentValues[] valuesArray = new ContentValues[resultLength];
                for (int i = 0; i < resultLength; i++) {
                    T bean = tList.get(i);
                    valuesArray[i] = toContentValues(bean);
                }
                final String tableName = getTableName();
                runInTransaction(new Provider<Integer>() {
                    @Override
                    public final Integer get() {
                        for (ContentValues values : valuesArray) {
                            insertRow(getTableName(), values);
                        }
                        return valuesArray.length;
                    }
                });
            }
        }
    }

    /**
     * 更新
     *
     * @param t 对象
     * @return int
     */
    @Override
    public final int update(final T t) {
        // A null entity yields 0 without touching the database.
        if (null == t) {
            return 0;
        }
        final ContentValues values = toUpdateValues(t);
        final QueryArgs where = buildWhere(t);
        // Without a usable WHERE clause the update is skipped and 0 is returned, so an entity
        // without key values never rewrites every row.
        if (null != where) {
            if (DatabaseHolder.SingletonHolder.getInstance().database.isDbLockedByCurrentThread()) {
                synchronized (lock) {
                    return updateRows(getTableName(), values, where.getTable(), where.getArgs());
                }
            } else {
                return runInTransaction(new Provider<Integer>() {
                    private Integer doUpdate() {
                        synchronized (lock) {
                            return updateRows(getTableName(), values, where.getTable(), where.getArgs());
                        }
                    }

                    @Override
                    public final Integer get() {
                        return doUpdate();
                    }
                });
            }
        }
        return 0;
    }

    @Override
    public final int delete(T t) {
        // A null entity also reaches this point; buildWhere returns null for it, which gives 0.
        QueryArgs where = buildWhere(t);
        if (null != where) {
            return deleteWhere(where.getTable(), where.getArgs());
        }
        return 0;
    }

    @Override
    public final int deleteAll(final List<T> entities) {
        // All the deletes share one transaction, so each nested deleteWhere takes the direct path,
        // and an exception from any of them rolls all of them back. For example, entities matching
        // 1, 0 and 2 rows return 3.
        return runInTransaction(new Provider<Integer>() {
            @Override
            public final Integer get() {
                int affected = 0;
                for (T entity : entities) {
                    affected += delete(entity);
                }
                return affected;
            }
        });
    }

    /**
     * @param bean 对象
     */
    @Override
    public final void insertIfAbsent(T bean) {
        // Upserts one entity. updateIfPresent either updates matching rows and returns null, or
        // returns the bean when nothing matches or it has no key, and only then is the bean saved.
        if (bean == null) {
            return;
        }
        T guard = updateIfPresent(bean);
        if (guard != null) {
            save(guard);
        }
    }

    /**
     * Applies the same upsert to each entity: matches are updated one at a time, each in its own
     * transaction, while new entities are gathered for one insertAll transaction.
     */
    @Override
    public final void insertAllIfAbsent(List<T> entities) {
        if (CollectionUtils.isCollectionEmpty(entities)) {
            return;
        }
        // The list is created only when a new entity appears, so a batch made only of updates
        // skips insertAll.
        List<T> guards = null;
        for (T entity : entities) {
            T guard = updateIfPresent(entity);
            if (guard != null) {
                if (guards == null) {
                    guards = new ArrayList<>();
                }
                guards.add(guard);
            }
        }
        if (guards != null && !guards.isEmpty()) {
            insertAll(guards);
        }
    }

    /**
     * Returns the bean when it should be inserted and null when an update handled it; a bean with
     * no usable key always counts as new.
     */
    @Nullable
    private T updateIfPresent(T bean) {
        if (bean == null) {
            return null;
        }
        QueryArgs where = buildWhere(bean);
        if (where == null) {
            return bean;
        }
        String selection = where.getTable();
        String[] selectionArgs = where.getArgs();
        // Any match counts, and when several rows match, updateWhere gives all of them the same
        // values.
        List<T> result = query(selection, selectionArgs);
        if (result.isEmpty()) {
            return bean;
        }
        // 已存在：就地更新，返回 null 表示无需再插入
        updateWhere(getTableName(), toUpdateValues(bean), selection, selectionArgs);
        return null;
    }

    /**
     * A null selection returns every row of the table. Rows are mapped through fromCursor in
     * cursor order, and the list is never null, only empty when nothing matches.
     */
    @Override
    public final List<T> query(@Nullable String selection, @Nullable String[] selectionArgs) {
        List<T> result = new ArrayList<>();
        String table = getTableName();
        Cursor cursor = DatabaseHolder.SingletonHolder.getInstance().database.query(
                table,//表名称。作为针对表应用 SQL 语句的 FROM 子句的表名称。
                null,//将返回的列的名称。为 null，则选择所有列.作为针对表应用 SQL 语句的 SELECT 子句的列名称的列表。
                selection,//选择标准。作为针对表应用 SQL 语句的 WHERE 子句的选择条件，不包括 ‘WHERE’ 本身。如果给定的话，将构成全部的 WHERE 子句（因此如果在里面设置了多个参数占位符，你必须在对应 selectionArgs 数组里提供对应数量的参数）
                selectionArgs,//针对 $selection 语句里的占位符，将被 ? 替换，所以它们将从左到右显示
                null,//groupBy A filter declaring how to group rows, formatted as an SQL GROUP BY clause (excluding the GROUP BY itself). Passing null will cause the rows to not be grouped.
                null,//having A filter declare which row groups to include in the cursor, if row grouping is being used, formatted as an SQL HAVING clause (excluding the HAVING itself). Passing null will cause all row groups to be included, and is required when row grouping is not being used.
                null);
        try {
            // The finally block passes the cursor to closeQuietly even when fromCursor throws.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    result.add(fromCursor(cursor));
                }
            }
        } finally {
            CursorMapper.closeQuietly(cursor);
        }
        return result;
    }

    @Override
    public final T queryFirst(@Nullable String selection, @Nullable String[] selectionArgs) {
        // Loads every matching row and keeps the first, and with no ordering given SQLite decides
        // which row that is. Returns null when nothing matches.
        List<T> results = query(selection, selectionArgs);
        if (results.isEmpty()) {
            return null;
        } else {
            return results.get(0);
        }
    }

    @Override
    public final int deleteWhere(@Nullable final String selection, @Nullable final String[] selectionArgs) {
        // The selection passes through unchanged, so a null selection deletes every row of the
        // table, unlike delete(T), which does nothing without a key. Returns the number of rows
        // deleted.
        if (DatabaseHolder.SingletonHolder.getInstance().database.isDbLockedByCurrentThread()) {
            synchronized (lock) {
                return deleteRows(getTableName(), selection, selectionArgs);
            }
        } else {
            return runInTransaction(new Provider<Integer>() {
                private Integer doDelete() {
                    synchronized (lock) {
                        return deleteRows(getTableName(), selection, selectionArgs);
                    }
                }

                @Override
                public final Integer get() {
                    return doDelete();
                }
            });
        }
    }

    /**
     * 事务操作
     *
     * @param operation provider对象
     * @param <R>       类型
     * @return r
     */
    public static <R> R runInTransaction(@NonNull Provider<R> operation) {
        // This method is static and does not depend on the table, so it can group work across DAOs
        // on the shared database. If operation.get throws, the success mark is skipped,
        // endTransaction rolls back, and the exception propagates. Nested calls on one thread join
        // the outer transaction, and an inner call left unmarked rolls back the outer one too.
        SQLiteDatabase db = DatabaseHolder.SingletonHolder.getInstance().database;
        R r;
        db.beginTransaction();
        try {
            r = operation.get();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return r;
    }

    /**
     * 插入数据库
     *
     * @param tableName 表名
     * @param values    ContentValues
     * @return long
     */
    public final long insertRow(final String tableName, @Nullable final ContentValues values) {
        // Returns the new row id. insertOrThrow raises SQLException on failure instead of
        // returning -1.
        if (DatabaseHolder.SingletonHolder.getInstance().database.isDbLockedByCurrentThread()) {
            synchronized (lock) {
                return insertOrThrow(tableName, values);
            }
        } else {
            return runInTransaction(new Provider<Long>() {
                private Long doInsert() {
                    synchronized (lock) {
                        return insertOrThrow(tableName, values);
                    }
                }

                @Override
                public final Long get() {
                    return doInsert();
                }
            });
        }
    }

    /**
     * 更新数据库
     *
     * @param tableName   表名
     * @param values      ContentValues
     * @param whereClause String
     * @param whereArgs   String[]
     * @return int
     */
    public final int updateWhere(final String tableName,
                                 @Nullable final ContentValues values,
                                 @Nullable final String whereClause,
                                 @Nullable final String[] whereArgs) {
        // Returns the number of rows changed. A null whereClause updates every row of tableName,
        // and the one caller in this class passes only clauses built by buildWhere.
        if (DatabaseHolder.SingletonHolder.getInstance().database.isDbLockedByCurrentThread()) {
            synchronized (lock) {
                return updateRows(tableName, values, whereClause, whereArgs);
            }
        } else {
            return runInTransaction(new Provider<Integer>() {
                private Integer doUpdate() {
                    synchronized (lock) {
                        return updateRows(tableName, values, whereClause, whereArgs);
                    }
                }

                @Override
                public final Integer get() {
                    return doUpdate();
                }
            });
        }
    }

    /**
     * 执行有关语句
     *
     * @param sql           sql语句
     * @param selectionArgs sql 中 ? 占位符的参数
     * @return Cursor
     */
    public static Cursor rawQuery(String sql, String[] selectionArgs) {
        // Returns the cursor still open, for the caller to close, and runs outside the locks and
        // transactions this class manages.
        return DatabaseHolder.SingletonHolder.getInstance().database.rawQuery(sql, selectionArgs);
    }

    private long insertOrThrow(final String tableName, @Nullable final ContentValues values) {
        // Each call creates a fresh LockRetrier with its own retry count, and the database is
        // looked up again on every attempt.
        return new LockRetrier<>(new Provider<Long>() {
            @Override
            public final Long get() {
                return DatabaseHolder.SingletonHolder.getInstance().database.insertOrThrow(tableName, null, values);
            }
        }).execute();
    }

    private static int deleteRows(String tableName, String whereClause, String[] whereArgs) {
        // Runs once without LockRetrier, so a locked-database exception reaches the caller
        // directly.
        return DatabaseHolder.SingletonHolder.getInstance().database.delete(tableName, whereClause, whereArgs);
    }

    private int updateRows(final String tableName,
                           @Nullable final ContentValues values,
                           @Nullable final String whereClause,
                           @Nullable final String[] whereArgs) {
        return new LockRetrier<>(new Provider<Integer>() {
            @Override
            public final Integer get() {
                return DatabaseHolder.SingletonHolder.getInstance().database.update(tableName,//表名称。
                        values,//更新的新值,它包含列名以及新的属性值。
                        whereClause,//选择标准。作为针对表应用 SQL 语句的 WHERE 子句的选择条件，不包括 ‘WHERE’ 本身。如果给定的话，将构成全部的 WHERE 子句（因此如果在里面设置了多个参数占位符，你必须在对应 whereArgs 数组里提供对应数量的参数）
                        whereArgs);//参数。针对 whereClause 语句里的占位符，将被 ? 替换，所以它们将从左到右显示
            }
        }).execute();
    }

    /**
     * 获取对象的条件
     */
    @Nullable
    private QueryArgs buildWhere(T t) {
        if (t == null) {
            return null;
        }
        ContentValues values = toWhereValues(t);
        // Having no key values (or none at all) means there is no condition. Returning null here
        // stops callers from acting on the whole table.
        if (values == null || values.size() <= 0) {
            return null;
        }
        // For example, toWhereValues giving id=7 and type="a" yields " id = ?  and type = ? " with
        // args ["7", "a"]. The args line up with the keys because both are filled in the same
        // keySet loop. Keys go into the SQL text as they are, while values are always bound as
        // arguments.
        StringBuilder whereClause = new StringBuilder();
        boolean isFirst = true;
        String[] whereArgs = new String[values.size()];
        int index = 0;
        for (String key : values.keySet()) {
            if (isFirst) {
                isFirst = false;
                whereClause.append(' ').append(key).append(" = ? ");
            } else {
                whereClause.append(" and ").append(key).append(" = ? ");
            }
            // getAsString turns non-string values, such as numbers, into their text form for
            // binding.
            whereArgs[index] = values.getAsString(key);
            // A null key value aborts the whole clause. The callers then skip the update or
            // delete, and updateIfPresent treats the bean as new.
            if (null == whereArgs[index]) {
                return null;
            }
            index++;
        }
        return new QueryArgs(whereClause.toString(), whereArgs);
    }

    /**
     * Names the table for the entity-based operations and queries; insertRow and updateWhere take
     * their table as a parameter instead.
     */
    @NonNull
    public abstract String getTableName();

    /**
     * need insert into Database object
     *
     * @return ContentValues
     */
    @NonNull
    public abstract ContentValues toContentValues(T t);

    /**
     * get where statement, can null
     *
     * @return ContentValues
     */
    @Nullable
    public abstract ContentValues toWhereValues(T t);

    /**
     * need update into Database object
     *
     * @return ContentValues
     */
    @NonNull
    public abstract ContentValues toUpdateValues(T t);

    /**
     * @return res
     */
    public abstract T fromCursor(Cursor cursor);
}
