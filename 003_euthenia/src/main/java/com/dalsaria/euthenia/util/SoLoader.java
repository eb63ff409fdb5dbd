/*
 * Loads native libraries from a private app directory named "jniLibs", but only for an updated
 * system app; any other app returns at once. A library missing from that directory is first
 * extracted from the app's own APK zip, and then each file is loaded with System.load. Extraction
 * that finds no entry throws ProviderException, which loadLibraries passes on.
 */
package com.dalsaria.euthenia.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipFile;

public final class SoLoader
{
    private static final String TAG = SoLoader.class.getSimpleName();

    private SoLoader() {}

    public static void loadLibraries(Context context, String[] libNames) throws Throwable {
        // isUpdatedSystemApp is true only when FLAG_UPDATED_SYSTEM_APP is set, so both plain
        // system apps and ordinary apps skip loading here.
        if (!isUpdatedSystemApp(context))
            return;

        File libDir = context.getDir("jniLibs", Context.MODE_PRIVATE);

        for (String libName : libNames) {
            File libFile = new File(libDir.getAbsolutePath() + File.separator + libName);

            // 判断so文件是否存在
            if (!libFile.exists()) {
                 // Only files that are absent get extracted; an existing file is reused even if it
                 // is out of date.
                 copySoFromApk(getApkSourceDir(context), libName,
                       libDir.getAbsolutePath() + File.separator + libName);
            }
        }

        // The trailing separator is needed because loadLibrary joins the directory and the name by
        // plain concatenation.
        loadLibrary(libDir.getAbsolutePath() + File.separator, libNames);
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private static void loadLibrary(String libDir, String[] libNames){
        try{
            for (String libName : libNames) {
                // A failed load ends the loop at that library, and the error is not passed on, so
                // later libraries in the array are not loaded.
                System.load(libDir + libName);
            }
        } catch (Throwable e) {
        }

    }

    private static boolean isUpdatedSystemApp(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();

        if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true; // 更新后的系统应用
        }

        // Both remaining cases return false, so this flag test does not change the result.
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return false; // 非系统应用
        }

        return false;
    }

    private static String getApkSourceDir(Context context) {
        String strApkSource = "";

        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 0);
            strApkSource = applicationInfo.sourceDir;
        } catch (Throwable e) {
            Logger.logException(TAG, e);
        }

        // An empty string on failure makes every ZipFile open in copySoFromApk fail, which ends in
        // ProviderException.
        return strApkSource;
    }

    // 从apk的lib目录中按架构依次查找so文件并复制到本地
    private  static void copySoFromApk(String strApkFile, String strSoFile, String strOutFile)
    {
        String basePath = "lib" + File.separator;
        // ABIs are tried in this fixed order and the first entry found wins; the device's own ABI
        // is not consulted.
        String[] paths = {"armeabi", "armeabi-v7a", "arm64-v8a","x86","mips"};
        InputStream inputStream = null;

        final int LENGTH = 1024;
        byte[] buf = new byte[LENGTH];

        for (int i = 0; i < paths.length; i++) {
            try {
                String path = basePath + paths[i] + File.separator + strSoFile;
                ZipFile zipFile = new ZipFile(strApkFile);
                // A missing entry makes getEntry return null; the resulting error is swallowed and
                // the next ABI is tried.
                inputStream = zipFile.getInputStream(zipFile.getEntry(path));

                if (null != inputStream) {
                    break;
                }
            } catch (Exception e) {
            }
        }

        if (null == inputStream) {
            // ProviderException is thrown from a method with no throws clause, so it must be
            // unchecked, and it reaches the caller of loadLibraries.
            throw new ProviderException("no available so files");
        }

        File localSoFile = new File(strOutFile);
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(localSoFile), LENGTH);
            bufferedInputStream = new BufferedInputStream(inputStream, LENGTH);

            int readLen;
            while ((readLen = bufferedInputStream.read(buf)) != -1) {
                bufferedOutputStream.write(buf, 0, readLen);
            }

            bufferedOutputStream.flush();
        } catch (Throwable e) {
            // A copy error is only logged, so a partial file can be left behind and would be
            // loaded as it is.
            Logger.logException(TAG, e);
        } finally {
            ResourceUtils.closeAll(inputStream, bufferedInputStream, bufferedOutputStream);
        }
    }
}
