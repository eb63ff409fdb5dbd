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
 * Table mapping for the "ad_content" rows; each hook casts its Object argument to AdContent, so
 * any other type fails with ClassCastException.
 */
public class AdContentTable extends AbstractDao<AdContent> implements EventDao{

    private static final String TAG2 = AdContentTable.class.getSimpleName();

    protected AdContentTable() {}

    @NonNull
    @Override
    public final String getTableName() {
        return "ad_content";
    }

    @Override
    public final void deleteById(long id) {
        try {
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
    public final ContentValues toWhereValues(AdContent item) {
        AdContent adContent = (AdContent) item;
        ContentValues contentValues = new ContentValues();
        contentValues.put("uuid", adContent.uuid);
        return contentValues;
    }

    @NonNull
    @Override
    public final ContentValues toUpdateValues(AdContent item) {
        // Column set without uuid; toContentValues repeats these four puts plus uuid, so a new column
        // must be added to both methods.
        AdContent adContent = (AdContent) item;
        ContentValues contentValues = new ContentValues();
        contentValues.put("adid", adContent.adId);
        contentValues.put("ad_media_url", adContent.mediaUrl);
        contentValues.put("ad_type", adContent.adType);
        contentValues.put("md5", adContent.md5);
        return contentValues;
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(AdContent item) {
        AdContent adContent = (AdContent) item;
        ContentValues contentValues = new ContentValues();
        contentValues.put("uuid", adContent.uuid);
        contentValues.put("adid", adContent.adId);
        contentValues.put("ad_media_url", adContent.mediaUrl);
        contentValues.put("ad_type", adContent.adType);
        contentValues.put("md5", adContent.md5);
        return contentValues;
    }
}
