/*
 * Maps PushApp objects to the push_app table, with rows read back through
 * DbCursorUtils.mapAppRecord.
 */
package com.dalsaria.euthenia.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.cursor.DbCursorUtils;
import com.dalsaria.euthenia.provider.core.data.dao.TableDao;
import com.dalsaria.euthenia.provider.core.data.dao.RecordDao;
import com.dalsaria.euthenia.provider.ad.model.PushApp;

public class PushAppDao extends TableDao<PushApp> implements RecordDao {
    private static final String TAG = "PushAppDaoImpl";

    @Override
    @NonNull
    protected String getTableName() {
        return "push_app";
    }

    @NonNull
    protected ContentValues toContentValues(PushApp pushApp) {
        ContentValues v = new ContentValues();
        v.put("apid", pushApp.getSortOrder());
        v.put("app_package", pushApp.getAppMd5());
        v.put("app_md5", pushApp.getAppDesc());
        v.put("opendate", pushApp.getCloseTime());
        v.put("closedate", pushApp.getOpenTime());
        return v;
    }

    /**
     * Uses the same columns as insert minus apid, so updating never moves a row to a different
     * key.
     */
    @NonNull
    protected ContentValues toUpdateValues(PushApp pushApp) {
        ContentValues v = new ContentValues();
        v.put("app_package", pushApp.getAppMd5());
        v.put("app_md5", pushApp.getAppDesc());
        v.put("opendate", pushApp.getCloseTime());
        v.put("closedate", pushApp.getOpenTime());
        return v;
    }

    /**
     * apid is the sole key column, filled from getSortOrder just as on insert.
     */
    @Nullable
    protected ContentValues toKeyValues(PushApp pushApp) {
        ContentValues v = new ContentValues();
        v.put("apid", pushApp.getSortOrder());
        return v;
    }

    protected PushApp fromCursor(Cursor cursor) {
        return DbCursorUtils.mapAppRecord(cursor);
    }

}
