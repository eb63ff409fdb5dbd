package com.dalsaria.euthenia.cache.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.b.b.b.dao.AbstractDao;
import com.dalsaria.euthenia.b.b.b.dao.IdDao;
import com.dalsaria.euthenia.cursor.CursorMapper;
import com.dalsaria.euthenia.model.FrequencyLimit;

/**
 * Table mapping for the "freq_control" rows, keyed by adid together with scope_package_name.
 */
public class IdTable extends AbstractDao<FrequencyLimit> implements IdDao {

    IdTable() {}

    @NonNull
    @Override
    public final String getTableName() {
        return "freq_control";
    }

    @Override
    public final FrequencyLimit fromCursor(Cursor cursor) {
        return CursorMapper.toFrequencyLimit(cursor);
    }

    @NonNull
    @Override
    public final ContentValues toWhereValues(FrequencyLimit item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("adid", item.adId);
        contentValues.put("scope_package_name", item.scopePackageName);
        return contentValues;
    }

    /**
     * Only the limits: the running counts stay as stored when a record is saved again.
     */
    @NonNull
    @Override
    public final ContentValues toUpdateValues(FrequencyLimit item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("freq_scope", item.freqScope);
        contentValues.put("daily_freq", item.dailyFreq);
        contentValues.put("total_freq", item.totalFreq);
        return contentValues;
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(FrequencyLimit item) {
        // A full row for an insert: the key, the limits, and then the running counts that
        // toUpdateValues leaves out.
        ContentValues contentValues = toWhereValues(item);
        contentValues.putAll(toUpdateValues(item));
        contentValues.put("daily_freq_count", item.dailyFreqCount);
        contentValues.put("daily_freq_time", item.dailyFreqTime);
        contentValues.put("total_freq_count", item.totalFreqCount);
        return contentValues;
    }

    /**
     * Matches on adid only, so every row for the ad is deleted, whatever its scope package.
     */
    @Override
    public final void deleteById(Long id) {
        deleteWhere("adid = ?", new String[]{String.valueOf(id)});
    }
}
