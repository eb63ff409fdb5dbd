/*
 * Converts rows from Android SQLite cursors into ad model objects, and also holds helpers to close
 * cursors, delete the database file and make random ids. Each to* method reads only the row the
 * cursor is already on; none of them calls a move method, so the caller must position the cursor
 * first and close it afterwards, for example with closeQuietly. Each column is looked up by name,
 * so a query that selects only some columns still maps, and the fields it lacks keep whatever the
 * model's constructor set. A SQL NULL becomes a Java null, so the model fields must accept null.
 */
package com.dalsaria.euthenia.cursor;

import android.database.Cursor;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.b.b.b.database.DatabaseHolder;
import com.dalsaria.euthenia.model.AdContent;
import com.dalsaria.euthenia.model.AdInfo;
import com.dalsaria.euthenia.model.AdShowRecord;
import com.dalsaria.euthenia.model.ClickTrack;
import com.dalsaria.euthenia.model.FrequencyLimit;
import com.dalsaria.euthenia.model.MonitorCacheEntity;
import com.dalsaria.euthenia.model.TransmitRequestEntity;

import java.io.File;
import java.util.UUID;

/**
 * Stateless static helper class, so it can be called from any thread without shared state of its
 * own; the cursor itself must not be shared mid-read.
 */
public final class CursorMapper {

    private static final String TAG = CursorMapper.class.getSimpleName();

    /**
     * The private constructor keeps the helper from being instantiated.
     */
    private CursorMapper() {
    }

