package com.dalsaria.euthenia.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.ad.model.DownloadInfo;
import com.dalsaria.euthenia.b.b.a.pool.ResultCallback;
import com.dalsaria.euthenia.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 用以获取已安装的app相关信息的工具类。
 */
public final class InstalledAppsUtils {
    public static final String TAG = InstalledAppsUtils.class.getSimpleName();

    private InstalledAppsUtils() {
    }

    public static void loadInstalledApps(ResultCallback<ArrayList<DownloadInfo>> callback) {
        // callback runs on the caller's thread. An exception thrown from onResult also ends in
        // onError.
        DalsariaAdManager adManager = DalsariaAdManager.getInstance();
        Context appContext = adManager.getApplicationContext();
        PackageManager packageManager = appContext.getPackageManager();
        ArrayList<DownloadInfo> downloadInfos = new ArrayList<>();
        try {
            // 手机中所有应用程序的包信息集合
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            for (int x = 0; x < packageInfos.size(); x++) {
                PackageInfo packageInfo = packageInfos.get(x);
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // 获取到应用程序的标记
                int flags = appInfo.flags;
                // 跳过系统应用
                boolean isSystem = (1 & flags) == 1;
                if (!isSystem) {
                    DownloadInfo downloadInfo = new DownloadInfo();
                    // DownloadInfo fields are reused: url holds the package name, md5 the version
                    // name (which may be null) and path the app label.
                    downloadInfo.setUrl(packageInfo.packageName);
                    downloadInfo.setMd5(packageInfo.versionName);
                    downloadInfo.setPath(appInfo.loadLabel(packageManager).toString());
                    downloadInfos.add(downloadInfo);
                }
            }

            callback.onResult(downloadInfos);
        } catch (Throwable th) {
            Logger.logMessage(TAG, "Throwable:" + th);
            callback.onError(th);
        }
    }
}
