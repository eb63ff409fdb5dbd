/*
 * Stores AdPlacement objects in the ad_placement table through TableDao and answers AdItemDao
 * queries. Each insert path refreshes the scope package name on every placement before delegating
 * to the base class, so the base class receives placements with the refreshed value.
 * queryByPosition joins placements with advertisement and freq_control rows to find the placements
 * this app may still show for a position, newest p_time first. The other methods update time
 * stamps by adid and delete by placement id, and the batch delete runs inside callInTransaction.
 */
package com.dalsaria.euthenia.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.core.data.dao.AdItemDao;
import com.dalsaria.euthenia.provider.core.data.dao.TableDao;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.cursor.DbCursorUtils;
import com.dalsaria.euthenia.util.CollectionUtils;
import com.dalsaria.euthenia.util.TimeUtil;
import com.dalsaria.euthenia.util.function.Callable;

import java.util.ArrayList;
import java.util.List;

public class AdPlacementDao extends TableDao<AdPlacement> implements AdItemDao {
    private static final String TAG = AdPlacementDao.class.getSimpleName();

    protected AdPlacementDao() {
    }

    @Override
    protected
    @NonNull
    String getTableName() {
        return "ad_placement";
    }

    @Override
    public void insert(AdPlacement bo) throws Throwable {
        // The refresh happens before super.insert so that the values built from this placement see
        // the current scope package name. insertAll and saveAll do the same for each element.
        bo.refreshScopePackageName();
        super.insert(bo);
    }

    @Override
    public void insertAll(AdPlacement[] bos) throws Throwable {
        for (AdPlacement bo : bos) {
            bo.refreshScopePackageName();
        }
        super.insertAll(bos);
    }

    @Override
    public void saveAll(List<AdPlacement> bos) throws Throwable {
        for (AdPlacement bo : bos) {
            bo.refreshScopePackageName();
        }
        super.saveAll(bos);
    }

    @Override
    protected
    @NonNull
    ContentValues toContentValues(AdPlacement bo) {
        ContentValues values = new ContentValues();
        values.put("placement_id", bo.getPlacementId());
        values.put("adid", bo.getAdId());
        values.put("freq_scope", bo.getFreqScope());
        values.put("p_time", bo.getPTime());
        values.put("from_package_name", bo.getFromPackageName());
        values.put("scope_package_name", bo.getScopePackageName());
        values.put("ad_key", bo.getAdKey());
        // The app_icon_switch column is filled from getAppIconSwitch, and buildUpdateValues does the
        // same.
        values.put("app_icon_switch", bo.getAppIconSwitch());
        values.put("ad_sign", bo.getAdSign());
        values.put("time_stamp", bo.getTimeStamp());
        return values;
    }

    @Override
    protected
    @NonNull
    ContentValues toUpdateValues(AdPlacement bo) {
        ContentValues values = new ContentValues();
        // These are the same columns as toContentValues minus placement_id, which toKeyValues
        // carries alone.
        values.put("adid", bo.getAdId());
        values.put("freq_scope", bo.getFreqScope());
        values.put("p_time", bo.getPTime());
        values.put("from_package_name", bo.getFromPackageName());
        values.put("scope_package_name", bo.getScopePackageName());
        values.put("ad_key", bo.getAdKey());
        values.put("app_icon_switch", bo.getAppIconSwitch());
        values.put("ad_sign", bo.getAdSign());
        values.put("time_stamp", bo.getTimeStamp());
        return values;
    }

    @Override
    protected
    @Nullable
    ContentValues toKeyValues(AdPlacement bo) {
        ContentValues values = new ContentValues();
        values.put("placement_id", bo.getPlacementId());
        return values;
    }

    @Override
    protected
    @Nullable
    AdPlacement fromCursor(Cursor cursor) {
        return DbCursorUtils.mapScopeRecord(cursor);
    }

