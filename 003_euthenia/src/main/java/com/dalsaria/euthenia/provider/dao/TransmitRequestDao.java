/*
 * Stores TransmitRequest records in transmit_request, one row per uuid, holding the ad key,
 * display time, retry count, result URL, frequency settings and a close date. Inserts and updates
 * go through the base TableDao using these mappings, and clearAll prunes rows by close_date.
 */
package com.dalsaria.euthenia.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.cursor.DbCursorUtils;
import com.dalsaria.euthenia.provider.core.data.dao.TableDao;
import com.dalsaria.euthenia.provider.core.data.dao.ResultDao;
import com.dalsaria.euthenia.provider.ad.model.TransmitRequest;
import com.dalsaria.euthenia.util.Logger;

public class TransmitRequestDao extends TableDao<TransmitRequest> implements ResultDao {
    private static final String TAG = TransmitRequestDao.class.getSimpleName();

    protected TransmitRequestDao() {
        super();
    }

    @Override
    @NonNull
    protected String getTableName() {
        return "transmit_request";
    }

    /**
     * Each getter feeds the column of the same name, the pairing mapShowRecord reads back; the
     * update mapping repeats it.
     */
    @NonNull
    protected ContentValues toContentValues(TransmitRequest transmitRequest) {
        ContentValues v = new ContentValues();
        v.put("uuid", transmitRequest.getUuid());
        v.put("ad_key", transmitRequest.getAdKey());
        v.put("app_version", transmitRequest.getAppVersion());
        v.put("display_time", transmitRequest.getDisplayTime());
        v.put("duration", transmitRequest.getDuration());
        v.put("placement_id", transmitRequest.getPlacementId());
        v.put("retry_count", transmitRequest.getRetryCount());
        v.put("package_name", transmitRequest.getPackageName());
        v.put("is_triggered", transmitRequest.getIsTriggered());
        v.put("result_url", transmitRequest.getResultUrl());
        v.put("close_date", transmitRequest.getCloseDate());
        v.put("ad_from", transmitRequest.getAdFrom());
        v.put("freq_type", transmitRequest.getFreqType());
        v.put("daily_freq", transmitRequest.getDailyFreq());
        v.put("total_freq", transmitRequest.getTotalFreq());
        v.put("ad_position", transmitRequest.getAdPosition());
        v.put("ad_sign", transmitRequest.getAdSign());
        v.put("ad_id", transmitRequest.getAdId());
        return v;
    }

    /**
     * Identical to the insert mapping except that uuid is left out, so an update rewrites every
     * other column but never the key. A column added to insert but not here would never change
     * after the first write.
     */
    @NonNull
    protected ContentValues toUpdateValues(TransmitRequest transmitRequest) {
        ContentValues v = new ContentValues();
        v.put("ad_key", transmitRequest.getAdKey());
        v.put("app_version", transmitRequest.getAppVersion());
        v.put("display_time", transmitRequest.getDisplayTime());
        v.put("duration", transmitRequest.getDuration());
        v.put("placement_id", transmitRequest.getPlacementId());
        v.put("retry_count", transmitRequest.getRetryCount());
        v.put("package_name", transmitRequest.getPackageName());
        v.put("is_triggered", transmitRequest.getIsTriggered());
        v.put("result_url", transmitRequest.getResultUrl());
        v.put("close_date", transmitRequest.getCloseDate());
        v.put("ad_from", transmitRequest.getAdFrom());
        v.put("freq_type", transmitRequest.getFreqType());
        v.put("daily_freq", transmitRequest.getDailyFreq());
        v.put("total_freq", transmitRequest.getTotalFreq());
        v.put("ad_position", transmitRequest.getAdPosition());
        v.put("ad_sign", transmitRequest.getAdSign());
        v.put("ad_id", transmitRequest.getAdId());
        return v;
    }

    /**
     * uuid alone identifies the row.
     */
    @Nullable
    protected ContentValues toKeyValues(TransmitRequest transmitRequest) {
        ContentValues v = new ContentValues();
        v.put("uuid", transmitRequest.getUuid());
        return v;
    }

    protected TransmitRequest fromCursor(Cursor cursor) {
        return DbCursorUtils.mapShowRecord(cursor);
    }

    // removes the rows whose close date has already passed
    @Override
    public void clearAll() {
        // The cutoff is the current time in milliseconds, written straight into the clause, so
        // close_date must be stored in the same unit. The comparison is strict, so a row closing
        // at exactly this instant stays, and rows with a null close_date never match and are kept.
        String w = "close_date < " + System.currentTimeMillis();
        try {
            // No selection arguments are needed because the cutoff is already in the clause.
            deleteWhere(w, (String[]) null);
        } catch (Throwable t) {
            // Failures are logged and swallowed, so callers cannot tell whether anything was
            // pruned.
            Logger.logError(TAG, t);
        }
    }

}
