/*
 * Keeps the external-or-internal database choice under isInternal in the dbfile shared
 * preferences, so it survives restarts. The flag defaults to false, and this class only ever sets
 * it to true.
 */
package com.dalsaria.euthenia.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

public final class InternalMode {

    public static boolean isInternal() {
        SharedPreferences sp = DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences("dbfile", Context.MODE_PRIVATE);
        return sp.getBoolean("isInternal", false);
    }

    @SuppressLint("ApplySharedPref")
    public static void markInternal() {
        // commit stores the flag synchronously, before the caller goes on to open the internal
        // database.
        DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences("dbfile", Context.MODE_PRIVATE)
                .edit().putBoolean("isInternal", true).commit();
    }

}
