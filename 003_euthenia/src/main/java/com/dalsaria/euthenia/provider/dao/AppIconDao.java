/*
 * Maps AppIcon objects to rows of the app_icon table for TableDao and reads them back through
 * DbCursorUtils.
 */
package com.dalsaria.euthenia.provider.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.core.data.dao.AdConfigDao;
import com.dalsaria.euthenia.provider.core.data.dao.TableDao;
import com.dalsaria.euthenia.provider.ad.model.AppIcon;
import com.dalsaria.euthenia.provider.cursor.DbCursorUtils;

/**
 * @desc: app_icon
 */
public class AppIconDao extends TableDao<AppIcon> implements AdConfigDao {

    @Override
    protected
    @NonNull
    String getTableName() {
        return "app_icon";
    }

    @Override
    protected
    @NonNull
    ContentValues toContentValues(AppIcon bo) {
        ContentValues values = new ContentValues();
        values.put("app_icon_url", bo.getUrl());
        values.put("app_icon_md5", bo.getMd5());
        // Insert takes the package name from DalsariaAdManager rather than from bo, whereas
        // toKeyValues uses bo.getPackageName(). The two agree only when those names are equal.
        values.put("from_package_name", DalsariaAdManager.getInstance().getPackageName());
        return values;
    }

    @Override
    protected
    @NonNull
    ContentValues toUpdateValues(AppIcon bo) {
        // Updates leave from_package_name alone and change only the URL and the md5.
        ContentValues values = new ContentValues();
        values.put("app_icon_url", bo.getUrl());
        values.put("app_icon_md5", bo.getMd5());
        return values;
    }

    @Override
    protected
    @Nullable
    ContentValues toKeyValues(AppIcon bo) {
        ContentValues values = new ContentValues();
        // from_package_name is the only key column.
        values.put("from_package_name", bo.getPackageName());
        return values;
    }

    @Override
    protected
    @Nullable
    AppIcon fromCursor(Cursor cursor) {
        return DbCursorUtils.mapAppIconRecord(cursor);
    }
}
