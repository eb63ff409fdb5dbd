/*
 * Maps TransmitRequestEntity objects to the transmit_request table for AbstractDao. Rows are
 * matched by uuid, toUpdateValues rewrites the nine other columns, toContentValues writes all ten
 * on insert, and CursorMapper rebuilds entities from rows. flush removes requests whose close_date
 * is before the current time, the same rule AdvertisementTable uses in clear.
 */
package com.dalsaria.euthenia.cache.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.b.b.b.dao.AbstractDao;
import com.dalsaria.euthenia.b.b.b.dao.FlushDao;
import com.dalsaria.euthenia.model.TransmitRequestEntity;
import com.dalsaria.euthenia.cursor.CursorMapper;

public class TransmitRequestTable extends AbstractDao<TransmitRequestEntity> implements FlushDao{

    private static final String TAG = TransmitRequestTable.class.getSimpleName();

    /**
     * Protected so that CacheRegistry, in this package, can construct the table behind the
     * FlushDao interface.
     */
    protected TransmitRequestTable() {}

    @NonNull
    @Override
    public final String getTableName() {
        return "transmit_request";
    }

    @Override
    public final TransmitRequestEntity fromCursor(Cursor cursor) {
        return CursorMapper.toTriggerRecord(cursor);
    }

    @Nullable
    @Override
    public final ContentValues toWhereValues(TransmitRequestEntity transmitRequestEntity) {
        ContentValues contentValues = new ContentValues();
        // toUpdateValues leaves uuid out, so an update matched on these values keeps the row's
        // uuid. The method never returns null here.
        contentValues.put("uuid", transmitRequestEntity.uuid);
        return contentValues;
    }

    @NonNull
    @Override
    public final ContentValues toUpdateValues(TransmitRequestEntity transmitRequestEntity) {
        // Nine columns without uuid; toContentValues is the same list with uuid prepended and must be
        // kept matching.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ad_key", transmitRequestEntity.adKey);
        contentValues.put("app_version", transmitRequestEntity.appVersion);
        contentValues.put("display_time", transmitRequestEntity.displayTime);
        contentValues.put("placement_id", transmitRequestEntity.placementId);
        contentValues.put("retry_count", transmitRequestEntity.retryCount);
        contentValues.put("package_name", transmitRequestEntity.packageName);
        // ContentValues picks the put overload from each field's Java type, so changing a field's
        // type changes the kind of value handed to the database.
        contentValues.put("is_triggered", transmitRequestEntity.isTriggered);
        contentValues.put("result_url", transmitRequestEntity.resultUrl);
        contentValues.put("close_date", transmitRequestEntity.closeDate);
        return contentValues;
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(TransmitRequestEntity transmitRequestEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uuid", transmitRequestEntity.uuid);
        contentValues.put("ad_key", transmitRequestEntity.adKey);
        contentValues.put("app_version", transmitRequestEntity.appVersion);
        contentValues.put("display_time", transmitRequestEntity.displayTime);
        contentValues.put("placement_id", transmitRequestEntity.placementId);
        contentValues.put("retry_count", transmitRequestEntity.retryCount);
        contentValues.put("package_name", transmitRequestEntity.packageName);
        contentValues.put("is_triggered", transmitRequestEntity.isTriggered);
        contentValues.put("result_url", transmitRequestEntity.resultUrl);
        contentValues.put("close_date", transmitRequestEntity.closeDate);
        return contentValues;
    }

    @Override
    public final void flush() {
        try {
            // Rows whose close_date is strictly less than System.currentTimeMillis() are removed.
            // At now = 5000, close_date 4999 goes and 5000 stays, and a NULL close_date never
            // matches. The time is pasted into the SQL, so the argument array is null. Any
            // Throwable is swallowed, which leaves the rows in place with no signal to the caller.
            String whereClause = "close_date < " + System.currentTimeMillis();
            deleteWhere(whereClause, null);
        } catch (Throwable ignored) {
        }
    }
}
