/*
 * Wraps a Context so databases live in a directory on external storage, switching to the normal
 * internal path once that fails. getDatabasePath resolves the external file and, on failure,
 * persists internal mode through InternalMode. Both openOrCreateDatabase overloads go through
 * openDatabaseInternal, which asks getDatabasePath first, opens the file directly and probes it
 * with a write. If the file is read-only it reopens internally. A status code and message kept in
 * two fields describe the outcome. They are posted in a report on each external open unless the
 * isRequsetSql preference is true.
 */
package com.dalsaria.euthenia.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.sdk.ad.report.sql.SqlRequestCallback;
import com.dalsaria.euthenia.sdk.ad.report.sql.SqlRequestRecorder;
import com.dalsaria.euthenia.provider.net.request.Request;
import com.dalsaria.euthenia.provider.ad.response.AckResponse;
import com.dalsaria.euthenia.storage.ExternalDirs;
import com.dalsaria.euthenia.util.DeviceIdUtils;

import java.io.File;
import java.io.IOException;

/**
 * Keeps databases on external storage and falls back to internal storage when that is not usable.
 */
public class ExternalStorageContext extends ContextWrapper {

    private static final String TAG = ExternalStorageContext.class.getSimpleName();

    /**
     * Last status: 0 opened externally, 1 no mounted external storage, 2 resolving the external
     * file threw, 3 external database read-only, 4 write probe failed for another reason.
     */
    private Integer sqlPosition;

    /**
     * Message that goes with sqlPosition; null after a successful external open.
     */
    private String sqlThrowable;

    public ExternalStorageContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        // Once internal mode is stored it stays set, so every later call returns the framework's
        // internal path directly.
        if (!InternalMode.isInternal()) {
            File file = null;
            //判断内置内存卡状态
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                try {
                    //赞存放目录
                    file = getOrCreateFile(ExternalDirs.ensureExternalDir().getAbsolutePath(), name);
                } catch (Throwable t) {
                    setErrorState(2, t.getMessage());
                }
            } else {
                setErrorState(1, "Have no available SDCard!");
            }
            // A null file covers the unmounted case, a thrown exception and getOrCreateFile giving
            // up. Each of these persists internal mode, so external storage is not tried again.
            if (null != file) {
                return file;
            } else {
                InternalMode.markInternal();
            }
        }
        return super.getDatabasePath(name);
    }

    @Nullable
    private static File getOrCreateFile(String directoryPath, String fileName) {
        File dir = new File(directoryPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        boolean success;
        File file = new File(dir, fileName);
        if (!file.exists()) {
            try {
                success = file.createNewFile();
                if (!file.canWrite()) {
                    return null;
                }
            } catch (IOException e) {
                return null;
            }
        } else {
            success = true;
        }
        return success ? file : null;
    }

    /**
     * Has the signature of the framework's three-argument overload, so it overrides it even
     * without the annotation, and routes it the same way with no error handler.
     */
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return openDatabaseInternal(name, mode, factory, null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return openDatabaseInternal(name, mode, factory, errorHandler);
    }

    private SQLiteDatabase openDatabaseInternal(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        //判断操作那个数据库
        String path = getDatabasePath(name).getAbsolutePath();
        //外置不可用，赞用内置
        if (InternalMode.isInternal()) {
            // getDatabasePath ran just before and may have switched to internal mode, so this
            // check sees that result. Internal opens skip both the write probe and the report.
            return super.openOrCreateDatabase(name, mode, factory, errorHandler);
        }
        // Creates the file when missing and opens it for writing; NO_LOCALIZED_COLLATORS skips the
        // locale collator setup.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, factory, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS, errorHandler);
        setErrorState(0, null);
        try {
            // Creating and dropping a scratch table proves the file accepts writes; a read-only
            // file shows up here as SQLiteReadOnlyDatabaseException.
            db.execSQL("CREATE TABLE IF NOT EXISTS euthenia_temp (name TEXT)");
            db.execSQL("DROP TABLE " + "euthenia_temp");
        } catch (SQLiteReadOnlyDatabaseException e) {
            // The external handle is closed and internal mode persisted before reopening through
            // the base context, so later opens go straight to internal storage.
            db.close();
            InternalMode.markInternal();
            setErrorState(3, e.getMessage());
            db = super.openOrCreateDatabase(name, mode, factory, errorHandler);
        } catch (Exception e) {
            // Other probe errors are only recorded, and the external database is still returned.
            setErrorState(4, e.getMessage());
        }
        try {
            SharedPreferences sp = DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences("dbfile", Context.MODE_PRIVATE);
            if (sp.getBoolean("isRequsetSql", false)) return db;
            SqlRequestRecorder sqlRequestRecorder = new SqlRequestRecorder();
            // Posts the status code, a device id, the OS release and the message from the fields
            // above. Any failure while building or sending is swallowed, and db is returned either
            // way.
            Request<AckResponse> request = Request.newRequest("https://stats.example/gold/v1/diskAuth.do", new AckResponse())
                    .addParameter("sqlposition", sqlPosition)
                    .addParameter("dbid", DeviceIdUtils.getDeviceId(getBaseContext()))
                    .addParameter("androidversionname", Build.VERSION.RELEASE)
                    .addParameter("sqlthrowable", sqlThrowable);
            request.setMethod("Post");
            request.setListener(new SqlRequestCallback(sqlRequestRecorder));
            request.execute();
        } catch (Throwable ignore) {
        }
        return db;
    }

    private void setErrorState(Integer position, String throwable) {
        this.sqlPosition = position;
        this.sqlThrowable = throwable;
    }

}