    @Override
    public
    @Nullable
    List<AdPlacement> queryByPosition(AdPosition position) throws Throwable {
        // A null position yields null without querying, and so does a null cursor below. Callers
        // must handle null as well as an empty list.
        if (null == position) {
            return null;
        }
        // Both joins are left joins, but the where clause requires ad.ad_position to match and
        // fc.adid to be non-null. So only placements with a matching advertisement row and
        // freq_control row survive. A row passes the frequency check when its scope is
        // 'UNLIMITED', when the daily limit has room, or when the total limit has room. For
        // example, with daily_freq 3 and daily_freq_time equal to currDay, a daily_freq_count of 2
        // passes and 3 fails. A daily_freq_time below currDay passes whatever the count.
        String sql = "select ap.* \n"
                + "from ad_placement as ap \n"
                + "left join advertisement as ad\n"
                + "on\n"
                + "    ap.adid = ad.adid\n"
                + "left join freq_control as fc\n"
                + "on \n"
                + "        ap.adid = fc.adid \n"
                + "    and \n"
                + "        ap.scope_package_name = fc.scope_package_name\n"
                + "where \n"
                + "        ad.ad_position = ?\n"
                + "    and \n"
                + "        fc.adid is not null\n"
                + "    and \n"
                + "        ap.from_package_name = ?\n"
                + "    and \n"
                + "        (\n"
                + "            ? >= ad.open_date\n"
                + "            and\n"
                + "            ? <= ad.close_date\n"
                + "        ) \n"
                + "    and\n"
                + "        (\n"
                + "            fc.scope_package_name = 'UNLIMITED' \n"
                + "            or\n"
                + "                (\n"
                + "                    fc.daily_freq > 0 \n"
                + "                    and\n"
                + "                     (\n"
                + "                        (fc.daily_freq_time = ? and (fc.daily_freq_count is null or  fc.daily_freq_count < fc.daily_freq))\n"
                + "                        or\n"
                + "                        (fc.daily_freq_time is null or fc.daily_freq_time < ?)\n"
                + "                     )\n"
                + "                )\n"
                + "            or\n"
                + "                (fc.total_freq > 0 and (fc.total_freq_count is null or  fc.total_freq_count < fc.total_freq))\n"
                + "        )\n"
                + "    and\n"
                + "        (\n"
                + "            ? > ap.time_stamp\n"
                + "            or\n"
                + "            ap.time_stamp is null\n"
                + "        ) \n"
                + "order by ap.p_time desc";

        String currDay = String.valueOf(TimeUtil.today());
        String currTime = String.valueOf(System.currentTimeMillis());
        // Seven arguments bind in the order of the placeholders. They are the position id, the
        // package name, currTime for open_date and for close_date, and currDay for the two
        // daily_freq_time tests. Last comes currTime for ap.time_stamp, which must be in the past
        // or null.
        Cursor cursor = rawQuery(sql, new String[]{
                String.valueOf(position.getId()),
                DalsariaAdManager.getInstance().getPackageName(),
                currTime,
                currTime,
                currDay,
                currDay,
                currTime
        });
        try {
            if (null == cursor) {
                return null;
            }
            List<AdPlacement> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Columns come only from ap.*, so the same mapper as fromCursor applies.
                AdPlacement arg = DbCursorUtils.mapScopeRecord(cursor);
                result.add(arg);
            }
            return result;
        } finally {
            // This runs on every exit, including the null-cursor return and a throwing mapper.
            DbCursorUtils.closeCursor(cursor);
        }
    }

    @Override
    public void insertItems(List<AdPlacement> placements) throws Throwable {
        // No rows are inserted here. Each placement's time_stamp is written onto every
        // ad_placement row with the same adid, so a later placement that shares an adid overwrites
        // an earlier one's value.
        for (AdPlacement placement : placements) {
            final ContentValues values = new ContentValues();
            values.put("time_stamp", placement.getTimeStamp());
            updateRows(getTableName(), values, "adid = ?",
                    new String[]{String.valueOf(placement.getAdId())});
        }
    }

    @Override
    public int deleteItem(@Nullable Long placementId) throws Throwable {
        // A null id deletes nothing and counts 0, so null entries passed through deleteItems add
        // nothing.
        if (null != placementId) {
            return deleteWhere("placement_id = ? ", new String[]{String.valueOf(placementId)});
        }
        return 0;
    }

    @Override
    public int deleteItems(@Nullable final Long[] adIds) throws Throwable {
        // Each id goes through deleteItem and the counts are summed. For ids {5, null, 7} that
        // each match one row, the result is 1 + 0 + 1 = 2. Despite the parameter name, the ids are
        // matched against placement_id.
        if (CollectionUtils.isArrayEmpty(adIds)) return 0;
        return callInTransaction(new Callable<Integer>() {
            @Override
            public Integer call() throws Throwable {
                int count = 0;
                for (Long id : adIds) {
                    count += deleteItem(id);
                }
                return count;
            }
        });
    }
}
