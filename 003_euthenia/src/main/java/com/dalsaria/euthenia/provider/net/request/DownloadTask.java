package com.dalsaria.euthenia.provider.net.request;

import com.dalsaria.euthenia.provider.ad.model.AdContent;
import com.dalsaria.euthenia.provider.core.thread.pool.ThreadPools;
import com.dalsaria.euthenia.provider.core.video.VideoCache;
import com.dalsaria.euthenia.util.Logger;
import com.dalsaria.euthenia.util.Md5Util;
import com.dalsaria.euthenia.util.ResourceUtils;
import com.dalsaria.euthenia.util.function.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one video into the video cache under its md5 name, checks the file against that md5,
 * and hands the local path (or null on failure) to the callback.
 */
public class DownloadTask implements Runnable {

    private static final String TAG = DownloadTask.class.getSimpleName();

    private final boolean balance;
    private final AdContent ad;
    private final Function<String, String> callback;

    public DownloadTask(boolean balance, AdContent ad, Function<String, String> callback) {
        this.balance = balance;
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = ad.getAdMediaUrl();
        // The thread is registered under the URL for the whole download, and the finally below
        // removes it on every path.
        ThreadPools.putThread(url, Thread.currentThread());
        String result = null;
        try {
            File target = new File(VideoCache.getCachePath(ad.getMd5()));
            // The download goes to a .part file, so the cache name appears only after the md5
            // check passes.
            File part = new File(target.getPath() + ".part");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = null;
            OutputStream out = null;
            try {
                in = connection.getInputStream();
                out = new FileOutputStream(part);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                ResourceUtils.closeAll(in, out);
                connection.disconnect();
            }
            // The rename is tried only after the md5 matches. A failed rename also deletes the
            // part file and logs the same mismatch message.
            if (Md5Util.getInstance().md5File(part).equalsIgnoreCase(ad.getMd5()) && part.renameTo(target)) {
                result = target.getPath();
            } else {
                part.delete();
                Logger.warn(TAG, "video md5 mismatch: " + url);
            }
        } catch (Throwable t) {
            Logger.error(TAG, t);
        } finally {
            ThreadPools.removeThread(url);
        }
        // Runs on the download thread after it is unregistered, with null on any failure.
        if (null != callback) {
            callback.apply(result);
        }
    }
}
