package com.dalsaria.euthenia.cache.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.b.b.b.dao.AbstractDao;
import com.dalsaria.euthenia.b.b.b.dao.ItemDao;
import com.dalsaria.euthenia.cursor.CursorMapper;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.model.AdShowRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Table mapping for the "ad_placement" rows, keyed by placement_id.
 */
public class ItemTable extends AbstractDao<AdShowRecord> implements ItemDao {

    ItemTable() {}

    @NonNull
    @Override
    public final String getTableName() {
        return "ad_placement";
    }

    @Override
    public final AdShowRecord fromCursor(Cursor cursor) {
        return CursorMapper.toAdShowRecord(cursor);
    }

    @NonNull
    @Override
    public final ContentValues toWhereValues(AdShowRecord item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("placement_id", item.placementId);
        return contentValues;
    }

    /**
     * Holds every column except placement_id, so an update rewrites all stored fields of the
     * placement but its key.
     */
    @NonNull
    @Override
    public final ContentValues toUpdateValues(AdShowRecord item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("adid", item.adId);
        contentValues.put("from_package_name", item.fromPackageName);
        contentValues.put("freq_scope", item.freqScope);
        contentValues.put("p_time", item.pTime);
        contentValues.put("time_stamp", item.timeStamp);
        contentValues.put("scope_package_name", item.scopePackageName);
        contentValues.put("ad_key", item.adKey);
        return contentValues;
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(AdShowRecord item) {
        ContentValues contentValues = toUpdateValues(item);
        contentValues.put("placement_id", item.placementId);
        return contentValues;
    }

    /**
     * Inserts the new records and updates the stored ones, with the scope name refreshed first.
     */
    @Override
    public final void saveAll(List<AdShowRecord> entities) {
        for (AdShowRecord entity : entities) {
            // Changes each record in place, so the caller's objects carry the refreshed scope name
            // after the save.
            entity.refreshScopePackageName();
        }
        insertAllIfAbsent(entities);
    }

    /**
     * Placements of this app at the position whose ad is inside its date window, newest first,
     * each with its ad, the ad's contents and the placement's monitors.
     */
    @Nullable
    @Override
    public final List<AdShowRecord> queryByFilter(AdPosition adRequest) {
        // One timestamp fills both bounds, so open_date and close_date are checked against the
        // same instant, both inclusive.
        String now = String.valueOf(System.currentTimeMillis());
        Cursor cursor = rawQuery("select ap.* from ad_placement as ap left join advertisement as ad on ap.adid = ad.adid"
                        + " where ad.ad_position = ? and ap.from_package_name = ? and ? >= ad.open_date and ? <= ad.close_date"
                        + " order by ap.p_time desc",
                new String[]{String.valueOf(adRequest.getCode()), DalsariaAdManager.getInstance().getPackageName(), now, now});
        // A null cursor yields null, while a query with no matching rows yields an empty list.
        if (cursor == null) {
            return null;
        }
        CacheRegistry registry = CacheRegistry.SingletonHolder.getInstance();
        List<AdShowRecord> records = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                AdShowRecord record = CursorMapper.toAdShowRecord(cursor);
                String[] adId = {String.valueOf(record.adId)};
                // Each placement costs up to three more queries: its ad, the ad's contents and its
                // monitors.
                record.advertisement = registry.advertisementCache.get().queryFirst("adid = ?", adId);
                if (record.advertisement != null) {
                    record.advertisement.contents = registry.adContentCache.get().query("adid = ?", adId);
                }
                record.monitors = registry.monitorTable.get().query("placement_id = ?",
                        new String[]{String.valueOf(record.placementId)});
                records.add(record);
            }
        } finally {
            // Closed even when a nested query throws, so the cursor is released on every path.
            CursorMapper.closeQuietly(cursor);
        }
        return records;
    }

    @Override
    public final int deleteByIds(@Nullable Long[] ids) {
        // A null array deletes nothing. Otherwise, all deletions go through runInTransaction and
        // their counts are summed.
        return ids == null ? 0 : runInTransaction(new PlacementDeletion(this, ids));
    }
}
