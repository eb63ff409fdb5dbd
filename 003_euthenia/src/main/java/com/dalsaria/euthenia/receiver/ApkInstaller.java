package com.dalsaria.euthenia.receiver;

import android.content.Intent;
import android.net.Uri;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.CacheDirUtil;
import com.dalsaria.euthenia.util.Logger;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer.
 */
public final class ApkInstaller {

    private static final String TAG = ApkInstaller.class.getSimpleName();
    private static final ApkInstaller INSTANCE = new ApkInstaller();

    private ApkInstaller() {
    }

    public static ApkInstaller getInstance() {
        return INSTANCE;
    }

    public void install(String filePath, String packageName) {
        File file = null == filePath ? null : new File(filePath);
        // File.length() is also 0 for a missing file, so a null path, a missing file and an empty
        // file all stop here.
        if (null == file || file.length() == 0) {
            Logger.warn(TAG, "no apk to install for " + packageName);
            return;
        }
        try {
            CacheDirUtil.chmodPath(file.getAbsolutePath());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            DalsariaAdManager.getInstance().getApplicationContext().startActivity(intent);
        } catch (Throwable th) {
            Logger.logThrowable(TAG, th);
        }
    }
}