    /**
     * 关闭游标
     *
     * @param cursor 游标数据
     */
    public static void closeQuietly(Cursor cursor) {
        // Null and already-closed cursors are skipped, and any Throwable from close is swallowed,
        // so it can sit in a finally block without hiding the original exception.
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable t) {
            // closing failures are ignored
        }
    }

    /**
     * 删除数据库
     *
     * @param message 错误信息
     */
    public static void deleteDatabase(@Nullable String message) {
        // Deletes the file at the path of the database held by DatabaseHolder; if the file is
        // already gone, nothing happens and no exception is thrown.
        File file = new File(DatabaseHolder.getInstance().database.getPath());
        // A failed delete is raised as ProviderException carrying the caller's message; a null
        // message is concatenated as the text "null".
        if (file.exists() && !file.delete()) {
            throw new ProviderException("Self Destructive database (file::delete) failed! message: " + message);
        }
    }

    /**
     * Returns a random version 4 UUID in its 36-character hyphenated text form, for example one
     * shaped like 8-4-4-4-12 hex digits.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Maps the current row to an AdShowRecord, or returns null when the cursor is null or has no
     * rows.
     */
    @Nullable
    public static AdShowRecord toAdShowRecord(@Nullable Cursor cursor) {
        // getCount only proves the result set is non-empty; it does not check that the cursor is
        // on a valid row.
        if (cursor != null && cursor.getCount() > 0) {
            AdShowRecord o = new AdShowRecord();

            int column;
            // getColumnIndex returns -1 for a column the query did not select, and that field is
            // then left unchanged rather than set to null.
            column = cursor.getColumnIndex("from_package_name");
            if (-1 != column)
                o.fromPackageName = !cursor.isNull(column) ? cursor.getString(column) : null;

            column = cursor.getColumnIndex("adid");
            if (-1 != column)
                o.adId = !cursor.isNull(column) ? cursor.getLong(column) : null;

            column = cursor.getColumnIndex("freq_scope");
            // The value passes through setFreqScope instead of a direct field write, so whatever
            // that setter does also applies to a null value.
            if (-1 != column)
                o.setFreqScope(!cursor.isNull(column) ? cursor.getInt(column) : null);

            column = cursor.getColumnIndex("p_time");
            if (-1 != column)
                o.pTime = !cursor.isNull(column) ? cursor.getLong(column) : null;

            column = cursor.getColumnIndex("placement_id");
            if (-1 != column)
                o.placementId = !cursor.isNull(column) ? cursor.getLong(column) : null;

            column = cursor.getColumnIndex("scope_package_name");
            if (-1 != column)
                o.scopePackageName = !cursor.isNull(column) ? cursor.getString(column) : null;

            column = cursor.getColumnIndex("ad_key");
            // Unlike the other columns here, ad_key is read with getString directly, without an
            // isNull check first.
            if (-1 != column)
                o.adKey = cursor.getString(column);
            return o;
        }
        return null;
    }

    /**
     * Maps the current row to an AdInfo. For example, a row with adid NULL and ad_type 2 gives
     * adId null and adType 2. Integer-like flags such as clickable and is_show_ad stay as the raw
     * stored int and are not turned into booleans.
     */
    @Nullable
    public static AdInfo toAdInfo(@Nullable Cursor cursor) {
        // An empty cursor gives null, so callers cannot tell "no rows" from "null cursor" by the
        // result.
        if (cursor != null && cursor.getCount() > 0) {
            AdInfo o = new AdInfo();

            int column;
            column = cursor.getColumnIndex("adid");
            if (-1 != column) o.adId = !cursor.isNull(column) ? cursor.getLong(column) : null;

            column = cursor.getColumnIndex("ad_type");
            if (-1 != column) o.adType = !cursor.isNull(column) ? cursor.getInt(column) : null;

            column = cursor.getColumnIndex("click_params");
            if (-1 != column)
                o.clickParams = !cursor.isNull(column) ? cursor.getString(column) : null;

            column = cursor.getColumnIndex("clickable");
            if (-1 != column) o.clickable = !cursor.isNull(column) ? cursor.getInt(column) : null;

            column = cursor.getColumnIndex("close_date");
            if (-1 != column) o.closeDate = !cursor.isNull(column) ? cursor.getLong(column) : null;

            column = cursor.getColumnIndex("open_date");
            if (-1 != column) o.openDate = !cursor.isNull(column) ? cursor.getLong(column) : null;

            column = cursor.getColumnIndex("seconds");
            if (-1 != column) o.seconds = !cursor.isNull(column) ? cursor.getInt(column) : null;

            column = cursor.getColumnIndex("settlement");
            if (-1 != column)
                o.settlement = !cursor.isNull(column) ? cursor.getString(column) : null;

            column = cursor.getColumnIndex("is_show_ad");
            if (-1 != column) o.showAd = !cursor.isNull(column) ? cursor.getInt(column) : null;

            column = cursor.getColumnIndex("skip_time");
            if (-1 != column) o.skipTime = !cursor.isNull(column) ? cursor.getInt(column) : null;

            column = cursor.getColumnIndex("url");
            if (-1 != column) o.url = !cursor.isNull(column) ? cursor.getString(column) : null;


            column = cursor.getColumnIndex("ad_position");
            if (-1 != column)
                o.adPosition = !cursor.isNull(column) ? cursor.getInt(column) : null;

            return o;
        }
        return null;
    }

    /**
     * Maps the current row to an AdContent, but only if it has a non-null uuid; otherwise it
     * returns null even when the cursor has rows.
     */
    @Nullable
    public static AdContent toAdMedia(@Nullable Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            int column = cursor.getColumnIndex("uuid");
            // The uuid check comes before the object is created, so a row without an id never
            // yields a partly filled AdContent.
            if (-1 != column && !cursor.isNull(column)) {
                AdContent o = new AdContent();
                o.uuid = cursor.getString(column);

                column = cursor.getColumnIndex("adid");
                if (-1 != column) o.adId = !cursor.isNull(column) ? cursor.getLong(column) : null;

                column = cursor.getColumnIndex("ad_media_url");
                if (-1 != column)
                    o.mediaUrl = !cursor.isNull(column) ? cursor.getString(column) : null;

                column = cursor.getColumnIndex("ad_type");
                if (-1 != column) o.adType = !cursor.isNull(column) ? cursor.getInt(column) : null;

                column = cursor.getColumnIndex("md5");
                if (-1 != column) o.md5 = !cursor.isNull(column) ? cursor.getString(column) : null;

                return o;
            }
        }
        return null;
    }

    /**
     * Maps the current row to a FrequencyLimit, holding the daily and total limits next to their
     * counters and the daily timestamp. It returns null only for a null or empty cursor.
     */
    @Nullable
    public static FrequencyLimit toFrequencyLimit(@Nullable Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            FrequencyLimit o = new FrequencyLimit();

            int column;
            column = cursor.getColumnIndex("scope_package_name");
            if (-1 != column)
                o.scopePackageName = !cursor.isNull(column) ? cursor.getString(column) : null;

            column = cursor.getColumnIndex("adid");
            if (-1 != column) o.adId = !cursor.isNull(column) ? cursor.getLong(column) : null;

            column = cursor.getColumnIndex("daily_freq");
            if (-1 != column) o.dailyFreq = !cursor.isNull(column) ? cursor.getInt(column) : null;

            column = cursor.getColumnIndex("daily_freq_count");
            if (-1 != column)
                o.dailyFreqCount = !cursor.isNull(column) ? cursor.getInt(column) : null;

            column = cursor.getColumnIndex("daily_freq_time");
            if (-1 != column)
                o.dailyFreqTime = !cursor.isNull(column) ? cursor.getLong(column) : null;

            column = cursor.getColumnIndex("freq_scope");
            // freq_scope goes through the setter here as well, the same as in toAdShowRecord.
            if (-1 != column)
                o.setFreqScope(!cursor.isNull(column) ? cursor.getInt(column) : null);

            column = cursor.getColumnIndex("total_freq");
            if (-1 != column) o.totalFreq = !cursor.isNull(column) ? cursor.getInt(column) : null;

            column = cursor.getColumnIndex("total_freq_count");
            if (-1 != column)
                o.totalFreqCount = !cursor.isNull(column) ? cursor.getInt(column) : null;
            return o;
        }
        return null;
    }

    /**
     * Maps the current row to a ClickTrack keyed by uuid. A missing or NULL uuid column makes it
     * return null.
     */
    @Nullable
    public static ClickTrack toClickTrack(@Nullable Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            int column = cursor.getColumnIndex("uuid");
            // Both the column being absent (-1) and a SQL NULL value reject the row.
            if (-1 != column && !cursor.isNull(column)) {
                ClickTrack o = new ClickTrack();
                o.uuid = cursor.getString(column);

                column = cursor.getColumnIndex("click_url");
                if (-1 != column)
                    o.clickUrl = !cursor.isNull(column) ? cursor.getString(column) : null;

                column = cursor.getColumnIndex("placement_id");
                if (-1 != column)
                    o.placementId = !cursor.isNull(column) ? cursor.getLong(column) : null;

                column = cursor.getColumnIndex("view_url");
                if (-1 != column)
                    o.viewUrl = !cursor.isNull(column) ? cursor.getString(column) : null;


                return o;
            }
        }
        return null;
    }

    /**
     * Maps the current row to a MonitorCacheEntity. retry_count is copied as stored and is not
     * changed here; any retry limit is applied elsewhere.
     */
    @Nullable
    public static MonitorCacheEntity toMonitorRecord(@Nullable Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            // The uuid is required in the same way as in the other uuid-keyed mappers; without it
            // the method returns null.
            int column = cursor.getColumnIndex("uuid");
            if (-1 != column && !cursor.isNull(column)) {
                MonitorCacheEntity o = new MonitorCacheEntity();
                o.uuid = cursor.getString(column);

                column = cursor.getColumnIndex("monitor");
                if (-1 != column)
                    o.monitor = !cursor.isNull(column) ? cursor.getString(column) : null;

                column = cursor.getColumnIndex("placement_id");
                if (-1 != column)
                    o.placementId = !cursor.isNull(column) ? cursor.getLong(column) : null;

                column = cursor.getColumnIndex("retry_count");
                if (-1 != column)
                    o.retryCount = !cursor.isNull(column) ? cursor.getInt(column) : null;

                column = cursor.getColumnIndex("package_name");
                if (-1 != column)
                    o.packageName = !cursor.isNull(column) ? cursor.getString(column) : null;

                return o;
            }
        }
        return null;
    }

    /**
     * Maps the current row to a TransmitRequestEntity, again only when uuid is present and
     * non-null. is_triggered is kept as the stored integer.
     */
    @Nullable
    public static TransmitRequestEntity toTriggerRecord(@Nullable Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            // The uuid gate means a row whose uuid is NULL but whose other columns are filled is
            // still dropped and gives null.
            int column = cursor.getColumnIndex("uuid");
            if (-1 != column && !cursor.isNull(column)) {
                TransmitRequestEntity o = new TransmitRequestEntity();
                o.uuid = cursor.getString(column);

                column = cursor.getColumnIndex("ad_key");
                if (-1 != column) o.adKey = !cursor.isNull(column) ? cursor.getString(column) : null;

                column = cursor.getColumnIndex("is_triggered");
                if (-1 != column)
                    o.isTriggered = !cursor.isNull(column) ? cursor.getInt(column) : null;

                column = cursor.getColumnIndex("app_version");
                if (-1 != column)
                    o.appVersion = !cursor.isNull(column) ? cursor.getString(column) : null;

                column = cursor.getColumnIndex("display_time");
                if (-1 != column)
                    o.displayTime = !cursor.isNull(column) ? cursor.getLong(column) : null;

                column = cursor.getColumnIndex("placement_id");
                if (-1 != column)
                    o.placementId = !cursor.isNull(column) ? cursor.getLong(column) : null;

                column = cursor.getColumnIndex("retry_count");
                if (-1 != column)
                    o.retryCount = !cursor.isNull(column) ? cursor.getInt(column) : null;

                column = cursor.getColumnIndex("package_name");
                if (-1 != column)
                    o.packageName = !cursor.isNull(column) ? cursor.getString(column) : null;

                column = cursor.getColumnIndex("result_url");
                if (-1 != column)
                    o.resultUrl = !cursor.isNull(column) ? cursor.getString(column) : null;

                column = cursor.getColumnIndex("close_date");
                if (-1 != column)
                    o.closeDate = !cursor.isNull(column) ? cursor.getLong(column) : null;
                // Fields for columns the query did not select keep their constructor defaults.
                return o;
            }
        }
        // This point is reached for a null cursor, an empty cursor, or a row whose uuid column is
        // missing or NULL.
        return null;
    }
}
