/*
 * Lists installed packages not flagged as system apps, maps each to an AppInfo with package name,
 * version name and label, and passes the whole list to the callback at once. The work runs
 * synchronously on the calling thread.
 */
package com.dalsaria.euthenia.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalsaria.euthenia.ui.style.ad.AppInfo;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.Logger;
import com.dalsaria.euthenia.b.b.a.pool.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取安装应用列表
 */
public final class InstalledAppUtil {
    public static final String TAG = InstalledAppUtil.class.getSimpleName();

    private InstalledAppUtil() {
    }

    /**
     * 获取已安装的非系统应用列表
     */
    public static void loadInstalledApps(ResultCallback<ArrayList<AppInfo>> resultCallback) {
        // This sits outside the try, so a failure here, such as an uninitialized manager, reaches
        // the caller rather than the callback.
        PackageManager packageManager = DalsariaAdManager.getInstance().getApplicationContext().getPackageManager();
        ArrayList<AppInfo> appInfos = new ArrayList<>();
        try {
            List<PackageInfo> packInfos = packageManager.getInstalledPackages(0);
            for (int i = 0; i < packInfos.size(); i++) {
                PackageInfo packInfo = packInfos.get(i);
                // A clear FLAG_SYSTEM bit keeps user-installed apps; updated system apps still
                // carry the flag and are skipped.
                if ((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setPackageName(packInfo.packageName);
                    appInfo.setVersionName(packInfo.versionName);
                    // loadLabel resolves the label from the package's resources.
                    appInfo.setTitle(packInfo.applicationInfo.loadLabel(packageManager).toString());
                    appInfos.add(appInfo);
                }
            }
            // Called even when the list is empty.
            resultCallback.deliverResult(appInfos);
        } catch (Throwable e) {
            Logger.error(TAG, "Throwable:" + e);
            // A throw anywhere in the loop drops the partly built list and reports only the error.
            resultCallback.deliverError(e);
        }
    }
}
