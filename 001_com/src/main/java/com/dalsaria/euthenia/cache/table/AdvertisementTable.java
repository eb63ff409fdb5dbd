/*
 * Maps AdInfo objects to the advertisement table for AbstractDao, keyed by adid. toWhereValues
 * selects the row by adid, toUpdateValues rewrites every other column, and toContentValues writes
 * the full row on insert. fromCursor leaves row reading to CursorMapper. clear removes rows whose
 * close_date has passed, judged by the device clock at the moment it runs.
 */
package com.dalsaria.euthenia.cache.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.b.b.b.dao.AbstractDao;
import com.dalsaria.euthenia.b.b.b.dao.SessionDao;
import com.dalsaria.euthenia.model.AdInfo;
import com.dalsaria.euthenia.cursor.CursorMapper;

public class AdvertisementTable extends AbstractDao<AdInfo> implements SessionDao{

    private static final String TAG = AdvertisementTable.class.getSimpleName();

    /**
     * Created through CacheRegistry in this package; being protected, it cannot be called from
     * other packages except by a subclass.
     */
    protected AdvertisementTable() {}

    @NonNull
    @Override
    public final String getTableName() {
        return "advertisement";
    }

    @Override
    public final void clear() {
        // Errors from deleteWhere are swallowed here, so a failed cleanup leaves the rows in place
        // and the caller is not told.
        try {
            // The current time is concatenated into the SQL text, so the argument array is null.
            // The test is strict: with now = 1000, close_date 999 is deleted and 1000 stays, and a
            // NULL close_date never compares true, so such rows are kept. The comparison only
            // makes sense if close_date holds epoch milliseconds.
            String whereClause = "close_date < " + System.currentTimeMillis();
            deleteWhere(whereClause, null);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final AdInfo fromCursor(Cursor cursor) {
        return CursorMapper.toAdInfo(cursor);
    }

    @Nullable
    @Override
    public final ContentValues toWhereValues(AdInfo adInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("adid", adInfo.adId);
        return contentValues;
    }

    @NonNull
    @Override
    public final ContentValues toUpdateValues(AdInfo advertisement) {
        // Writes every field except adid; toContentValues is this same list with adid first, and the
        // two must change together.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ad_type", advertisement.adType);
        contentValues.put("clickable", advertisement.clickable);
        contentValues.put("click_params", advertisement.clickParams);
        contentValues.put("open_date", advertisement.openDate);
        contentValues.put("close_date", advertisement.closeDate);
        contentValues.put("seconds", advertisement.seconds);
        contentValues.put("settlement", advertisement.settlement);
        contentValues.put("skip_time", advertisement.skipTime);
        contentValues.put("is_show_ad", advertisement.showAd);
        contentValues.put("url", advertisement.url);
        // ad_position is read through a getter rather than a field, unlike the other columns;
        // toContentValues makes the same call.
        contentValues.put("ad_position", advertisement.getAdPosition());
        return contentValues;
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(AdInfo advertisement) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("adid", advertisement.adId);
        contentValues.put("ad_type", advertisement.adType);
        contentValues.put("clickable", advertisement.clickable);
        contentValues.put("click_params", advertisement.clickParams);
        contentValues.put("open_date", advertisement.openDate);
        contentValues.put("close_date", advertisement.closeDate);
        contentValues.put("seconds", advertisement.seconds);
        contentValues.put("settlement", advertisement.settlement);
        contentValues.put("skip_time", advertisement.skipTime);
        contentValues.put("is_show_ad", advertisement.showAd);
        contentValues.put("url", advertisement.url);
        contentValues.put("ad_position", advertisement.getAdPosition());
        return contentValues;
    }
}
