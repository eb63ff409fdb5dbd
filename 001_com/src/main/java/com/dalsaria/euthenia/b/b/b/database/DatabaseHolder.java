package com.dalsaria.euthenia.b.b.b.database;

import android.database.sqlite.SQLiteDatabase;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.database.EutheniaDatabaseHelper;
import com.dalsaria.euthenia.provider.database.SdCardDatabaseContext;

/**
 * 数据库控制单例
 */
public final class DatabaseHolder {
    /**
     * Opened writable once, when the holder class is first initialised. DalsariaAdManager must
     * already hold an application context by then.
     */
    public SQLiteDatabase database = new EutheniaDatabaseHelper(new SdCardDatabaseContext(DalsariaAdManager.getInstance().getApplicationContext())).getWritableDatabase();

    /**
     * 私有化
     */
    private DatabaseHolder() {
    }

    public static DatabaseHolder getInstance() {
        return SingletonHolder.getInstance();
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * 数据库的单例
     */
    public static final class SingletonHolder {
        //数据库的单例
        private static DatabaseHolder INSTANCE = new DatabaseHolder();

        /**
         * The first call triggers class initialisation, which the JVM runs exactly once and
         * thread-safely.
         */
        public static DatabaseHolder getInstance() {
            return INSTANCE;
        }
    }
}
