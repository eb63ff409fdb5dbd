/*
 * Creates and maintains the SQLite schema for nine ad-related tables through SQLiteOpenHelper.
 * onCreate runs one builder method per table. Each builder assembles a CREATE TABLE IF NOT EXISTS
 * statement from column fragments and runs it through execSql; freq_control gets a composite key
 * from primaryKeyConstraint. A version upgrade drops every table and rebuilds the schema empty, so
 * stored rows do not survive a version change. Throwables during creation or dropping are caught
 * and ignored: tables built before a failing step stay, and the steps after it are not run.
 */
package com.dalsaria.euthenia.provider.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.util.Logger;

public class EutheniaDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "EutheniaSQLOpenHelper";

    /**
     * Version handed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on the
     * next open, which wipes and recreates every table.
     */
    private static final int DATABASE_VERSION = 11;

    private static final int SCHEMA_VERSION = 11;

    /**
     * The Context given to the constructor resolves this name to a file, so a wrapping context can
     * place the database elsewhere; the leading dot hides the file from default directory
     * listings.
     */
    private static final String DATABASE_NAME = ".D1C593128F43E2D009A968D7C663F774";

    /**
     * Nothing is opened here; SQLiteOpenHelper creates or opens the file only on the first
     * getWritableDatabase or getReadableDatabase call, and that is when onCreate or onUpgrade
     * runs.
     */
    public EutheniaDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One try covers all nine builders, so a Throwable from one stops the ones after it;
        // because every statement uses IF NOT EXISTS, running onCreate again over existing tables
        // leaves them untouched.
        try {
            createTransmitRequestTable(db);
            createAdvertisementTable(db);
            createAdPlacementTable(db);
            createAdContentTable(db);
            createFreqControlTable(db);
            createMonitorCacheTable(db);
            createMonitorTable(db);
            createAppIconTable(db);
            createPushAppTable(db);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // If one DROP throws, the drops after it are skipped, but onCreate still runs below, and
        // IF NOT EXISTS then keeps any surviving table with its old columns.
        try {
            execSql(db, "DROP TABLE IF EXISTS ad_placement");
            execSql(db, "DROP TABLE IF EXISTS advertisement");
            execSql(db, "DROP TABLE IF EXISTS ad_content");
            execSql(db, "DROP TABLE IF EXISTS freq_control");
            execSql(db, "DROP TABLE IF EXISTS monitor");
            execSql(db, "DROP TABLE IF EXISTS monitor_cache");
            execSql(db, "DROP TABLE IF EXISTS transmit_request");
            execSql(db, "DROP TABLE IF EXISTS app_icon");
            execSql(db, "DROP TABLE IF EXISTS push_app");
        } catch (Throwable ignored) {
        }
        // Runs whether or not the drops succeeded; after a full drop every table is recreated
        // empty.
        onCreate(db);
    }

    /**
     * The base SQLiteOpenHelper throws when the stored version is higher than the requested one;
     * this empty override lets such a database open with its schema unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * ad_placement has one row per placement_id; scope_package_name and ad_key are the only other
     * NOT NULL columns, so inserts that lack them fail. Type names such as long match no SQLite
     * keyword, so by SQLite's affinity rules they get NUMERIC affinity, which still stores whole
     * numbers as integers.
     */
    private void createAdPlacementTable(SQLiteDatabase db) throws Throwable {
        StringBuilder builder = new StringBuilder();
        builder.append(createTableSql("ad_placement"))
                .append("\n(\n")
                .append("placement_id").append(" long PRIMARY KEY NOT NULL, \n")
                .append("adid").append(" long, \n")
                .append("from_package_name").append(" text, \n")
                .append("freq_scope").append(" integer, \n")
                .append("p_time").append(" long, \n")
                .append("time_stamp").append(" long, \n")
                .append("scope_package_name").append(" text NOT NULL, \n")
                .append("ad_sign").append(" text , \n")
                .append("app_icon_switch").append(" integer, \n")
                .append("ad_key").append(" text NOT NULL \n)");
        execSql(db, builder.toString());

        Logger.debug("sgwdatabase", "adplacement");
    }

    /**
     * adid is the key here but is not declared NOT NULL; SQLite accepts NULL in such a key, and
     * NULL keys do not collide with each other.
     */
    private void createAdvertisementTable(SQLiteDatabase db) throws Throwable {
        StringBuilder builder = new StringBuilder();
        builder.append(createTableSql("advertisement"))
                .append("\n(\n")
                .append("adid").append(" long PRIMARY KEY, \n")
                .append("ad_type").append(" integer, \n")
                .append("settlement").append(" text, \n")
                .append("seconds").append(" integer, \n")
                .append("open_date").append(" long, \n")
                .append("close_date").append(" long, \n")
                .append("clickable").append(" integer, \n")
                .append("click_params").append(" text, \n")
                .append("is_fullscreen").append(" integer, \n")
                .append("is_show_ad").append(" integer, \n")
                .append("ad_from").append(" integer, \n")
                .append("skip_time").append(" long, \n")
                .append("url").append(" text, \n")
                .append("ad_position").append(" integer\n)");
        execSql(db, builder.toString());
        Logger.debug("sgwdatabase", "advertisment");
    }

    /**
     * Rows are keyed by a text uuid; adid ties a row to an advertisement by value only, because no
     * foreign key is declared.
     */
    private void createAdContentTable(SQLiteDatabase db) throws Throwable {
        StringBuilder builder = new StringBuilder();
        builder.append(createTableSql("ad_content"))
                .append("\n(\n")
                .append("uuid").append(" text PRIMARY KEY NOT NULL, \n")
                .append("adid").append(" long, \n")
                .append("ad_media_url").append(" text, \n")
                .append("md5").append(" text, \n")
                .append("file_md5").append(" text, \n")
                .append("materialbyte").append(" integer, \n")
                .append("convermd5").append(" text, \n")
                .append("closetime").append(" long, \n")
                .append("converurl").append(" text, \n")
                .append("m3u8url").append(" text, \n")
                .append("ad_type").append(" integer\n)");
        execSql(db, builder.toString());
        Logger.debug("sgwdatabase", "adcontent");
    }

    /**
     * The composite key allows one row per (adid, scope_package_name) pair; the trailing comma of
     * the total_freq_count line separates that column from the appended CONSTRAINT clause.
     */
    private void createFreqControlTable(SQLiteDatabase db) throws Throwable {
        StringBuilder builder = new StringBuilder();
        builder.append(createTableSql("freq_control"))
                .append("\n(\n")
                .append("adid").append(" long NOT NULL, \n")
                .append("scope_package_name").append(" text NOT NULL, \n")
                .append("freq_scope").append(" integer, \n")
                .append("daily_freq").append(" integer, \n")
                .append("daily_freq_count").append(" integer, \n")
                .append("daily_freq_time").append(" long, \n")
                .append("total_freq").append(" integer, \n")
                .append("total_freq_count").append(" integer, \n")
                .append(primaryKeyConstraint("adid", "scope_package_name"))
                .append(")");
        execSql(db, builder.toString());

        Logger.debug("sgwdatabase", "freqcontrol");
    }

    /**
     * One row per uuid holds click and view URLs for a placement and ad pair, again linked by
     * value only.
     */
    private void createMonitorTable(SQLiteDatabase db) throws Throwable {
        StringBuilder builder = new StringBuilder();
        builder.append(createTableSql("monitor"))
                .append("\n(\n")
                .append("uuid").append(" text PRIMARY KEY NOT NULL, \n")
                .append("placement_id").append(" long, \n")
                .append("ad_id").append(" long, \n")
                .append("click_url").append(" text, \n")
                .append("view_url").append(" text\n)");

        execSql(db, builder.toString());
        Logger.debug("sgwdatabase", "freqcontrol");
    }

    /**
     * Created first in onCreate, so it exists even when a later builder throws.
     */
    private void createTransmitRequestTable(SQLiteDatabase db) throws Throwable {
        StringBuilder builder = new StringBuilder();
        builder.append(createTableSql("transmit_request"))
                .append("\n(\n")
                .append("uuid").append(" text PRIMARY KEY NOT NULL, \n")
                .append("placement_id").append(" long, \n")
                .append("display_time").append(" long, \n")
                .append("duration").append(" integer, \n")
                .append("ad_from").append(" integer, \n")
                .append("freq_type").append(" integer, \n")
                .append("daily_freq").append(" integer, \n")
                .append("total_freq").append(" integer, \n")
                .append("ad_position").append(" integer, \n")
                .append("retry_count").append(" integer, \n")
                .append("ad_id").append(" long, \n")
                .append("ad_key").append(" text, \n")
                .append("app_version").append(" text, \n")
                .append("package_name").append(" text, \n")
                .append("ad_sign").append(" text, \n")
                .append("is_triggered").append(" integer, \n")
                .append("close_date").append(" long, \n")
                .append("result_url").append(" text \n)");
        execSql(db, builder.toString());

        Logger.debug("sgwdatabase", "freqcontrol");
    }

    private void createMonitorCacheTable(SQLiteDatabase db) throws Throwable {
        StringBuilder builder = new StringBuilder();
        builder.append(createTableSql("monitor_cache"))
                .append("\n(\n")
                .append("uuid").append(" text PRIMARY KEY NOT NULL, \n")
                .append("placement_id").append(" long, \n")
                .append("monitor").append(" text, \n")
                .append("retry_count").append(" integer, \n")
                .append("package_name").append(" text\n)");
        execSql(db, builder.toString());

        Logger.debug("sgwdatabase", "freqcontrol");
    }

    /**
     * One icon URL and md5 per from_package_name, which ad_placement rows can match by value.
     */
    private void createAppIconTable(SQLiteDatabase db) throws Throwable {
        StringBuilder builder = new StringBuilder();
        builder.append(createTableSql("app_icon"))
                .append("\n(\n")
                .append("from_package_name").append(" text PRIMARY KEY NOT NULL, \n")
                .append("app_icon_url").append(" text, \n")
                .append("app_icon_md5").append(" text\n)");

        execSql(db, builder.toString());
        Logger.debug("sgwdatabase", "freqcontrol");
    }

    /**
     * apid is declared integer PRIMARY KEY, so SQLite makes it an alias of the rowid and assigns a
     * value when a row is inserted with it null.
     */
    private void createPushAppTable(SQLiteDatabase db) throws Throwable {
        StringBuilder builder = new StringBuilder();
        builder.append(createTableSql("push_app"))
                .append("\n(\n")
                .append("apid").append(" integer PRIMARY KEY NOT NULL, \n")
                .append("app_package").append(" text, \n")
                .append("app_md5").append(" text, \n")
                .append("opendate").append(" long, \n")
                .append("closedate").append(" long \n)");

        execSql(db, builder.toString());
        Logger.debug("sgwdatabase", "pushapp");
    }

    /**
     * Every statement passes through here; execSQL runs one statement and throws SQLException on
     * invalid SQL, which the catch blocks in onCreate and onUpgrade absorb.
     */
    private void execSql(SQLiteDatabase db, String sql) throws Throwable {
        db.execSQL(sql);
    }

    private String createTableSql(String tableName) {
        return "CREATE TABLE IF NOT EXISTS " + tableName;
    }

    /**
     * Joins the column names two ways: with underscores for the constraint name and with ", " for
     * the key list. For ("adid", "scope_package_name") it returns " CONSTRAINT
     * adid_scope_package_name_pk PRIMARY KEY (adid, scope_package_name)\n". With no names the key
     * list is empty, and SQLite rejects that when the statement runs.
     */
    private String primaryKeyConstraint(@NonNull String... cols) throws Throwable {
        StringBuilder constraintBuilder = new StringBuilder();
        StringBuilder primaryKeyBuilder = new StringBuilder();

        // The flag puts separators only between names, never before the first one.
        boolean first = true;
        for(String col : cols) {
            if(first) {
                first = false;
            }
            else {
                constraintBuilder.append('_');
                primaryKeyBuilder.append(", ");
            }

            constraintBuilder.append(col);
            primaryKeyBuilder.append(col);
        }

        return " CONSTRAINT " + constraintBuilder.toString() + "_pk PRIMARY KEY (" + primaryKeyBuilder.toString() + ")\n";
    }

}
