/*
 * Maps AdLocation objects to and from the location table, with rows read back through
 * DbCursorUtils.
 */
package com.dalsaria.euthenia.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.cursor.DbCursorUtils;
import com.dalsaria.euthenia.provider.core.data.dao.TableDao;
import com.dalsaria.euthenia.provider.core.data.dao.DataDao;
import com.dalsaria.euthenia.provider.ad.model.AdLocation;

public class LocationDao extends TableDao<AdLocation> implements DataDao {
    @Override
    @NonNull
    protected String getTableName() {
        return "location";
    }

    /**
     * Insert and update write the same two coordinate columns.
     */
    @NonNull
    protected ContentValues toContentValues(AdLocation location) {
        ContentValues v = new ContentValues();
        v.put("location_lat", location.getLat());
        v.put("location_lng", location.getLng());
        return v;
    }

    @NonNull
    protected ContentValues toUpdateValues(AdLocation location) {
        ContentValues v = new ContentValues();
        v.put("location_lat", location.getLat());
        v.put("location_lng", location.getLng());
        return v;
    }

    /**
     * Rows are identified by id alone, yet neither the insert nor the update mapping writes id, so
     * these mappings never set it.
     */
    @Nullable
    protected ContentValues toKeyValues(AdLocation location) {
        ContentValues v = new ContentValues();
        v.put("id", location.getId());
        return v;
    }

    protected AdLocation fromCursor(Cursor cursor) {
        return DbCursorUtils.mapLocationRecord(cursor);
    }

}
