/*
 * Converts the row a Cursor is currently on into the ad provider's model objects, and also
 * supplies three small database helpers: closing a cursor quietly, deleting the database file
 * reached through DatabaseHolder, and making random UUID strings. Every mapper follows one
 * pattern. It returns null for a null or empty cursor, in some cases requires a key column to be
 * present and non-null, then looks up each column by name and calls the matching setter only when
 * that column exists. No mapper moves the cursor, so the caller must first position it on a row
 * and later close it, for example with closeCursor. Most columns go through an isNull check, so
 * SQL NULL arrives as a Java null rather than 0 or an empty value.
 */
package com.dalsaria.euthenia.provider.cursor;

import android.database.Cursor;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.b.b.b.database.DatabaseHolder;
import com.dalsaria.euthenia.provider.ad.model.AdContent;
import com.dalsaria.euthenia.provider.ad.model.AdLocation;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.ad.model.Advertisement;
import com.dalsaria.euthenia.provider.ad.model.AppIcon;
import com.dalsaria.euthenia.provider.ad.model.FreqControl;
import com.dalsaria.euthenia.provider.ad.model.Monitor;
import com.dalsaria.euthenia.provider.ad.model.MonitorCache;
import com.dalsaria.euthenia.provider.ad.model.PushApp;
import com.dalsaria.euthenia.provider.ad.model.TransmitRequest;

import java.io.File;
import java.util.UUID;

/**
 * Static helpers only; apart from the TAG constant the class holds no state, so calls do not
 * depend on each other or on call order.
 */
public final class DbCursorUtils {

    /**
     * Private so the class cannot be instantiated and is used only through its static methods.
     */
    private DbCursorUtils() {
    }

    private static final String TAG = DbCursorUtils.class.getSimpleName();

    /**
     * Null-safe and repeatable: a null or already closed cursor is left alone, and any Throwable
     * from close is swallowed, so calling this from a finally block cannot replace an exception
     * already in flight.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Deletes the file at the path of the database that DatabaseHolder's singleton returns. A file
     * that does not exist counts as success. Only an existing file that File.delete fails to
     * remove raises ProviderException, whose text includes the given message; a null message
     * appears as the word null. Declared to throw Throwable, so callers must catch or propagate
     * it.
     */
    public static void deleteDatabase(@Nullable final String message) throws Throwable {
        // The path is read from the holder on every call, so the delete targets whatever database
        // the holder returns at that moment.
        File file = new File(DatabaseHolder.getInstance().getDatabase().getPath());
        if (file.exists() && !file.delete()) {
            throw new ProviderException("Self Destructive database (file::delete) failed! message: " + message);
        }
    }

