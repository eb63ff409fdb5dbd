/*
 * Picks a writable cache directory that has more than 80 MB free. It calls SdPermissionChecker to
 * test each candidate by writing a file, and StatFs to measure free space. Mounted external
 * storage is tried first and internal system paths otherwise, with the app's own cache directory
 * as the last resort. SdPermissionChecker also calls back into chmodPath, so testing a path
 * changes that path's permissions to 755.
 */
package com.dalsaria.euthenia.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.dalsaria.euthenia.util.Logger;

import java.io.File;

/**
 * 缓存目录统计工具类
 *
 */
public final class CacheDirUtil {

    private static final String TAG = CacheDirUtil.class.getSimpleName();

    // 最小可用空间(MB)
    private static final int MIN_FREE_SPACE_MB = 80;

    // 外部存储根目录下的缓存目录
    private final static String CACHE_DIR_SUFFIX =
            File.separator + "Android" + File.separator + "EutheniaCache";

    private CacheDirUtil() {
    }

    /**
     * 获取文件夹路径
     *
     * @return 文件夹名路径
     */
    public static String getCacheDirPath(Context context) {
        // The returned root ends with a separator, and File.getPath drops it, so callers get the
        // path without a trailing slash.
        String directoryPath = chooseCacheRoot(context);
        File directory = new File(directoryPath);
        return directory.getPath();
    }

    /**
     * 获取缓存的最佳路径
     *
     * @param context 应用上下文
     * @return 路径，可用目录末尾带/，比如 xxxx/xxx/
     */
    private static String chooseCacheRoot(Context context) {

        // Stays empty when every tried candidate fails, which triggers the fallback at the end.
        String path = "";
        if (context == null) {
            return path;
        }

        // 默认路径
        boolean useState = !TextUtils.isEmpty(Environment.getExternalStorageState()) &&
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        // Only one candidate per branch is tested: the else paths run only when the preferred
        // directory object is null, not when it exists but is unusable.
        if (useState) {
            if (Environment.getExternalStorageDirectory() != null) {
                String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        CACHE_DIR_SUFFIX;
                if (isUsableDir(defaultPath)) {
                    path = defaultPath + File.separator;
                }
            } else {
                // 系统路径
                if (context.getExternalCacheDir() != null) {
                    String extCacheDir = context.getExternalCacheDir().getAbsolutePath();
                    if (isUsableDir(extCacheDir)) {
                        path = extCacheDir + File.separator;
                    }
                }
            }
        } else {
            // 系统存储路径
            if (Environment.getDownloadCacheDirectory() != null) {
                String downloadCacheDir = Environment.getDownloadCacheDirectory().getAbsolutePath();
                if (isUsableDir(downloadCacheDir)) {
                    path = downloadCacheDir + File.separator;
                }
            } else {
                // 系统路径
                if (context.getCacheDir() != null) {
                    String cacheDir = context.getCacheDir().getAbsolutePath();
                    if (isUsableDir(cacheDir)) {
                        path = cacheDir + File.separator;
                    }
                }

            }
        }


        // 都不可用时使用应用缓存目录
        if (TextUtils.isEmpty(path)) {
            // This fallback is not tested for space or write access and carries no trailing
            // separator, unlike the other results.
            path = context.getCacheDir().toString();
        }

        return path;
    }

    /**
     * 目录可用，返回true
     */
    private static boolean isUsableDir(String directory) {

        // The order matters: the write test runs before the space check, so even a directory that
        // is too full gets created and written to.
        return !TextUtils.isEmpty(directory) &&
                SdPermissionChecker.canWriteDirectory(directory) &&
                MIN_FREE_SPACE_MB < getFreeSpaceMb(directory);
    }

    /**
     * 获取系统可用空间
     */
    private static long getFreeSpaceMb(String directory) {
        try {
            StatFs statFs = new StatFs(directory);
            long nBlockSize = statFs.getBlockSize();

            // Example: 25600 available blocks of 4096 bytes give 104857600 bytes, which is 100 MB
            // and passes the 80 MB minimum.
            return statFs.getAvailableBlocks() * nBlockSize / 1024 / 1024;
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

        // A StatFs failure counts as 0 MB, which always fails the minimum check.
        return 0;
    }

    /*使用chmod命令修改文件权限*/
    public static void chmodPath(String path)
    {
        try
        {
            // Passing an argument array to exec avoids shell parsing, so spaces in the path stay
            // part of one argument. The child process is not awaited, so the mode may not yet be
            // set when this method returns.
            String[] command = {"chmod", "755", path};
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        }
        catch (Exception e)
        {
            Logger.logException(TAG,e);
        }
    }
}
