/*
 * Static accessors over one private SharedPreferences file named dbfile, reached through the
 * application context held by DalsariaAdManager. Boolean flags record one-time uploads and the
 * storage choice that SdCardDatabaseContext reads; day values compared with TimeUtil.today()
 * record once-per-day uploads; and a timestamp and status pair describes an SDK switch. Every
 * write uses apply(), which updates the in-memory map at once and writes to disk in the
 * background, so a read right after a write sees the new value. Only isInternal checks for a null
 * context.
 */
package com.dalsaria.euthenia.provider.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.TimeUtil;

public final class SdkPrefs {

    private static final String PREFS_NAME = "dbfile";

    /**
     * Values already saved on devices are looked up by these exact key strings, so changing a
     * string orphans the stored value and reads fall back to the default.
     */
    private static final String KEY_UPLOAD_DEVICE_INFOS = "isUploadDeviceInfos";

    private static final String KEY_INTERNAL = "isInternal";

    private static final String KEY_REQUEST_SQL = "isRequsetSql";

    private static final String KEY_SDK_SWITCH_TIMESTAMP = "sdkSwitchTimeStamp";

    private static final String KEY_SDK_SWITCH_STATUS = "sdkSwitchStatus";

    private static final String KEY_UPLOAD_TERMINAL_INFO = "isUplodaIterminalInfo";

    private static final String KEY_UPLOAD_APP_INFO_TODAY = "isUplodaAppInfoForToday";

    private static final String KEY_UPLOAD_TERMINAL_INFO_TODAY = "isUplodatierminalInfoForToday";

    private SdkPrefs() {
    }

    /**
     * Stays false until markDeviceInfoUploaded is called; nothing in this class resets it.
     */
    public static boolean isDeviceInfoUploaded() {
        return DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_UPLOAD_DEVICE_INFOS, false);
    }

    public static void markDeviceInfoUploaded() {
        DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_UPLOAD_DEVICE_INFOS, true).apply();
    }

    public static boolean isTerminalInfoUploaded() {
        return DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_UPLOAD_TERMINAL_INFO, false);
    }

    public static void markTerminalInfoUploaded() {
        DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_UPLOAD_TERMINAL_INFO, true).apply();
    }

    /**
     * Compares stored day with TimeUtil.today(); the 0 default means no upload has been
     * recorded, so the result is false until a mark call.
     */
    public static boolean isAppInfoUploadedToday() {
        long now = TimeUtil.today();
        long then = DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_UPLOAD_APP_INFO_TODAY, 0L);
        return now == then;
    }

    public static void markAppInfoUploadedToday() {
        long now = TimeUtil.today();
        DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putLong(KEY_UPLOAD_APP_INFO_TODAY, now).apply();
    }

    /**
     * Uses its own key, so the terminal daily mark and the app daily mark are independent; each
     * stays true only until TimeUtil.today() returns a different value.
     */
    public static boolean isTerminalInfoUploadedToday() {
        long now = TimeUtil.today();
        long then = DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_UPLOAD_TERMINAL_INFO_TODAY, 0L);
        return now == then;
    }

    public static void markTerminalInfoUploadedToday() {
        long now = TimeUtil.today();
        DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putLong(KEY_UPLOAD_TERMINAL_INFO_TODAY, now).apply();
    }

    public static boolean isInternal() {
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        // Without a context this reports false, which means external storage is preferred, so
        // SdCardDatabaseContext tries external storage before the manager has a context.
        if(context == null) {
            return false;
        }

        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_INTERNAL, false);
    }

    @SuppressLint("ApplySharedPref")
    public static void setInternal(boolean internal) {
        DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_INTERNAL, internal).apply();
    }

    public static boolean isRequestSql() {
        return DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_REQUEST_SQL, false);
    }

    public static void setRequestSql(boolean isRequsetSql) {
        DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_REQUEST_SQL, isRequsetSql).apply();
    }

    /**
     * Store sdkSwitchTimeStamp and sdkSwitchStatus to SharedPreferences
     */
    public static void saveSdkSwitch(Long timeStamp, Integer status){

        // A null argument stores nothing, so neither half of the pair is ever written alone by
        // this method.
        if (null == timeStamp || null == status)
            return;
        SharedPreferences sharedPreferences = DalsariaAdManager.getInstance().getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The timestamp and the status go through two separate editors, each applied on its own.
        sharedPreferences.edit().putLong(KEY_SDK_SWITCH_TIMESTAMP, timeStamp).apply();
        sharedPreferences.edit().putInt(KEY_SDK_SWITCH_STATUS, status).apply();
    }

    /**
     * Whether the current time is past the stored sdkSwitchTimeStamp
     */
    public static boolean isSdkSwitchExpired(){
        Long timeStamp = DalsariaAdManager.getInstance().getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_SDK_SWITCH_TIMESTAMP, 0L);

        // Because the default is 0, a switch that was never saved always counts as expired; with a
        // stored value of 1000 ms and a current time of 1001 ms the method returns true.
        return System.currentTimeMillis() > timeStamp;
    }

    /**
     * Whether the stored sdkSwitchStatus is 0
     */
    public static boolean isSdkSwitchOff(){

        int status = DalsariaAdManager.getInstance().getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_SDK_SWITCH_STATUS, 0);
        // The default is also 0, so before any saveSdkSwitch with a nonzero status the switch
        // reads as off.
        return status == 0;
    }
}
