/*
 * Stores per-ad frequency limits in the freq_control table and enforces them each time an ad is
 * counted. Rows are keyed by adid plus scope_package_name. Inserts refresh the scope package name
 * first, while plain updates touch only the limit columns. updateFreqControlCount finds the row
 * linked to a placement through ad_placement, checks the daily cap and then the total cap, and
 * writes the new counters back only if no cap is hit. A cap that is already reached surfaces as a
 * ProviderException to the caller.
 */
package com.dalsaria.euthenia.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.provider.cursor.DbCursorUtils;
import com.dalsaria.euthenia.provider.core.data.dao.TableDao;
import com.dalsaria.euthenia.provider.core.data.dao.LongKeyDao;
import com.dalsaria.euthenia.provider.ad.model.FreqControl;
import com.dalsaria.euthenia.util.TimeUtil;
import com.dalsaria.euthenia.util.Logger;

public class FreqControlDao extends TableDao<FreqControl> implements LongKeyDao {
    private static final String TAG = FreqControlDao.class.getSimpleName();

    protected FreqControlDao() {
        super();
    }

    @Override
    @NonNull
    protected String getTableName() {
        return "freq_control";
    }

    // the scope package name is refreshed before the record is stored
    public void insert(FreqControl freqControl) throws Throwable {
        freqControl.refreshScopePackageName();
        super.insert(freqControl);
    }

    /**
     * A null array or a null element fails with a NullPointerException in this loop, before the
     * batch insert starts.
     */
    public void insertAll(FreqControl[] freqControls) throws Throwable {
        for (FreqControl freqControl : freqControls) {
            freqControl.refreshScopePackageName();
        }
        super.insertAll(freqControls);
    }

    @NonNull
    protected ContentValues toContentValues(FreqControl freqControl) {
        ContentValues v = new ContentValues();
        v.put("adid", freqControl.getAdId());
        v.put("scope_package_name", freqControl.getScopePackageName());
        v.put("daily_freq", freqControl.getDailyFreq());
        v.put("daily_freq_count", freqControl.getDailyFreqCount());
        v.put("daily_freq_time", freqControl.getDailyFreqTime());
        v.put("freq_scope", freqControl.getFreqScope());
        v.put("total_freq", freqControl.getTotalFreq());
        v.put("total_freq_count", freqControl.getTotalFreqCount());
        return v;
    }

    /**
     * Carries only the three limit columns and leaves out the counters, the day stamp and the key
     * columns, so writing these values does not reset how often the ad has been counted.
     */
    @NonNull
    protected ContentValues toUpdateValues(FreqControl freqControl) {
        ContentValues v = new ContentValues();
        v.put("daily_freq", freqControl.getDailyFreq());
        v.put("freq_scope", freqControl.getFreqScope());
        v.put("total_freq", freqControl.getTotalFreq());
        return v;
    }

    /**
     * Composite key of adid and scope_package_name, the same pair the counter update matches on
     * when it writes back.
     */
    @Nullable
    protected ContentValues toKeyValues(FreqControl freqControl) {
        ContentValues v = new ContentValues();
        v.put("adid", freqControl.getAdId());
        v.put("scope_package_name", freqControl.getScopePackageName());
        return v;
    }

    protected FreqControl fromCursor(Cursor cursor) {
        return DbCursorUtils.mapFrequencyRecord(cursor);
    }

    @Override
    public void updateFreqControlCount(Long adId) throws Throwable {
        // A null id is ignored silently rather than raising.
        if (null == adId) {
            return;
        }
        // The argument is bound to ad_placement.placement_id, and the join then reaches the
        // freq_control row sharing that placement's adid and scope package name. Because it is a
        // left join, a placement with no freq_control row still yields a row whose fc columns are
        // null.
        String raw = "select fc.* \n" +
                "from ad_placement as ap \n" +
                "left join freq_control as fc\n" +
                "on \n" +
                "        ap.adid = fc.adid \n" +
                "    and \n" +
                "        ap.scope_package_name = fc.scope_package_name\n" +
                "where \n" +
                "    ap.placement_id = ?";
        Cursor c = rawQuery(raw, new String[]{String.valueOf(adId)});
        Logger.log(TAG, "[updateFreqControlCount]...cursor: " + c);
        try {
            // No row for the placement means there is nothing to limit, so the ad passes with no
            // changes. If several rows match, only the first is read.
            if (null == c || !c.moveToFirst()) {
                return;
            }
            FreqControl freqControl = DbCursorUtils.mapFrequencyRecord(c);
            Logger.log(TAG, "[updateFreqControlCount]...freqControl: " + freqControl);
            if (null == freqControl) {
                return;
            }
            boolean update = false;
            // A limit of zero, or a missing one read as zero, turns the daily check off.
            int dailyFreq = freqControl.getDailyFreqOr(0);
            if (dailyFreq > 0) {
                long current = TimeUtil.today();
                // A stored day that differs from today starts a fresh day with this display as
                // number one. Example: with limit 3 and a stored count of 3 from yesterday, the
                // count becomes 1 with today's stamp.
                if (current != freqControl.getDailyFreqTimeOr(0L)) {
                    freqControl.setDailyFreqCount(1);
                    freqControl.setDailyFreqTime(current);
                } else {
                    // On the same day with limit 3, a count of 2 becomes 3, and the next call sees
                    // 3 >= 3 and throws.
                    int count = freqControl.getDailyFreqCountOr(0);
                    if (count >= dailyFreq) {
                        // daily freq reach to restrict!
                        throw new ProviderException("[updateFreqControlCount >> Daily Freq]Ad display have reached the limit today!");
                    }
                    freqControl.setDailyFreqCount(count + 1);
                }
                update = true;
            }
            // The total check runs after the daily step; each branch raises only its own count.
            int total = freqControl.getTotalFreqOr(0);
            // Throwing here discards the daily increment made above, since nothing is written
            // until the update block, so a blocked display consumes neither count.
            if (total > 0) {
                int count = freqControl.getTotalFreqCountOr(0);
                if (count >= total) {
                    // total freq reach to restrict!
                    throw new ProviderException("[updateFreqControlCount >> Total Freq]Ad display have reached the limit!");
                }
                freqControl.setTotalFreqCount(count + 1);
                update = true;
            }
            // Writes only the counter and day-stamp columns, keyed by the same adid and scope
            // package name the row was read with.
            if (update) {
                ContentValues v = new ContentValues();
                v.put("daily_freq_count", freqControl.getDailyFreqCount());
                v.put("daily_freq_time", freqControl.getDailyFreqTime());
                v.put("total_freq_count", freqControl.getTotalFreqCount());

                // update
                String table = "freq_control";
                String where = "adid = ? and scope_package_name = ? ";
                String[] args = {String.valueOf(freqControl.getAdId()), freqControl.getScopePackageName()};
                updateRows(table, v, where, args);
            }
        } finally {
            // Runs in finally so that early returns and both limit exceptions still release the
            // cursor.
            DbCursorUtils.closeCursor(c);
        }
    }

    @Override
    public void deleteByAdid(Long adId) {
        // Removes the ad's rows across every scope package name. Any failure is logged and
        // swallowed, so the caller gets no signal that the delete failed.
        String w = "adid = ?";
        String[] args = {String.valueOf(adId)};
        try {
            deleteWhere(w, args);
        } catch (Throwable t) {
            Logger.logError(TAG, t);
        }
    }

}
