package com.dalsaria.euthenia.provider.core.video;

import android.content.Context;
import android.util.Log;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.ad.model.AdContent;
import com.dalsaria.euthenia.provider.net.request.DownloadTask;
import com.dalsaria.euthenia.provider.core.thread.pool.ThreadPools;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Schedulers;
import com.dalsaria.euthenia.util.Md5Util;
import com.dalsaria.euthenia.util.function.Function;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Local video cache/download helpers.
 *
 * @see DownloadTask
 */
public final class VideoCache {

    /**
     * Log tag for this class, derived from the simple class name.
     */
    private static final String TAG = VideoCache.class.getSimpleName();

    private static String videoDir;
    private static boolean dirReady;

    private VideoCache() {
    }

    static {
        // Runs once on class load. Any failure, including a missing application context, leaves
        // dirReady false so getCachePath retries the setup later instead of failing here.
        try {
            Context ctx = DalsariaAdManager.getInstance().getApplicationContext();
            videoDir = ctx.getCacheDir().getPath() + File.separator + "video";
            File dir = new File(videoDir);
            // The directory must exist before the cache paths are handed out, since files are
            // written beneath it.
            if (!dir.exists() || !dir.isDirectory()) dir.mkdirs();
            dirReady = true;
        } catch (Throwable ignored) {
            dirReady = false;
        }
    }

    public static final String KEY_A = "YOUR_SECRET_KEY_A";
    public static final String KEY_B = "YOUR_SECRET_KEY_B";

    /** Starts a download unless one is already running for the media URL. */
    public static void preload(boolean balance, AdContent ad) {
        // The media URL is the key for in-flight downloads, so a second preload of the same URL is
        // dropped while the first is still registered.
        if (ThreadPools.getThreadMap().containsKey(ad.getAdMediaUrl())) return;
        Schedulers.NEW_THREAD.schedule(new DownloadTask(balance, ad, null));
    }

    /** Starts a download with a result callback unless one is already running for the media URL. */
    public static void preloadWithCallback(boolean balance, AdContent ad, Function<String, String> callback) {
        // Same key check as preload. A duplicate call returns without ever invoking the callback.
        if (ThreadPools.getThreadMap().containsKey(ad.getAdMediaUrl())) return;
        Schedulers.NEW_THREAD.schedule(new DownloadTask(balance, ad, callback));
    }

    /**
     * The name is the MD5 of the URL, so any URL maps to one flat file inside videoDir.
     */
    public static String getHashedPath(String url) {
        return videoDir + File.separator + Md5Util.getInstance().md5String(url) + ".mp4";
    }

    /** Returns local cache path for a video, creating directory if needed. */
    public static String getCachePath(String url) {
        // Repeats the static setup whenever it failed earlier, so a context that becomes available
        // later still gets a directory.
        if (!dirReady) {
            try {
                Context ctx = DalsariaAdManager.getInstance().getApplicationContext();
                videoDir = ctx.getCacheDir().getPath() + File.separator + "video";
                    File dir = new File(videoDir);
                if (!dir.exists() || !dir.isDirectory()) dir.mkdirs();
                dirReady = true;
            } catch (Throwable ignored) {
                dirReady = false;
            }
        }
        // The raw URL is used as the file name. A URL with separators or ".." can resolve outside
        // videoDir.
        String path = videoDir + File.separator + url + ".mp4";
        // Any raw path that does not resolve under videoDir falls back to the hashed name.
        if (!isInsideVideoDir(path)) {
            return getHashedPath(url);
        }
        return path;
    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved first. An I/O error counts as
     * outside.
     */
    private static boolean isInsideVideoDir(String path) {
        try {
            String base = new File(videoDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // A trailing separator is appended so a sibling such as "video2" does not pass as
            // being inside "video".
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /** Delete cached video by URL. */
    public static void deleteCache(final String url) {
        try {
            Schedulers.NEW_THREAD.schedule(new Runnable() {
                @Override
                public void run() {
                    // The same name getCachePath gives, so the file it cached is the one removed.
                    new File(getCachePath(url)).delete();
                }
            });
        } catch (Throwable ignored) {
        }
    }

    /** Build a URL signed with an auth_key parameter. */
    public static String buildAuthUrl(String videoUrl, String securityKey) {
        try {
            // The timestamp is in epoch seconds. For example, 1000000 gives the sign input
            // "/v/a.mp4-1000000-0-0-key" for the path "/v/a.mp4".
            String timeout = (System.currentTimeMillis() / 1000) + "";
            URL url = new URL(videoUrl);
            String uri = url.getPath();
            String plainProperty = uri + "-" + timeout + "-0-0-" + securityKey;
            String sign = Md5Util.getInstance().md5String(plainProperty);
            // The auth_key has the form "timestamp-0-0-md5". Only the URL path is signed, not the
            // host or query, which the key joins with '&' when the URL already has one.
            return videoUrl + (url.getQuery() == null ? "?" : "&") + "auth_key=" + timeout + "-0-0-" + sign;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            // A malformed URL yields an empty string, not an exception, so callers must check for
            // "".
            return "";
        }
    }
}
