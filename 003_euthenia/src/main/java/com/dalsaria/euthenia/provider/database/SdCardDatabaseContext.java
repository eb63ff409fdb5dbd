/*
 * Context wrapper that keeps database files on external storage unless a persisted SdkPrefs flag
 * says to stay internal. getDatabasePath resolves the external location. openDatabaseWithFallback
 * opens it read-write and checks that it can be written by creating and dropping a throwaway
 * table. Each failure sets the flag to true and falls back to the wrapped context's internal
 * database, and this class never sets the flag back, so later openings, in this run and in later
 * ones, stay internal. setStatus records each outcome: 0 success, 1 no mounted storage, 2 path
 * lookup failed, 3 read-only, 4 open or probe error.
 */
package com.dalsaria.euthenia.provider.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.os.Environment;

import com.dalsaria.euthenia.storage.ExternalDirs;
import com.dalsaria.euthenia.util.DeviceIdUtils;
import com.dalsaria.euthenia.util.Logger;

import java.io.File;

public class SdCardDatabaseContext extends ContextWrapper {
    private static final String TAG = SdCardDatabaseContext.class.getSimpleName();
    private Integer errorCode;
    private String errorMessage;

    public SdCardDatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        // Once the internal flag is set, the external lookup is skipped entirely and the default
        // internal path is returned.
        if (!SdkPrefs.isInternal()) {
            // check SDCard is available or not
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File sdCardPath = null;
                try {
                    sdCardPath = DeviceIdUtils.getFile(ExternalDirs.ensureExternalDir().getAbsolutePath(), name);
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                    setStatus(2, e.toString());
                }

                // When the lookup throws or yields null, the code falls through, sets the internal
                // flag, and returns the internal path.
                if (null != sdCardPath) {
                    return sdCardPath;
                }

                SdkPrefs.setInternal(true);
            } else {
                Logger.warn(TAG, "Have no available SDCard!");

                setStatus(1, "Have no available SDCard!");

                // SDCard is not available, set to use internal storage
                SdkPrefs.setInternal(true);
            }
        }

        return super.getDatabasePath(name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return openDatabaseWithFallback(name, mode, factory, null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return openDatabaseWithFallback(name, mode, factory, errorHandler);
    }

    private SQLiteDatabase openDatabaseWithFallback(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // This calls the overridden getDatabasePath, which may itself set the internal flag, so
        // the isInternal check below already sees that change; in that case fullPath is the
        // internal path and the super call opens the database there.
        final String fullPath = getDatabasePath(name).getAbsolutePath();

        if (!SdkPrefs.isInternal()) {
            SQLiteDatabase sdCardDatabase = null;
            try {
                // open and write to SDCard
                sdCardDatabase = SQLiteDatabase.openDatabase(fullPath, factory, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS, errorHandler);
                setStatus(0, null);
            } catch (Exception e) {
                Logger.debug(TAG, e);
                // The SD card copy cannot be opened: use internal storage from now on.
                SdkPrefs.setInternal(true);
                setStatus(4, e.toString());
                return super.openOrCreateDatabase(name, mode, factory, errorHandler);
            }

            // A database on media that cannot be written can still open, and only a write reveals
            // that; creating and dropping a throwaway table tests for it.
            try {
                // probe whether the database is writable
                String testTable = "euthenia_temp";
                sdCardDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + testTable + " (name TEXT)");
                sdCardDatabase.execSQL("DROP TABLE " + testTable);
            } catch (SQLiteReadOnlyDatabaseException e) {
                // The external handle is closed before falling back, so the file is not left open
                // alongside the internal database.
                sdCardDatabase.close();
                // cannot write to SDCard, set to use internal storage
                SdkPrefs.setInternal(true);
                setStatus(3, e.toString());
                return super.openOrCreateDatabase(name, mode, factory, errorHandler);
            } catch (Throwable tr) {
                Logger.debug(TAG, tr);
                setStatus(4, tr.toString());
            }

            return sdCardDatabase;
        }
        return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }

    private void setStatus(Integer errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
