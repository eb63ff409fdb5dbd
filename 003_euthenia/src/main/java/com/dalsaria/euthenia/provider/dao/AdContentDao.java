/*
 * Maps AdContent objects to and from rows of the ad_content table for a shared TableDao base, and
 * implements AdEntryDao's two write operations. The three to*Values methods supply the column sets
 * for inserts, updates and keys, while fromCursor hands row decoding to DbCursorUtils. deleteById
 * first purges expired rows along with their cached videos, then removes the rows for one adid,
 * and updateUrls rewrites one column by uuid. Both public methods log failures rather than
 * throwing them.
 */
package com.dalsaria.euthenia.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.core.data.dao.AdEntryDao;
import com.dalsaria.euthenia.provider.core.data.dao.TableDao;
import com.dalsaria.euthenia.provider.ad.model.AdContent;
import com.dalsaria.euthenia.provider.cursor.DbCursorUtils;
import com.dalsaria.euthenia.provider.core.video.VideoCache;
import com.dalsaria.euthenia.util.Logger;

import java.util.List;

public class AdContentDao extends TableDao<AdContent> implements AdEntryDao {
    private static final String TAG = AdContentDao.class.getSimpleName();

    protected AdContentDao() {
    }

    @Override
    protected
    @NonNull
    String getTableName() {
        return "ad_content";
    }

    @Override
    protected
    @NonNull
    ContentValues toContentValues(AdContent bo) {
        ContentValues values = new ContentValues();
        values.put("uuid", bo.getUuid());
        values.put("adid", bo.getAdId());
        values.put("ad_media_url", bo.getAdMediaUrl());
        values.put("convermd5", bo.getConverMd5());
        values.put("converurl", bo.getConverUrl());
        values.put("m3u8url", bo.getM3u8Url());
        values.put("ad_type", bo.getAdType());
        values.put("md5", bo.getMd5());
        values.put("closetime", bo.getCloseTime());
        values.put("materialbyte", bo.getFileLength());
        return values;
    }

    @Override
    protected
    @NonNull
    ContentValues toUpdateValues(AdContent bo) {
        // These are the same columns as toContentValues except uuid, which appears only in
        // toKeyValues.
        ContentValues values = new ContentValues();
        values.put("adid", bo.getAdId());
        values.put("ad_media_url", bo.getAdMediaUrl());
        values.put("ad_type", bo.getAdType());
        values.put("md5", bo.getMd5());
        values.put("m3u8url", bo.getM3u8Url());
        values.put("convermd5", bo.getConverMd5());
        values.put("converurl", bo.getConverUrl());
        values.put("closetime", bo.getCloseTime());
        values.put("materialbyte", bo.getFileLength());
        return values;
    }

    @Override
    protected
    @Nullable
    ContentValues toKeyValues(AdContent bo) {
        // uuid is the only column put here, so rows are matched on it alone.
        ContentValues values = new ContentValues();
        values.put("uuid", bo.getUuid());
        return values;
    }

    @Override
    protected
    @Nullable
    AdContent fromCursor(Cursor cursor) {
        return DbCursorUtils.mapMaterialRecord(cursor);
    }

    @Override
    public void deleteById(long adId) {
        // A row is expired when its closetime is below the current millisecond clock. The time is
        // concatenated into the SQL rather than bound as an argument.
        String where = "closetime < " + System.currentTimeMillis();
        //缓存删除
        try {
            // Each expired row's cached video is removed by its md5 before deleteAll deletes the
            // rows.
            List<AdContent> result = query(null, where, null, null);
            for (int i = 0; result.size() > i; i++) {
                VideoCache.deleteCache(result.get(i).getMd5());
            }
            deleteAll(result);
        } catch (Throwable t) {
            Logger.error(TAG, t);
        }
        //删除
        where = "adid = ?";
        String[] args = new String[]{
                String.valueOf(adId)
        };
        try {
            deleteWhere(where, args);
        } catch (Throwable t) {
            Logger.error(TAG, t);
        }
    }

    @Override
    public void updateUrls(String localUrl, String networkUrl) {
        try {
            ContentValues values = new ContentValues();
            // Stores networkUrl in the file_md5 column of rows whose uuid equals localUrl. Errors
            // go to the log, and no row count is returned.
            values.put("file_md5", networkUrl);
            updateRows(getTableName(), values, "uuid = ?", new String[]{localUrl});
        } catch (Throwable throwable) {
            Logger.error(TAG, throwable);
        }
    }
}
