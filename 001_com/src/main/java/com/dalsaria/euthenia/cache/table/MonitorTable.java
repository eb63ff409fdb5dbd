package com.dalsaria.euthenia.cache.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.b.b.b.dao.AbstractDao;
import com.dalsaria.euthenia.b.b.b.dao.TimeDao;
import com.dalsaria.euthenia.model.ClickTrack;
import com.dalsaria.euthenia.cursor.CursorMapper;

/**
 * Table mapping for "monitor" rows backed by ClickTrack, storing click and view URLs per
 * placement.
 */
public class MonitorTable extends AbstractDao<ClickTrack> implements TimeDao {

    private static final String TAG4 = MonitorTable.class.getSimpleName();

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
    public final ContentValues toWhereValues(ClickTrack item) {
        // Only uuid is written for identity lookups.
        ClickTrack trackRecord = (ClickTrack) item;
        ContentValues contentValues = new ContentValues();
        contentValues.put("uuid", trackRecord.uuid);
        return contentValues;
    }

    @NonNull
    @Override
    public final ContentValues toUpdateValues(ClickTrack item) {
        // No uuid here; toContentValues adds it ahead of these three columns, so both must list the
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
    public final ContentValues toContentValues(ClickTrack item) {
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
