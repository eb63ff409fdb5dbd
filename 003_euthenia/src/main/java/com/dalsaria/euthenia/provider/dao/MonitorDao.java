/*
 * Persists Monitor records, each with click and view URLs, in the monitor table keyed by uuid, and
 * lets callers purge them in bulk by placement or by ad. The mapping methods feed the base
 * TableDao, while the two delete methods build their own where clauses and hand them to
 * deleteWhere.
 */
package com.dalsaria.euthenia.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.cursor.DbCursorUtils;
import com.dalsaria.euthenia.provider.core.data.dao.TableDao;
import com.dalsaria.euthenia.provider.core.data.dao.TimestampDao;
import com.dalsaria.euthenia.provider.ad.model.Monitor;
import com.dalsaria.euthenia.util.Logger;

public class MonitorDao extends TableDao<Monitor> implements TimestampDao {
    private static final String TAG = MonitorDao.class.getSimpleName();

    protected MonitorDao() {
        super();
    }

    @Override
    @NonNull
    protected String getTableName() {
        return "monitor";
    }

    @NonNull
    protected ContentValues toContentValues(Monitor click) {
        ContentValues v = new ContentValues();
        v.put("uuid", click.getUuid());
        v.put("placement_id", click.getPlacementId());
        v.put("ad_id", click.getAdId());
        v.put("click_url", click.getClickUrl());
        v.put("view_url", click.getViewUrl());
        return v;
    }

    /**
     * Leaves uuid out, so an update never changes the key.
     */
    @NonNull
    protected ContentValues toUpdateValues(Monitor click) {
        ContentValues v = new ContentValues();
        v.put("placement_id", click.getPlacementId());
        v.put("ad_id", click.getAdId());
        v.put("click_url", click.getClickUrl());
        v.put("view_url", click.getViewUrl());
        return v;
    }

    @Nullable
    protected ContentValues toKeyValues(Monitor click) {
        ContentValues v = new ContentValues();
        v.put("uuid", click.getUuid());
        return v;
    }

    protected Monitor fromCursor(Cursor cursor) {
        return DbCursorUtils.mapClickRecord(cursor);
    }

    @Override
    public void deleteByPlacementId(long placementId) {
        String w = "placement_id = ?";
        String[] args = {String.valueOf(placementId)};
        try {
            deleteWhere(w, args);
        } catch (Throwable t) {
            Logger.logError(TAG, t);
        }
    }

    @Override
    public void deleteByAdId(long adId) {
        // Same pattern on the ad_id column. The column name here is ad_id, unlike adid in
        // freq_control.
        String w = "ad_id = ?";
        String[] args = {String.valueOf(adId)};
        try {
            deleteWhere(w, args);
        } catch (Throwable t) {
            Logger.logError(TAG, t);
        }
    }

}