    /**
     * Returns a random UUID in its standard 36-character text form, 32 hex digits in groups of
     * 8-4-4-4-12 joined by hyphens; each call gives a new value.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Reads an ad placement record from the cursor; null for an empty cursor.
     */
    @Nullable
    public static AdPlacement mapScopeRecord(@Nullable final Cursor cursor) {
        // This empty-cursor guard is shared by every mapper. A count of zero yields null, but the
        // row position is not checked, so a non-empty cursor must already be on a row before the
        // reads below.
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }
        AdPlacement adPlacement = new AdPlacement();
        // One index variable is reused for every column. getColumnIndex returns -1 for a name the
        // cursor's projection lacks, and in that case the setter is skipped, so the field stays as
        // the constructor left it.
        int index;
        index = cursor.getColumnIndex("from_package_name");
        if (-1 != index) {
            adPlacement.setFromPackageName(
                    cursor.isNull(index)
                            ? null
                            : cursor.getString(index));
        }
        // The ternary boxes the primitive so null can be passed. For example, a row with adid NULL
        // and p_time 1500 gives adId null and pTime 1500L.
        index = cursor.getColumnIndex("adid");
        if (-1 != index) {
            adPlacement.setAdId(
                    cursor.isNull(index)
                            ? null
                            : cursor.getLong(index));
        }
        index = cursor.getColumnIndex("freq_scope");
        if (-1 != index) {
            adPlacement.setFreqScope(
                    cursor.isNull(index)
                            ? null
                            : cursor.getInt(index));
        }
        index = cursor.getColumnIndex("p_time");
        if (-1 != index) {
            adPlacement.setPTime(
                    cursor.isNull(index)
                            ? null
                            : cursor.getLong(index));
        }
        index = cursor.getColumnIndex("placement_id");
        if (-1 != index) {
            adPlacement.setPlacementId(
                    cursor.isNull(index)
                            ? null
                            : cursor.getLong(index));
        }
        index = cursor.getColumnIndex("scope_package_name");
        if (-1 != index) {
            adPlacement.setScopePackageName(
                    cursor.isNull(index)
                            ? null
                            : cursor.getString(index));
        }
        // ad_key has no isNull check, so the setter receives whatever Cursor.getString returns for
        // that cell, including for SQL NULL.
        index = cursor.getColumnIndex("ad_key");
        if (-1 != index) {
            adPlacement.setAdKey(
                    cursor.getString(index));
        }
        // The app_icon_switch column feeds setAppIconSwitch. There is no isNull check, so an SQL NULL
        // reaches the setter as 0 through Cursor.getInt rather than as null.
        index = cursor.getColumnIndex("app_icon_switch");
        if (-1 != index) {
            adPlacement.setAppIconSwitch(
                    cursor.getInt(index)
            );
        }
        // ad_sign is read the same way as ad_key, with no isNull check; mapShowRecord reads a
        // column of the same name with one.
        index = cursor.getColumnIndex("ad_sign");
        if (-1 != index) {
            adPlacement.setAdSign(
                    cursor.getString(index)
            );
        }
        // No column is required here. A non-empty cursor whose projection has none of these names
        // still yields an AdPlacement, with no setter called at all, rather than null.
        return adPlacement;
    }


    /**
     * Reads an advertisement record from the cursor; null for an empty cursor.
     */
    @Nullable
    public static Advertisement mapDisplayRecord(@Nullable final Cursor cursor) {
        // Like mapScopeRecord this mapper has no key column, so any non-empty cursor yields an
        // Advertisement, even when none of the listed columns are present.
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }
        Advertisement advertisement = new Advertisement();
        int index;
        index = cursor.getColumnIndex("adid");
        if (-1 != index) {
            advertisement.setAdId(
                    cursor.isNull(index)
                            ? null
                            : cursor.getLong(index));
        }
        // ad_type is passed on as a raw Integer code; no mapping to named values happens here.
        index = cursor.getColumnIndex("ad_type");
        if (-1 != index) {
            advertisement.setAdType(
                    cursor.isNull(index)
                            ? null
                            : cursor.getInt(index));
        }
        index = cursor.getColumnIndex("click_params");
        if (-1 != index) {
            advertisement.setClickParams(
                    cursor.isNull(index)
                            ? null
                            : cursor.getString(index));
        }
        // is_fullscreen, clickable and is_show_ad are stored as raw Integer values, not converted
        // to booleans here, so a stored 2 reaches the setter as 2.
        index = cursor.getColumnIndex("is_fullscreen");
        if (-1 != index) {
            advertisement.setFullscreen(
                    cursor.isNull(index)
                            ? null
                            : cursor.getInt(index));
        }
        index = cursor.getColumnIndex("clickable");
        if (-1 != index) {
            advertisement.setClickable(
                    cursor.isNull(index)
                            ? null
                            : cursor.getInt(index));
        }
        // close_date and open_date are read with getLong, so they keep 64-bit values, whereas the
        // count-like columns in this mapper use getInt.
        index = cursor.getColumnIndex("close_date");
        if (-1 != index) {
            advertisement.setCloseDate(
                    cursor.isNull(index)
                            ? null
                            : cursor.getLong(index));
        }
        index = cursor.getColumnIndex("open_date");
        if (-1 != index) {
            advertisement.setOpenDate(
                    cursor.isNull(index)
                            ? null
                            : cursor.getLong(index));
        }
        // seconds and skip_time are plain Integer values read with getInt; this mapper applies no
        // unit or range check to them.
        index = cursor.getColumnIndex("seconds");
        if (-1 != index) {
            advertisement.setSeconds(
                    cursor.isNull(index)
                            ? null
                            : cursor.getInt(index));
        }
        index = cursor.getColumnIndex("settlement");
        if (-1 != index) {
            advertisement.setSettlement(
                    cursor.isNull(index)
                            ? null
                            : cursor.getString(index));
        }
        index = cursor.getColumnIndex("is_show_ad");
        if (-1 != index) {
            advertisement.setShowAd(
                    cursor.isNull(index)
                            ? null
                            : cursor.getInt(index));
        }
        index = cursor.getColumnIndex("skip_time");
        if (-1 != index) {
            advertisement.setSkipTime(
                    cursor.isNull(index)
                            ? null
                            : cursor.getInt(index));
        }
        index = cursor.getColumnIndex("url");
        if (-1 != index) {
            advertisement.setUrl(
                    cursor.isNull(index)
                            ? null
                            : cursor.getString(index));
        }
        // ad_position and ad_from follow the same Integer pattern. mapShowRecord reads columns of
        // the same names, so a change to one mapper may need the same change in the other.
        index = cursor.getColumnIndex("ad_position");
        if (-1 != index) {
            advertisement.setAdPosition(
                    cursor.isNull(index)
                            ? null
                            : cursor.getInt(index));
        }
        index = cursor.getColumnIndex("ad_from");
        if (-1 != index) {
            advertisement.setAdFrom(
                    cursor.isNull(index)
                            ? null
                            : cursor.getInt(index));
        }
        return advertisement;
    }

    /**
     * Reads an ad material record from the cursor; null when the cursor is empty or has no uuid.
     */
    @Nullable
    public static AdContent mapMaterialRecord(@Nullable Cursor cursor) {
        // An empty cursor returns null before any column lookup.
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }
        int i;
        // uuid is the required key. If the column is absent or its value is NULL the whole record
        // is rejected with null, and no AdContent is created.
        i = cursor.getColumnIndex("uuid");
        if (-1 == i || cursor.isNull(i)) {
            return null;
        }
        AdContent adContent = new AdContent();

        // No isNull check is needed here because the guard above has already rejected NULL, so
        // uuid is always set on a returned AdContent.
        adContent.setUuid(
                cursor.getString(i));

        // Here the ad id column is named adid, while mapClickRecord and mapShowRecord read ad_id;
        // each mapper's names must match the columns its query returns.
        i = cursor.getColumnIndex("adid");
        if (-1 != i) {
            adContent.setAdId(
                    cursor.isNull(i)
                            ? null
                            : cursor.getLong(i));
        }

        i = cursor.getColumnIndex("ad_media_url");
        if (-1 != i) {
            adContent.setAdMediaUrl(
                    cursor.isNull(i)
                            ? null
                            : cursor.getString(i));
        }

        // The column name closetime has no underscore, unlike close_date in the display and show
        // mappers; it is read as a Long.
        i = cursor.getColumnIndex("closetime");
        if (-1 != i) {
            adContent.setCloseTime(
                    cursor.isNull(i)
                            ? null
                            : cursor.getLong(i));
        }

        i = cursor.getColumnIndex("m3u8url");
        if (-1 != i) {
            adContent.setM3u8Url(
                    cursor.isNull(i)
                            ? null
                            : cursor.getString(i));
        }

        i = cursor.getColumnIndex("converurl");
        if (-1 != i) {
            adContent.setConverUrl(
                    cursor.isNull(i)
                            ? null
                            : cursor.getString(i));
        }

        // convermd5, md5 and file_md5 are three separate string columns, each copied to its own
        // setter unchanged.
        i = cursor.getColumnIndex("convermd5");
        if (-1 != i) {
            adContent.setConverMd5(
                    cursor.isNull(i)
                            ? null
                            : cursor.getString(i));
        }

        i = cursor.getColumnIndex("ad_type");
        if (-1 != i) {
            adContent.setAdType(
                    cursor.isNull(i)
                            ? null
                            : cursor.getInt(i));
        }
        i = cursor.getColumnIndex("md5");
        if (-1 != i) {
            adContent.setMd5(
                    cursor.isNull(i)
                            ? null
                            : cursor.getString(i));
        }
        i = cursor.getColumnIndex("file_md5");
        if (-1 != i) {
            adContent.setFileMd5(
                    cursor.isNull(i)
                            ? null
                            : cursor.getString(i));
        }
        // The materialbyte column feeds setFileLength through getInt, so the length arrives as a
        // boxed Integer, or null for SQL NULL.
        i = cursor.getColumnIndex("materialbyte");
        if (-1 != i) {
            adContent.setFileLength(
                    cursor.isNull(i)
                            ? null
                            : cursor.getInt(i));
        }
        return adContent;
    }

    /**
     * Reads a frequency control record from the cursor; null for an empty cursor.
     */
    @Nullable
    public static FreqControl mapFrequencyRecord(@Nullable final Cursor cursor) {
        // There is no key column, so any non-empty cursor yields a FreqControl, however many of
        // the named columns it has.
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }
        FreqControl freqControl = new FreqControl();
        int index;
        index = cursor.getColumnIndex("scope_package_name");
        if (-1 != index) {
            freqControl.setScopePackageName(
                    cursor.isNull(index)
                            ? null
                            : cursor.getString(index));
        }
        index = cursor.getColumnIndex("adid");
        if (-1 != index) {
            freqControl.setAdId(
                    cursor.isNull(index)
                            ? null
                            : cursor.getLong(index));
        }
        // daily_freq and daily_freq_count are separate Integer columns, each copied as is; this
        // mapper does no comparison between a limit and a count.
        index = cursor.getColumnIndex("daily_freq");
        if (-1 != index) {
            freqControl.setDailyFreq(
                    cursor.isNull(index)
                            ? null
                            : cursor.getInt(index));
        }
        index = cursor.getColumnIndex("daily_freq_count");
        if (-1 != index) {
            freqControl.setDailyFreqCount(
                    cursor.isNull(index)
                            ? null
                            : cursor.getInt(index));
        }
        // daily_freq_time is read with getLong, unlike the neighbouring frequency columns, which
        // use getInt.
        index = cursor.getColumnIndex("daily_freq_time");
        if (-1 != index) {
            freqControl.setDailyFreqTime(
                    cursor.isNull(index)
                            ? null
                            : cursor.getLong(index));
        }
        index = cursor.getColumnIndex("freq_scope");
        if (-1 != index) {
            freqControl.setFreqScope(
                    cursor.isNull(index)
                            ? null
                            : cursor.getInt(index));
        }
        // total_freq and total_freq_count mirror the daily pair and are read the same way as
        // Integers.
        index = cursor.getColumnIndex("total_freq");
        if (-1 != index) {
            freqControl.setTotalFreq(
                    cursor.isNull(index)
                            ? null
                            : cursor.getInt(index));
        }
        index = cursor.getColumnIndex("total_freq_count");
        if (-1 != index) {
            freqControl.setTotalFreqCount(
                    cursor.isNull(index)
                            ? null
                            : cursor.getInt(index));
        }
        return freqControl;
    }

    /**
     * Reads a click record from the cursor; null when the cursor is empty or has no uuid.
     */
    @Nullable
    public static Monitor mapClickRecord(@Nullable Cursor cursor) {
        // Same empty-cursor guard as the other mappers; the row position must already be set.
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }
        int i;
        // A missing or NULL uuid rejects the row with null before a Monitor is built.
        i = cursor.getColumnIndex("uuid");
        if (-1 == i || cursor.isNull(i)) {
            return null;
        }
        Monitor monitor = new Monitor();

        monitor.setUuid(
                cursor.getString(i));

        // click_url and view_url are copied as plain strings; no URL parsing or validation happens
        // in this mapper.
        i = cursor.getColumnIndex("click_url");
        if (-1 != i) {
            monitor.setClickUrl(
                    cursor.isNull(i)
                            ? null
                            : cursor.getString(i));
        }

        i = cursor.getColumnIndex("placement_id");
        if (-1 != i) {
            monitor.setPlacementId(
                    cursor.isNull(i)
                            ? null
                            : cursor.getLong(i));
        }

        // Read from ad_id, not adid as in mapDisplayRecord and mapMaterialRecord.
        i = cursor.getColumnIndex("ad_id");
        if (-1 != i) {
            monitor.setAdId(
                    cursor.isNull(i)
                            ? null
                            : cursor.getLong(i));
        }

        i = cursor.getColumnIndex("view_url");
        if (-1 != i) {
            monitor.setViewUrl(
                    cursor.isNull(i)
                            ? null
                            : cursor.getString(i));
        }
        return monitor;
    }


    /**
     * Reads a failed monitor record from the cursor; null when the cursor is empty or has no uuid.
     */
    @Nullable
    public static MonitorCache mapMonitorRecord(@Nullable final Cursor cursor) {
        // Same null or empty cursor guard as the other mappers.
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }
        int i;
        // uuid again acts as the key: absent or NULL means null is returned and no MonitorCache is
        // created.
        i = cursor.getColumnIndex("uuid");
        if (-1 == i || cursor.isNull(i)) {
            return null;
        }
        MonitorCache monitorCache = new MonitorCache();

        monitorCache.setUuid(
                cursor.getString(i));

        // The monitor column is copied as a single string; this mapper does not split or parse it.
        i = cursor.getColumnIndex("monitor");
        if (-1 != i) {
            monitorCache.setMonitor(
                    cursor.isNull(i)
                            ? null
                            : cursor.getString(i));
        }

        i = cursor.getColumnIndex("placement_id");
        if (-1 != i) {
            monitorCache.setPlacementId(
                    cursor.isNull(i)
                            ? null
                            : cursor.getLong(i));
        }

        // retry_count is stored as read, with no increment or cap applied here.
        i = cursor.getColumnIndex("retry_count");
        if (-1 != i) {
            monitorCache.setRetryCount(
                    cursor.isNull(i)
                            ? null
                            : cursor.getInt(i));
        }

        i = cursor.getColumnIndex("package_name");
        if (-1 != i) {
            monitorCache.setPackageName(
                    cursor.isNull(i)
                            ? null
                            : cursor.getString(i));
        }
        return monitorCache;
    }

    /**
     * Reads a show record from the cursor; null when the cursor is empty or has no uuid.
     */
    @Nullable
    public static TransmitRequest mapShowRecord(@Nullable Cursor cursor) {
        // Empty cursor guard; the uuid check follows, then up to seventeen further columns are
        // copied.
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }
        int i;
        // A missing or NULL uuid rejects the row before a TransmitRequest is created.
        i = cursor.getColumnIndex("uuid");
        if (-1 == i || cursor.isNull(i)) {
            return null;
        }
        TransmitRequest transmitRequest = new TransmitRequest();

        transmitRequest.setUuid(
                cursor.getString(i));

        i = cursor.getColumnIndex("ad_key");
        if (-1 != i) {
            transmitRequest.setAdKey(
                    cursor.isNull(i)
                            ? null
                            : cursor.getString(i));
        }

        // is_triggered is kept as a raw Integer flag, not converted to a boolean.
        i = cursor.getColumnIndex("is_triggered");
        if (-1 != i) {
            transmitRequest.setIsTriggered(
                    cursor.isNull(i)
                            ? null
                            : cursor.getInt(i));
        }

        i = cursor.getColumnIndex("app_version");
        if (-1 != i) {
            transmitRequest.setAppVersion(
                    cursor.isNull(i)
                            ? null
                            : cursor.getString(i));
        }

        // display_time and close_date are read with getLong; duration is read with getInt.
        i = cursor.getColumnIndex("display_time");
        if (-1 != i) {
            transmitRequest.setDisplayTime(
                    cursor.isNull(i)
                            ? null
                            : cursor.getLong(i));
        }

        i = cursor.getColumnIndex("duration");
        if (-1 != i) {
            transmitRequest.setDuration(
                    cursor.isNull(i)
                            ? null
                            : cursor.getInt(i));
        }

        i = cursor.getColumnIndex("placement_id");
        if (-1 != i) {
            transmitRequest.setPlacementId(
                    cursor.isNull(i)
                            ? null
                            : cursor.getLong(i));
        }

        // retry_count is copied as read; nothing in this mapper changes it.
        i = cursor.getColumnIndex("retry_count");
        if (-1 != i) {
            transmitRequest.setRetryCount(
                    cursor.isNull(i)
                            ? null
                            : cursor.getInt(i));
        }

        i = cursor.getColumnIndex("package_name");
        if (-1 != i) {
            transmitRequest.setPackageName(
                    cursor.isNull(i)
                            ? null
                            : cursor.getString(i));
        }

        i = cursor.getColumnIndex("result_url");
        if (-1 != i) {
            transmitRequest.setResultUrl(
                    cursor.isNull(i)
                            ? null
                            : cursor.getString(i));
        }
        i = cursor.getColumnIndex("close_date");
        if (-1 != i) {
            transmitRequest.setCloseDate(
                    cursor.isNull(i)
                            ? null
                            : cursor.getLong(i));
        }

        i = cursor.getColumnIndex("ad_from");
        if (-1 != i) {
            transmitRequest.setAdFrom(
                    cursor.isNull(i)
                            ? null
                            : cursor.getInt(i));
        }

        // freq_type, daily_freq and total_freq are plain Integer columns copied unchanged; this
        // mapper applies no frequency rule.
        i = cursor.getColumnIndex("freq_type");
        if (-1 != i) {
            transmitRequest.setFreqType(
                    cursor.isNull(i)
                            ? null
                            : cursor.getInt(i));
        }

        i = cursor.getColumnIndex("daily_freq");
        if (-1 != i) {
            transmitRequest.setDailyFreq(
                    cursor.isNull(i)
                            ? null
                            : cursor.getInt(i));
        }

        i = cursor.getColumnIndex("total_freq");
        if (-1 != i) {
            transmitRequest.setTotalFreq(
                    cursor.isNull(i)
                            ? null
                            : cursor.getInt(i));
        }

        i = cursor.getColumnIndex("ad_position");
        if (-1 != i) {
            transmitRequest.setAdPosition(
                    cursor.isNull(i)
                            ? null
                            : cursor.getInt(i));
        }

        // Uses the ad_id column name, matching mapClickRecord rather than adid.
        i = cursor.getColumnIndex("ad_id");
        if (-1 != i) {
            transmitRequest.setAdId(
                    cursor.isNull(i)
                            ? null
                            : cursor.getLong(i));
        }
        // Unlike mapScopeRecord, ad_sign here goes through isNull, so SQL NULL arrives as an
        // explicit Java null.
        i = cursor.getColumnIndex("ad_sign");
        if (-1 != i) {
            transmitRequest.setAdSign(
                    cursor.isNull(i)
                            ? null
                            : cursor.getString(i));
        }
        return transmitRequest;
    }


    /**
     * Reads an app icon record from the cursor; null when the cursor is empty or has no source package.
     */
    @Nullable
    public static AppIcon mapAppIconRecord(@Nullable final Cursor cursor) {
        // A null or empty cursor returns null before any column lookup.
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }
        int index;
        // from_package_name is the required key; if it is absent or NULL the record is rejected
        // with null.
        index = cursor.getColumnIndex("from_package_name");
        if (-1 == index || cursor.isNull(index)) {
            return null;
        }

        AppIcon appIcon = new AppIcon();

        // The index is looked up again, though it already holds this column. Because the guard
        // above excluded -1 and NULL, the package name is always set from getString.
        index = cursor.getColumnIndex("from_package_name");
        if (-1 != index) {
            appIcon.setPackageName(
                    cursor.isNull(index)
                            ? null
                            : cursor.getString(index));
        }

        // app_icon_url and app_icon_md5 are optional; a missing column leaves that field unset,
        // and a NULL value sets it to null.
        index = cursor.getColumnIndex("app_icon_url");
        if (-1 != index) {
            appIcon.setUrl(
                    cursor.isNull(index)
                            ? null
                            : cursor.getString(index));
        }

        index = cursor.getColumnIndex("app_icon_md5");
        if (-1 != index) {
            appIcon.setMd5(
                    cursor.isNull(index)
                            ? null
                            : cursor.getString(index));
        }

        return appIcon;
    }

    /**
     * Reads a location record from the cursor; null when the cursor is empty or has no id.
     */
    @Nullable
    public static AdLocation mapLocationRecord(@Nullable final Cursor cursor) {
        // A null or empty cursor returns null.
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }
        int index;
        // id is used only as a presence check: it must exist and be non-null, but it is not copied
        // onto the AdLocation.
        index = cursor.getColumnIndex("id");
        if (-1 == index || cursor.isNull(index)) {
            return null;
        }
        AdLocation adLocation = new AdLocation();

        // Coordinates are read with getDouble into boxed Double values, so a NULL latitude stays
        // null instead of becoming 0.0.
        index = cursor.getColumnIndex("location_lat");
        if (-1 != index) {
            adLocation.setLat(
                    cursor.isNull(index)
                            ? null
                            : cursor.getDouble(index));
        }
        index = cursor.getColumnIndex("location_lng");
        if (-1 != index) {
            adLocation.setLng(
                    cursor.isNull(index)
                            ? null
                            : cursor.getDouble(index));
        }

        return adLocation;
    }

    /**
     * Reads a pushed app record from the cursor; null when the cursor is empty or has no apid.
     */
    @Nullable
    public static PushApp mapAppRecord(@Nullable final Cursor cursor) {
        // A null or empty cursor returns null.
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }
        // The PushApp is created before the apid check, so a row without an apid discards it and
        // returns null.
        PushApp pushApp = new PushApp();
        int index;
        index = cursor.getColumnIndex("apid");
        if (-1 == index || cursor.isNull(index)) {
            return null;
        }
        // apid is stored through setSortOrder as an int. The guard above has already excluded
        // NULL, so the getInt branch is the only one reached.
        pushApp.setSortOrder(
                cursor.isNull(index)
                        ? null
                        : cursor.getInt(index));

        index = cursor.getColumnIndex("app_package");
        if (-1 != index) {
            pushApp.setAppPackage(
                    cursor.isNull(index)
                            ? null
                            : cursor.getString(index));
        }

        // app_md5 feeds setAppDesc; any change to either the column or the setter must keep this
        // pairing.
        index = cursor.getColumnIndex("app_md5");
        if (-1 != index) {
            pushApp.setAppDesc(
                    cursor.isNull(index)
                            ? null
                            : cursor.getString(index));
        }

        // opendate and closedate have no underscore, unlike open_date and close_date in
        // mapDisplayRecord, and are read as Long values.
        index = cursor.getColumnIndex("opendate");
        if (-1 != index) {
            pushApp.setOpenTime(
                    cursor.isNull(index)
                            ? null
                            : cursor.getLong(index));
        }
        index = cursor.getColumnIndex("closedate");
        if (-1 != index) {
            pushApp.setCloseTime(
                    cursor.isNull(index)
                            ? null
                            : cursor.getLong(index));
        }
        // A returned PushApp always has its sort order set; its other fields are set only for
        // columns present in the cursor.
        return pushApp;
    }

}
