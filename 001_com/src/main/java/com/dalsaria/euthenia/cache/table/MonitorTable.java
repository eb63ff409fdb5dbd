package com.dalsaria.euthenia.cache.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.b.b.b.dao.AbstractDao;
import com.dalsaria.euthenia.b.b.b.dao.TimeDao;
import com.dalsaria.euthenia.data.local.db.entity.ClickTrack;
import com.dalsaria.euthenia.cursor.CursorMapper;

/**
 * Table mapping for "monitor" rows backed by ClickTrack, storing click and view URLs per
 * placement.
 */
public class MonitorTable extends AbstractDao implements TimeDao {

    private static final String TAG4 = MonitorTable.class.getSimpleName();

    protected MonitorTable() {}

    @NonNull
    @Override
    protected final String getTableName() {
        return "monitor";
    }

    @Override
    protected final Object fromCursor(Cursor cursor) {
        return CursorMapper.toClickTrack(cursor);
    }

    @Nullable
    @Override
    protected final ContentValues toUuidValues(Object item) {
        // Only uuid is written for identity lookups.
        ClickTrack trackRecord = (ClickTrack) item;
        ContentValues contentValues = new ContentValues();
        contentValues.put("uuid", trackRecord.uuid);
        return contentValues;
    }

    @NonNull
    @Override
    protected final ContentValues toValues(Object item) {
        // No uuid here; toAllValues adds it ahead of these three columns, so both must list the
        // same fields.
        ClickTrack trackRecord = (ClickTrack) item;
        ContentValues contentValues = new ContentValues();
        contentValues.put("placement_id", trackRecord.placementId);
        contentValues.put("click_url", trackRecord.clickUrl);
        contentValues.put("view_url", trackRecord.viewUrl);
        return contentValues;
    }

    @NonNull
    @Override
    protected final ContentValues toAllValues(Object item) {
        ClickTrack trackRecord = (ClickTrack) item;
        ContentValues contentValues = new ContentValues();
        contentValues.put("uuid", trackRecord.uuid);
        contentValues.put("placement_id", trackRecord.placementId);
        contentValues.put("click_url", trackRecord.clickUrl);
        contentValues.put("view_url", trackRecord.viewUrl);
        return contentValues;
    }


    @Override
    public final void deleteOlderThan(long placementId) {
        try {
            String whereClause = "placement_id = ?";
            deleteWhere(whereClause, new String[]{String.valueOf(placementId)});
        } catch (Throwable ignored) {
        }
    }
}
