/*
 * Persists MonitorCache entries in the monitor_cache table, keyed by uuid, and rebuilds rows
 * through DbCursorUtils when reading them.
 */
package com.dalsaria.euthenia.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.cursor.DbCursorUtils;
import com.dalsaria.euthenia.provider.core.data.dao.TableDao;
import com.dalsaria.euthenia.provider.core.data.dao.ItemDao;
import com.dalsaria.euthenia.provider.ad.model.MonitorCache;

public class MonitorCacheDao extends TableDao<MonitorCache> implements ItemDao {

    protected MonitorCacheDao() {
        super();
    }

    @Override
    @NonNull
    protected String getTableName() {
        return "monitor_cache";
    }

    @NonNull
    protected ContentValues toContentValues(MonitorCache monitorCache) {
        ContentValues v = new ContentValues();
        v.put("uuid", monitorCache.getUuid());
        v.put("monitor", monitorCache.getMonitor());
        v.put("placement_id", monitorCache.getPlacementId());
        v.put("retry_count", monitorCache.getRetryCount());
        v.put("package_name", monitorCache.getPackageName());
        return v;
    }

    /**
     * Includes everything except uuid, so an update can change monitor, retry_count and the other
     * fields while the row keeps its identity.
     */
    @NonNull
    protected ContentValues toUpdateValues(MonitorCache monitorCache) {
        ContentValues v = new ContentValues();
        v.put("monitor", monitorCache.getMonitor());
        v.put("placement_id", monitorCache.getPlacementId());
        v.put("retry_count", monitorCache.getRetryCount());
        v.put("package_name", monitorCache.getPackageName());
        return v;
    }

    /**
     * The uuid is the only key column, matching the one column the update mapping leaves out.
     */
    @Nullable
    protected ContentValues toKeyValues(MonitorCache monitorCache) {
        ContentValues v = new ContentValues();
        v.put("uuid", monitorCache.getUuid());
        return v;
    }

    protected MonitorCache fromCursor(Cursor cursor) {
        return DbCursorUtils.mapMonitorRecord(cursor);
    }

}
