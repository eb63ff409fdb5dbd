package com.dalsaria.euthenia.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.dalsaria.euthenia.util.Logger;

public class PackageUtils {
    private static final String TAG = PackageUtils.class.getSimpleName();

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }

        PackageInfo packageInfo = null;
        try {
            // A missing package throws NameNotFoundException, which is logged and reported as
            // false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            Logger.logThrowable(TAG, e);
        }

        return packageInfo != null;
    }
}
