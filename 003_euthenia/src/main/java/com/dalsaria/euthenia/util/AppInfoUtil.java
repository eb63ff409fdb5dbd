/*
 * Reads the host app's own package data from PackageManager: its display label, its version name,
 * and the version code of any installed package. Each lookup catches and logs its own exception;
 * the two version methods then return a fallback value.
 */
package com.dalsaria.euthenia.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dalsaria.euthenia.util.Logger;

/**
 * app信息工具类
 *
 */
public class AppInfoUtil {

    private static final String TAG = AppInfoUtil.class.getSimpleName();

    /**
     * 获取应用程序名称
     *
     * @param context 应用程序上下文
     */
    public static String getAppName(Context context) {
        PackageManager pm = null;
        ApplicationInfo applicationInfo = null;

        try {
            pm = context.getPackageManager();
            applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

        // getApplicationLabel returns a CharSequence; the cast assumes the label is a plain
        // String.
        return (String) pm.getApplicationLabel(applicationInfo);
    }

    /**
     * 获取应用版本号
     *
     * @param context     应用程序上下文
     * @param packageName 应用程序包名
     */
    public static int getVersionCode(Context context, String packageName) {
        // Stays -1 when the package is not installed or the lookup throws, so callers can tell
        // failure apart from any real version code.
        int versionCode = -1;

        try {
            versionCode = context.getPackageManager().
                    getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

        return versionCode;
    }

    /**
     * 获取应用版本名
     *
     * @param context 应用程序上下文
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

        // Reached only when the lookup threw; an empty string stands for an unknown version name.
        return "";
    }
}
