/*
 * Maps AdContent objects to and from rows of the ad_content table for the shared AbstractDao code.
 * getTableName names the table, fromCursor hands row reading to CursorMapper, and toWhereValues
 * picks a row by uuid. The two value builders produce the columns written on update and on insert.
 * deleteById is the only query of its own, and it matches on the adid column, not uuid.
 */
package com.dalsaria.euthenia.cache.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.b.b.b.dao.AbstractDao;
import com.dalsaria.euthenia.b.b.b.dao.EventDao;
import com.dalsaria.euthenia.model.AdContent;
import com.dalsaria.euthenia.cursor.CursorMapper;

/**
 * Table mapping for the "ad_content" rows backed by AdContent, keyed by uuid.
 */
public class AdContentTable extends AbstractDao<AdContent> implements EventDao{

    private static final String TAG = AdContentTable.class.getSimpleName();

    /**
     * Protected, so CacheRegistry in this package can build the table; other packages can reach it
     * only through a subclass.
     */
    protected AdContentTable() {}

    @NonNull
    @Override
    public final String getTableName() {
        return "ad_content";
    }

    @Override
    public final void deleteById(long id) {
        try {
            // The id is bound through the ? placeholder as its decimal text, and every row with
            // that adid is removed, not a single uuid. Any Throwable from deleteWhere is caught
            // and dropped, so the caller gets no sign of failure.
            String whereClause = "adid = ?";
            deleteWhere(whereClause, new String[]{String.valueOf(id)});
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final AdContent fromCursor(Cursor cursor) {
        return CursorMapper.toAdMedia(cursor);
    }

    @Nullable
    @Override
    public final ContentValues toWhereValues(AdContent adContent) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uuid", adContent.uuid);
        return contentValues;
    }

    @NonNull
    @Override
    public final ContentValues toUpdateValues(AdContent adContent) {
        // Column set without uuid; toContentValues repeats these four puts plus uuid, so a new column
        // must be added to both methods.
        ContentValues contentValues = new ContentValues();
        contentValues.put("adid", adContent.adId);
        contentValues.put("ad_media_url", adContent.mediaUrl);
        contentValues.put("ad_type", adContent.adType);
        contentValues.put("md5", adContent.md5);
        return contentValues;
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(AdContent adContent) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uuid", adContent.uuid);
        contentValues.put("adid", adContent.adId);
        contentValues.put("ad_media_url", adContent.mediaUrl);
        contentValues.put("ad_type", adContent.adType);
        contentValues.put("md5", adContent.md5);
        return contentValues;
    }
}
