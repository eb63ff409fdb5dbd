/*
 * Generic SQLite table access: subclasses give the table name, how an item becomes full, update
 * and key ContentValues, and how a cursor row becomes an item, and this class builds insert,
 * update, delete, query and upsert on top. Every write checks whether the current thread already
 * holds the database connection; if so it writes directly under the instance monitor, otherwise it
 * opens a transaction around the same locked write. Inserts and updates go through RetryTask.
 * Key-based operations build their where clause from toKeyValues, and when no key clause can be
 * built, update and delete do nothing while upsert inserts.
 */
package com.dalsaria.euthenia.provider.core.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.cursor.DbCursorUtils;
import com.dalsaria.euthenia.provider.database.QueryArgs;
import com.dalsaria.euthenia.b.b.b.database.DatabaseHolder;
import com.dalsaria.euthenia.provider.core.data.retry.RetryTask;
import com.dalsaria.euthenia.util.CollectionUtils;
import com.dalsaria.euthenia.util.function.Action;
import com.dalsaria.euthenia.util.function.Callable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class TableDao<T> implements BaseDao<T> {
    private static final String TAG = TableDao.class.getSimpleName();
    /**
     * The monitor is the DAO instance itself, so outside code that synchronizes on this object
     * shares it with every write here.
     */
    private final Object lock = this;

    /**
     * A null item is ignored. Values are converted before the branch so the transaction only
     * covers the database write.
     */
    @Override
    public void insert(final T item) throws Throwable {
        if (null != item) {
            final ContentValues values = toContentValues(item);
            if (getDatabase().isDbLockedByCurrentThread()) {
                synchronized (lock) {
                    insertInternal(getTableName(), values);
                }
            } else {
                runInTransaction(new Action() {
                    @Override
                    public void run() throws Throwable {
                        synchronized (lock) {
                            insertInternal(getTableName(), values);
                        }
                    }
                });
            }
        }
    }

    /**
     * A null or empty array does nothing; otherwise saveAll writes all rows in one transaction.
     */
    @Override
    public void insertAll(T[] items) throws Throwable {
        if (!CollectionUtils.isArrayEmpty(items)) {
            saveAll(Arrays.asList(items));
        }
    }

    /**
     * All items are converted before anything is written, so a conversion error throws with no
     * rows inserted. A null or empty list does nothing.
     */
    @Override
    public void saveAll(List<T> items) throws Throwable {
        if (null != items) {
            int size = items.size();
            if (size > 0) {
                ContentValues[] array = new ContentValues[size];
                for (int i = 0; i < size; i++) {
                    ContentValues values = toContentValues(items.get(i));
                    array[i] = values;
                }
                insertRows(getTableName(), array);
            }
        }
    }

    /**
     * Matches on the key columns only and returns the first row read back with all columns; a null
     * item, an unbuildable key or no match gives null.
     */
    @Nullable
    @Override
    public T findExisting(T item) throws Throwable {
        if (null != item) {
            QueryArgs queryArgs = buildKeyCondition(item);
            if (null != queryArgs) {
                List<T> list = query(null, queryArgs.getTable(), queryArgs.getArgs(), null);
                return null == list || list.isEmpty() ? null : list.get(0);
            }
        }
        return null;
    }

    /**
     * Writes toUpdateValues, not the full insert values, to the rows matching the item's key and
     * returns the affected row count; 0 for a null item or an unbuildable key.
     */
    @Override
    public int update(T item) throws Throwable {
        if (null == item) {
            return 0;
        }

        final ContentValues values = toUpdateValues(item);
        final QueryArgs queryArgs = buildKeyCondition(item);
        if (null != queryArgs) {
            if (getDatabase().isDbLockedByCurrentThread()) {
                synchronized (lock) {
                    return updateInternal(getTableName(), values, queryArgs.getTable(), queryArgs.getArgs());
                }
            } else {
                return callInTransaction(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Throwable {
                        synchronized (lock) {
                            return updateInternal(getTableName(), values, queryArgs.getTable(), queryArgs.getArgs());
                        }
                    }
                });
            }
        }
        return 0;
    }

    /**
     * buildKeyCondition returns null for a null item or missing key, which makes this return 0
     * without touching the table.
     */
    @Override
    public int delete(T item) throws Throwable {
        QueryArgs queryArgs = buildKeyCondition(item);
        if (null != queryArgs) {
            return deleteWhere(queryArgs.getTable(), queryArgs.getArgs());
        } else {
            return 0;
        }
    }

    /**
     * All deletions share one transaction, so inner deleteWhere calls see the held connection and
     * write directly; if one throws, the whole batch rolls back. The result is the sum of per-item
     * counts, with keyless items adding 0.
     */
    @Override
    public int deleteAll(final List<T> list) throws Throwable {
        return callInTransaction(new Callable<Integer>() {
            @Override
            public Integer call() throws Throwable {
                int result = 0;
                for (T item : list) {
                    result += delete(item);
                }
                return result;
            }
        });
    }

    /**
     * updateIfExists returns null once it has updated a stored row, so only items with no match
     * reach insert.
     */
    @Override
    public void upsert(T item) throws Throwable {
        if (null == item) {
            return;
        }
        T value = updateIfExists(item);
        if (null != value) {
            insert(value);
        }
    }

    /**
     * Items are updated one by one, and only those with no stored row are collected and inserted
     * together. Example: A has a stored row, B has none, C has no usable key, so A is updated, and
     * B and C are inserted in one saveAll transaction. A null element is skipped.
     */
    @Override
    public void upsertAll(List<T> list) throws Throwable {
        if (CollectionUtils.isCollectionEmpty(list)) {
            return;
        }

        List<T> absent = null;
        for (T item : list) {
            T result = updateIfExists(item);
            if (null != result) {
                if (null == absent) {
                    absent = new ArrayList<>();
                }
                absent.add(item);
            }
        }
        if (null != absent && !absent.isEmpty()) {
            saveAll(absent);
        }
    }

    @Override
    public void upsertAll(T[] items) throws Throwable {
        if (CollectionUtils.isArrayEmpty(items)) {
            return;
        }
        List<T> list = Arrays.asList(items);
        upsertAll(list);
    }

    /**
     * Updates the stored row matching the item's key columns. Returns null when such a row
     * existed, otherwise the item itself so that it can be inserted.
     */
    @Nullable
    private T updateIfExists(T item) throws Throwable {
        if (null == item) {
            return null;
        }

        // Without a usable key no stored row can be matched, so the item is treated as new.
        QueryArgs queryArgs = buildKeyCondition(item);
        if (null == queryArgs) {
            return item;
        }

        String table = queryArgs.getTable();
        String[] args = queryArgs.getArgs();
        // The existence check and the update are separate calls; updateRows opens its own
        // transaction unless the caller already holds the connection.
        List<T> list = query(null, table, args, null);
        if (null != list && !list.isEmpty()) {
            updateRows(getTableName(), toUpdateValues(item), table, args);
            return null;
        } else {
            return item;
        }
    }

    /**
     * Always returns a list, empty when the cursor is null or has no rows. The cursor is closed in
     * finally even if fromCursor throws.
     */
    @Override
    public List<T> query(@Nullable String[] columns, @Nullable String selection,
                          @Nullable String[] selectionArgs, @Nullable String orderBy) throws Throwable {
        List<T> data = new ArrayList<>();
        Cursor cursor = queryInternal(getTableName(), columns, selection, selectionArgs, orderBy);
        try {
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    T item = fromCursor(cursor);
                    data.add(item);
                }
            }
        } finally {
            DbCursorUtils.closeCursor(cursor);
        }
        return data;
    }

    /**
     * The full result is still read into a list; orderBy decides which row comes first, and null
     * means no rows.
     */
    @Override
    public T queryOne(@Nullable String[] columns, @Nullable String selection,
                      @Nullable String[] selectionArgs, @Nullable String orderBy) throws Throwable {
        List<T> data = query(columns, selection, selectionArgs, orderBy);
        return null != data && !data.isEmpty() ? data.get(0) : null;
    }

    /**
     * Same lock and transaction rule as insert; a null whereClause makes SQLiteDatabase.delete
     * remove every row of the table. Returns the deleted row count.
     */
    @Override
    public int deleteWhere(@Nullable final String whereClause, @Nullable final String[] args) throws Throwable {
        if (getDatabase().isDbLockedByCurrentThread()) {
            synchronized (lock) {
                return deleteInternal(getTableName(), whereClause, args);
            }
        } else {
            return callInTransaction(new Callable<Integer>() {
                @Override
                public Integer call() throws Throwable {
                    synchronized (lock) {
                        return deleteInternal(getTableName(), whereClause, args);
                    }
                }
            });
        }
    }

    /**
     * A null whereClause updates every row of the table; the write goes through RetryTask via
     * updateInternal.
     */
    @Override
    public int updateWhere(@Nullable final ContentValues values, @Nullable final String whereClause,
                           @Nullable final String[] args) throws Throwable {
        if (getDatabase().isDbLockedByCurrentThread()) {
            synchronized (lock) {
                return updateInternal(getTableName(), values, whereClause, args);
            }
        } else {
            return callInTransaction(new Callable<Integer>() {
                @Override
                public Integer call() throws Throwable {
                    synchronized (lock) {
                        return updateInternal(getTableName(), values, whereClause, args);
                    }
                }
            });
        }
    }

    /**
     * setTransactionSuccessful is reached only when the action returns normally; if it throws,
     * endTransaction rolls the work back and the throwable propagates.
     */
    @Override
    public void runInTransaction(@NonNull Action action) throws Throwable {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            action.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same commit rule as runInTransaction, returning the callable's result after marking success.
     */
    @Override
    public <R> R callInTransaction(@NonNull Callable<R> callable) throws Throwable {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            R result = callable.call();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the new row id from insertOrThrow for the given table, with the same lock and
     * transaction rule as the typed writes.
     */
    @Override
    public long insertRow(final String table, @Nullable final ContentValues values) throws Throwable {
        if (getDatabase().isDbLockedByCurrentThread()) {
            synchronized (lock) {
                return insertInternal(table, values);
            }
        } else {
            return callInTransaction(new Callable<Long>() {
                @Override
                public Long call() throws Throwable {
                    synchronized (lock) {
                        return insertInternal(table, values);
                    }
                }
            });
        }
    }

    /**
     * Rows are written through insertRow inside one transaction, so insertRow sees the held
     * connection and skips its own. Each insert throws on failure, so a normal return means every
     * row was written and the result equals array.length; a failure rolls back all of them.
     */
    @Override
    public int insertRows(String table, @NonNull final ContentValues[] array) throws Throwable {
        return callInTransaction(new Callable<Integer>() {
            @Override
            public Integer call() throws Throwable {
                for (ContentValues values : array) {
                    insertRow(getTableName(), values);
                }
                return array.length;
            }
        });
    }

    /**
     * Like deleteWhere but against any table name passed in.
     */
    @Override
    public int deleteRows(final String table, @Nullable final String whereClause,
                          @Nullable final String[] args) throws Throwable {
        if (getDatabase().isDbLockedByCurrentThread()) {
            synchronized (lock) {
                return deleteInternal(table, whereClause, args);
            }
        } else {
            return callInTransaction(new Callable<Integer>() {
                @Override
                public Integer call() throws Throwable {
                    synchronized (lock) {
                        return deleteInternal(table, whereClause, args);
                    }
                }
            });
        }
    }

    /**
     * Runs outside the monitor and any transaction; the caller receives an open cursor and must
     * close it.
     */
    @Override
    public Cursor queryRows(String table, @Nullable String[] columns, @Nullable String selection,
                            @Nullable String[] selectionArgs, @Nullable String orderBy) throws Throwable {
        return queryInternal(table, columns, selection, selectionArgs, orderBy);
    }

    /**
     * Like updateWhere but against any table name passed in, returning the affected row count.
     */
    @Override
    public int updateRows(final String table, @Nullable final ContentValues values,
                          @Nullable final String whereClause, @Nullable final String[] args) throws Throwable {
        if (getDatabase().isDbLockedByCurrentThread()) {
            synchronized (lock) {
                return updateInternal(table, values, whereClause, args);
            }
        } else {
            return callInTransaction(new Callable<Integer>() {
                @Override
                public Integer call() throws Throwable {
                    synchronized (lock) {
                        return updateInternal(table, values, whereClause, args);
                    }
                }
            });
        }
    }

    /**
     * Runs one SQL statement with bind arguments under the same lock and transaction rule; no
     * result is returned.
     */
    @Override
    public void execSql(final String sql, final Object[] args) throws Throwable {
        if (getDatabase().isDbLockedByCurrentThread()) {
            synchronized (lock) {
                execSqlInternal(sql, args);
            }
        } else {
            runInTransaction(new Action() {
                @Override
                public void run() throws Throwable {
                    synchronized (lock) {
                        execSqlInternal(sql, args);
                    }
                }
            });
        }
    }

    /**
     * Runs directly with no lock or transaction; the caller must close the returned cursor.
     */
    @Override
    public Cursor rawQuery(String sql, String[] args) throws Throwable {
        return rawQueryInternal(sql, args);
    }

    /**
     * insertOrThrow raises an exception on failure instead of returning -1, so RetryTask sees the
     * failure.
     */
    private long insertInternal(final String table, @Nullable final ContentValues values) throws Throwable {
        return new RetryTask<>(new Callable<Long>() {
            @Override
            public Long call() throws Throwable {
                return getDatabase().insertOrThrow(table, null, values);
            }
        }).execute();
    }

    /**
     * Unlike insert and update, delete is not wrapped in RetryTask.
     */
    private int deleteInternal(String table, @Nullable String whereClause, @Nullable String[] args) throws Throwable {
        return getDatabase().delete(table, whereClause, args);
    }

    /**
     * groupBy and having are always null here; only selection, columns and order reach the query.
     */
    private Cursor queryInternal(String table, @Nullable String[] columns, @Nullable String selection,
                                 @Nullable String[] selectionArgs, @Nullable String orderBy) throws Throwable {
        return getDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    private int updateInternal(final String table, @Nullable final ContentValues values,
                               @Nullable final String whereClause, @Nullable final String[] args) throws Throwable {
        return new RetryTask<>(new Callable<Integer>() {
            @Override
            public Integer call() throws Throwable {
                return getDatabase().update(table, values, whereClause, args);
            }
        }).execute();
    }

    private void execSqlInternal(String sql, Object[] args) throws Throwable {
        getDatabase().execSQL(sql, args);
    }

    private Cursor rawQueryInternal(String sql, String[] args) throws Throwable {
        return getDatabase().rawQuery(sql, args);
    }

    /**
     * Builds a "key = ?" where clause from the item's key columns; null when there are no keys
     * or any key value is missing.
     */
    @Nullable
    private QueryArgs buildKeyCondition(T item) {
        if (null == item) {
            return null;
        }
        ContentValues keyValues = toKeyValues(item);
        if (null == keyValues) {
            return null;
        }
        // An empty key set yields null so that no empty where clause can match every row.
        int size = keyValues.size();
        if (size <= 0) {
            return null;
        }

        // Example: keys adId=5 and placementId=9 build " adId = ?  and placementId = ? " with args
        // ["5", "9"]. Key order follows keySet iteration, and each argument is filled in the same
        // pass, so every placeholder lines up with its value.
        boolean first = true;
        int i = 0;
        StringBuilder builder = new StringBuilder();
        String[] array = new String[size];
        for (String key : keyValues.keySet()) {
            if (first) {
                first = false;
                builder.append(' ');
                builder.append(key);
                builder.append(" = ? ");
            } else {
                builder.append(" and ");
                builder.append(key);
                builder.append(" = ? ");
            }
            // getAsString turns non-string values into text; a null key value drops the whole
            // condition, so no partial key clause is ever used.
            array[i] = keyValues.getAsString(key);
            if (null == array[i]) {
                return null;
            }
            i++;
        }
        return new QueryArgs(builder.toString(), array);
    }

    /**
     * Used by every typed operation; insertRows and the insert path take their table from here
     * too.
     */
    @NonNull
    protected abstract String getTableName();

    /**
     * Full row used for inserts.
     */
    @NonNull
    protected abstract ContentValues toContentValues(T item);

    /**
     * Columns written by update, upsert and updateIfExists.
     */
    @NonNull
    protected abstract ContentValues toUpdateValues(T item);

    /**
     * Key columns for matching stored rows; null or empty means the item has no usable key.
     */
    @Nullable
    protected abstract ContentValues toKeyValues(T item);

    /**
     * Called once per row after moveToNext; moving the cursor here would skip rows in query.
     */
    protected abstract T fromCursor(Cursor cursor);

    /**
     * Fetched from the shared holder on every call rather than cached, so each operation uses
     * whatever database the holder currently returns.
     */
    private SQLiteDatabase getDatabase() {
        return DatabaseHolder.getInstance().getDatabase();
    }
}
