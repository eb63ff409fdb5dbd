/*
 * Maps MonitorCacheEntity objects to the monitor_cache table for AbstractDao. Rows are picked by
 * uuid, updates rewrite monitor, placement_id, retry_count and package_name, and inserts write
 * those plus uuid. CursorMapper turns rows back into entities. The class adds no queries of its
 * own, so any querying or deleting comes from AbstractDao.
 */
package com.dalsaria.euthenia.cache.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.b.b.b.dao.AbstractDao;
import com.dalsaria.euthenia.b.b.b.dao.LogDao;
import com.dalsaria.euthenia.model.MonitorCacheEntity;
import com.dalsaria.euthenia.cursor.CursorMapper;

/**
 * Table mapping for "monitor_cache" rows backed by MonitorCacheEntity.
 */
public final class MonitorCacheTable extends AbstractDao<MonitorCacheEntity> implements LogDao {

    /**
     * CacheRegistry in this package creates the instance; the class is final, so no subclass can
     * call this constructor.
     */
    protected MonitorCacheTable() {}

    @NonNull
    @Override
    public final String getTableName() {
        return "monitor_cache";
    }

    @Override
    public final MonitorCacheEntity fromCursor(Cursor cursor) {
        return CursorMapper.toMonitorRecord(cursor);
    }

    @Nullable
    @Override
    public final ContentValues toWhereValues(MonitorCacheEntity monitorCacheEntity) {
        // Only uuid goes into the match values, so retry_count and the other columns play no part
        // in choosing the row to update. The method never returns null despite its annotation.
        ContentValues contentValues = new ContentValues();
        contentValues.put("uuid", monitorCacheEntity.uuid);
        return contentValues;
    }

    @NonNull
    @Override
    public final ContentValues toUpdateValues(MonitorCacheEntity monitorCacheEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("monitor", monitorCacheEntity.monitor);
        contentValues.put("placement_id", monitorCacheEntity.placementId);
        contentValues.put("retry_count", monitorCacheEntity.retryCount);
        contentValues.put("package_name", monitorCacheEntity.packageName);
        return contentValues;
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(MonitorCacheEntity monitorCacheEntity) {
        // Same four columns as toUpdateValues with uuid added; keep both lists in step when columns
        // change.
        ContentValues contentValues = new ContentValues();
        contentValues.put("uuid", monitorCacheEntity.uuid);
        contentValues.put("monitor", monitorCacheEntity.monitor);
        contentValues.put("placement_id", monitorCacheEntity.placementId);
        contentValues.put("retry_count", monitorCacheEntity.retryCount);
        contentValues.put("package_name", monitorCacheEntity.packageName);
        return contentValues;
    }
}
