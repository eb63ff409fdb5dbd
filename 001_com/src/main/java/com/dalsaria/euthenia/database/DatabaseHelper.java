/*
 * Defines the SQLite schema for the ad data at version 2: seven tables for placements, ads, media
 * content, frequency limits, monitors, cached monitors and result reports. onCreate issues one
 * CREATE TABLE IF NOT EXISTS per table, built from two string helpers. onUpgrade drops every table
 * and calls onCreate, so any version change discards stored rows. Downgrades are accepted without
 * changes.
 */
package com.dalsaria.euthenia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

public final class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Raising this version number makes the next open run onUpgrade, which clears all seven
        // tables.
        super(context, ".D1C593128F43E2D009A968D7C663F774", null, 2);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // All statements share one try, so an exception in any of them skips the tables after it
        // and is not rethrown.
        try {
            db.execSQL(tableCreateStatement("transmit_request") + "\n(\nuuid text PRIMARY KEY NOT NULL, \nplacement_id long, \ndisplay_time long, \nretry_count integer, \nad_key text, \napp_version text, \npackage_name text, \nis_triggered integer, \nclose_date long, \nresult_url text \n)");
            db.execSQL(tableCreateStatement("advertisement") + "\n(\nadid long PRIMARY KEY, \nad_type integer, \nsettlement text, \nseconds integer, \nopen_date long, \nclose_date long, \nclickable integer, \nclick_params text, \nis_show_ad integer, \nskip_time long, \nurl text, \nad_position integer\n)");
            db.execSQL(tableCreateStatement("ad_placement") + "\n(\nplacement_id long PRIMARY KEY NOT NULL, \nadid long, \nfrom_package_name text, \nfreq_scope integer, \np_time long, \ntime_stamp long, \nscope_package_name text NOT NULL, \nad_key text NOT NULL \n)");
            db.execSQL(tableCreateStatement("ad_content") + "\n(\nuuid text PRIMARY KEY NOT NULL, \nadid long, \nad_media_url text, \nmd5 text, \nad_type integer\n)");
            // The last column line ends with a comma and newline, so the appended constraint
            // clause completes a valid column list. Each row is identified by the pair (adid,
            // scope_package_name).
            db.execSQL(tableCreateStatement("freq_control") + "\n(\nadid long NOT NULL, \nscope_package_name text NOT NULL, \nfreq_scope integer, \ndaily_freq integer, \ndaily_freq_count integer, \ndaily_freq_time long, \ntotal_freq integer, \ntotal_freq_count integer, \n"
                    + primaryKeyConstraint("adid", "scope_package_name") + ")");
            db.execSQL(tableCreateStatement("monitor_cache") + "\n(\nuuid text PRIMARY KEY NOT NULL, \nplacement_id long, \nmonitor text, \nretry_count integer, \npackage_name text\n)");
            db.execSQL(tableCreateStatement("monitor") + "\n(\nuuid text PRIMARY KEY NOT NULL, \nplacement_id long, \nclick_url text, \nview_url text\n)");
        } catch (Throwable ignore) {
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS ad_placement");
            db.execSQL("DROP TABLE IF EXISTS advertisement");
            db.execSQL("DROP TABLE IF EXISTS ad_content");
            db.execSQL("DROP TABLE IF EXISTS freq_control");
            db.execSQL("DROP TABLE IF EXISTS monitor");
            db.execSQL("DROP TABLE IF EXISTS monitor_cache");
            db.execSQL("DROP TABLE IF EXISTS transmit_request");
        } catch (Throwable ignore) {
        }
        // Runs outside the try, so the tables are recreated even when a drop fails; IF NOT EXISTS
        // keeps any table that survived.
        onCreate(db);
    }

    /**
     * The empty body replaces SQLiteOpenHelper's default, which throws on downgrade, so opening
     * with a lower version keeps the existing tables.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String tableCreateStatement(String table) {
        return "CREATE TABLE IF NOT EXISTS " + table;
    }

    // Composite primary key over the first two columns, named after them joined by '_'
    private static String primaryKeyConstraint(@NonNull String... columns) {
        StringBuilder name = new StringBuilder();
        StringBuilder columnList = new StringBuilder();
        boolean first = true;
        // Requires at least two arguments and ignores any beyond the second. For (adid,
        // scope_package_name) this yields " CONSTRAINT adid_scope_package_name_pk PRIMARY KEY
        // (adid, scope_package_name)" plus a newline.
        for (int i = 0; i < 2; i++) {
            String column = columns[i];
            if (first) {
                first = false;
            } else {
                name.append('_');
                columnList.append(", ");
            }
            name.append(column);
            columnList.append(column);
        }
        return " CONSTRAINT " + name + "_pk PRIMARY KEY (" + columnList + ")\n";
    }

}
