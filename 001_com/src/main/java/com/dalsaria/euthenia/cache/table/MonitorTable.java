/*
 * Maps ClickTrack records to the monitor table for AbstractDao. Updates are keyed by uuid, the
 * other columns are placement_id, click_url and view_url, and CursorMapper does the reverse
 * mapping. Beyond the mappings, deleteByPlacementId drops every record of one placement at once.
 */
package com.dalsaria.euthenia.cache.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.b.b.b.dao.AbstractDao;
import com.dalsaria.euthenia.b.b.b.dao.TimeDao;
import com.dalsaria.euthenia.model.ClickTrack;
import com.dalsaria.euthenia.cursor.CursorMapper;

public class MonitorTable extends AbstractDao<ClickTrack> implements TimeDao {

    private static final String TAG = MonitorTable.class.getSimpleName();

    /**
     * Protected so that this package's CacheRegistry can construct the table behind TimeDao.
     */
    protected MonitorTable() {}

    @NonNull
    @Override
    public final String getTableName() {
        return "monitor";
    }

    @Override
    public final ClickTrack fromCursor(Cursor cursor) {
        return CursorMapper.toClickTrack(cursor);
    }

    @Nullable
    @Override
    public final ContentValues toWhereValues(ClickTrack trackRecord) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uuid", trackRecord.uuid);
        return contentValues;
    }

    @NonNull
    @Override
    public final ContentValues toUpdateValues(ClickTrack trackRecord) {
        // No uuid here; toContentValues adds it ahead of these three columns, so both must list the
        // same fields.
        ContentValues contentValues = new ContentValues();
        contentValues.put("placement_id", trackRecord.placementId);
        contentValues.put("click_url", trackRecord.clickUrl);
        contentValues.put("view_url", trackRecord.viewUrl);
        return contentValues;
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(ClickTrack trackRecord) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uuid", trackRecord.uuid);
        contentValues.put("placement_id", trackRecord.placementId);
        contentValues.put("click_url", trackRecord.clickUrl);
        contentValues.put("view_url", trackRecord.viewUrl);
        return contentValues;
    }


    @Override
    public final void deleteByPlacementId(long placementId) {
        try {
            // Matches every row with that placement_id, however many uuids that covers; the id is
            // bound as decimal text, so 42 becomes "42". Any Throwable is swallowed, so a failed
            // delete goes unseen by the caller.
            String whereClause = "placement_id = ?";
            deleteWhere(whereClause, new String[]{String.valueOf(placementId)});
        } catch (Throwable ignored) {
        }
    }
}
