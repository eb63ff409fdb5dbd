/*
 * Maps Advertisement objects to the advertisement table for TableDao, keyed by adid, and
 * implements AdRecordDao. clearAll removes advertisements whose close_date has passed.
 * deleteBefore deletes nothing: it looks up the ad position of the advertisement tied to a
 * placement. Both methods log failures instead of throwing them, and deleteBefore falls back to
 * the splash position id.
 */
package com.dalsaria.euthenia.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.core.data.dao.AdRecordDao;
import com.dalsaria.euthenia.provider.core.data.dao.TableDao;
import com.dalsaria.euthenia.provider.ad.model.Advertisement;
import com.dalsaria.euthenia.provider.cursor.DbCursorUtils;
import com.dalsaria.euthenia.util.Logger;

public class AdvertisementDao extends TableDao<Advertisement> implements AdRecordDao {
    private static final String TAG = AdvertisementDao.class.getSimpleName();

    protected AdvertisementDao() {
    }

    @Override
    protected
    @NonNull
    String getTableName() {
        return "advertisement";
    }

    @NonNull
    @Override
    protected ContentValues toContentValues(Advertisement adRecord) {
        // Several columns written here are read by AdPlacementDao's queryByPosition joins, namely
        // adid, ad_position, open_date and close_date.
        ContentValues values = new ContentValues();
        values.put("adid", adRecord.getAdId());
        values.put("ad_type", adRecord.getAdType());
        values.put("clickable", adRecord.getClickable());
        values.put("click_params", adRecord.getClickParams());
        values.put("is_fullscreen", adRecord.getFullscreen());
        values.put("open_date", adRecord.getOpenDate());
        values.put("close_date", adRecord.getCloseDate());
        values.put("seconds", adRecord.getSeconds());
        values.put("settlement", adRecord.getSettlement());
        values.put("skip_time", adRecord.getSkipTime());
        values.put("is_show_ad", adRecord.getShowAd());
        values.put("url", adRecord.getUrl());
        values.put("ad_position", adRecord.getAdPosition());
        values.put("ad_from", adRecord.getAdFrom());
        return values;
    }

    @NonNull
    @Override
    protected ContentValues toUpdateValues(Advertisement adRecord) {
        // These are all the toContentValues columns except adid, which toKeyValues carries alone.
        ContentValues values = new ContentValues();
        values.put("ad_type", adRecord.getAdType());
        values.put("clickable", adRecord.getClickable());
        values.put("click_params", adRecord.getClickParams());
        values.put("is_fullscreen", adRecord.getFullscreen());
        values.put("open_date", adRecord.getOpenDate());
        values.put("close_date", adRecord.getCloseDate());
        values.put("seconds", adRecord.getSeconds());
        values.put("settlement", adRecord.getSettlement());
        values.put("skip_time", adRecord.getSkipTime());
        values.put("is_show_ad", adRecord.getShowAd());
        values.put("url", adRecord.getUrl());
        values.put("ad_position", adRecord.getAdPosition());
        values.put("ad_from", adRecord.getAdFrom());
        return values;
    }

    @Nullable
    @Override
    protected ContentValues toKeyValues(Advertisement record) {
        ContentValues values = new ContentValues();
        values.put("adid", record.getAdId());
        return values;
    }

    @Override
    protected Advertisement fromCursor(Cursor cursor) {
        return DbCursorUtils.mapDisplayRecord(cursor);
    }

    @Override
    public void clearAll() {
        // Compares close_date with the current millisecond time, which is concatenated into the
        // SQL. The null argument array means no placeholders are bound.
        String where = "close_date < " + System.currentTimeMillis();
        try {
            deleteWhere(where, (String[]) null);
        } catch (Throwable t) {
            Logger.error(TAG, t);
        }
    }

    @Override
    public int deleteBefore(long placementId) {
        // The placement is on the left side of the join, so a placement with no advertisement
        // still yields a row whose ad columns are null. Only the first row is read.
        String sql = "select ad.* \n"
                + "from ad_placement as ap \n"
                + "left join advertisement as ad \n"
                + "on \n"
                + "        ad.adid = ap.adid \n"
                + "where \n"
                + "    ap.placement_id = ?";
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, new String[]{
                    String.valueOf(placementId)
            });
            if (null != cursor && cursor.moveToFirst()) {
                Advertisement advertisement = DbCursorUtils.mapDisplayRecord(cursor);
                // Returns the joined advertisement's ad_position; for placement 42 whose
                // advertisement has position 3, the result is 3. A null mapping, no matching
                // placement, a null cursor or any thrown error all end at the splash position id
                // instead.
                return null == advertisement ? AdPosition.SPLASH.getId() : advertisement.getAdPosition();
            }
        } catch (Throwable t) {
            Logger.error(TAG, t);
        } finally {
            // The cursor is closed here whether the method returns from the try block or falls
            // through.
            if (null != cursor) {
                cursor.close();
            }
        }
        return AdPosition.SPLASH.getId();
    }

}
