/*
 * Loads the raw bytes of an image reference, choosing a source by its trimmed, lower-cased prefix.
 * http(s) URLs are downloaded, file: URIs are turned into files, and anything else is read as a
 * plain path. Both file branches share readFile. Downloads go through downloadUrl, which applies
 * short timeouts, records progress in RealTimeStatistic and reports slow or failed loads only when
 * a callback is given. Read and I/O errors give null instead of a thrown checked exception.
 */
package com.dalsaria.euthenia.util.fetch;

import android.support.annotation.Nullable;
import android.util.Log;

import com.dalsaria.euthenia.adrecord.RealTimeStatistic;
import com.dalsaria.euthenia.util.ResourceUtils;
import com.dalsaria.euthenia.util.image.loader.BitmapLoader;
import com.dalsaria.euthenia.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;

/**
 * 数据获取器
 */
public class DefaultFetcher implements Fetcher {
    private static final String TAG = DefaultFetcher.class.getSimpleName();

    private static final int BUFFER_SIZE = 8 * 1024; //8kb
    /**
     * Reading time in ms after which a download counts as slow; it is measured from when the input
     * stream opens.
     */
    private static final int SLOW_THRESHOLD_MS = 600;


    @Nullable
    @Override
    public byte[] fetch(String imageUrl, BitmapLoader.LoadCallback loadListener) {
        if (imageUrl == null) return null;

        // The prefix test uses a trimmed copy, but the untrimmed string is what gets downloaded.
        // Because "https" starts with "http", it also takes this branch.
        if (imageUrl.trim().toLowerCase(Locale.ENGLISH).startsWith("http")) {      //网络请求
            return downloadUrl(imageUrl, loadListener);
        } else if (imageUrl.trim().toLowerCase(Locale.ENGLISH).startsWith("file:")) {    //文件请求
            try {
                File imageFile = new File(new URI(imageUrl));
                if (!imageFile.exists() || !imageFile.canRead()) {
                    Log.e(TAG, "Error in read from file - " + imageUrl);
                    return null;
                }
                return readFile(imageFile);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return null;
        } else {        //sd读取
            // No scheme matched, so the string is used as a local path. A missing or unreadable
            // file returns null without the log line that the file: branch writes.
            File imageFile = new File(imageUrl);
            if (!imageFile.exists() || !imageFile.canRead()) {
                return null;
            }
            return readFile(imageFile);
        }
    }

    /**
     * 打开文件
     */
    @Nullable
    private byte[] readFile(File imageFile) {
        if (imageFile == null) return null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(imageFile);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len;

            // Copies 1 KB chunks until read returns -1 at end of file, so an empty file gives an
            // empty array rather than null.
            while ((len = inputStream.read(bytes)) != -1) {
                byteArrayOutputStream.write(bytes, 0, len);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "Error in read from file - " + imageFile);
            return null;
        } finally {
            ResourceUtils.closeAll(inputStream);
        }
    }


    /**
     * 开始网络下载
     */
    @Nullable
    private byte[] downloadUrl(String urlString, BitmapLoader.LoadCallback loadListener) {
        HttpURLConnection httpURLConnection = null;
        BufferedInputStream readBuffer = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        if (loadListener != null) {
            Logger.debug(TAG, urlString + "\r\n" + "download img start = " + System.currentTimeMillis());
            RealTimeStatistic.getInstance().markDownloadImageStart();
        }
        try {
            URL url = new URL(urlString);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // The 500 ms connect and read limits apply only when a callback is present; otherwise
            // the connection keeps its default timeouts.
            if (loadListener != null) {
                httpURLConnection.setConnectTimeout(500);
                httpURLConnection.setReadTimeout(500);
            }
            readBuffer = new BufferedInputStream(httpURLConnection.getInputStream(), BUFFER_SIZE);
            byteArrayOutputStream = new ByteArrayOutputStream();

            // Timing starts after getInputStream returns, so connect time is excluded. If
            // connecting takes 400 ms and reading takes 700 ms, the slow check fires only after
            // reading passes 600 ms.
            long startTime = System.currentTimeMillis();
            if (loadListener != null) {
                Logger.debug(TAG, urlString + "\r\n" + "download img openConnection over = " + System.currentTimeMillis());
                RealTimeStatistic.getInstance().markDownloadImageOpenConnectioned();
            }

            byte[] bytes = new byte[256];
            int len;

            while ((len = readBuffer.read(bytes)) != -1) {
                // Once 600 ms have passed, onTimeout is called again for every chunk read, not just
                // once, so the listener may get many calls for one image.
                if (loadListener != null && System.currentTimeMillis() - startTime > SLOW_THRESHOLD_MS) {       //加载超过600ms，说明请求较耗时；
                    Logger.debug(TAG, urlString + "\r\n" + "download img over time = " + System.currentTimeMillis());
                    RealTimeStatistic.getInstance().markDownloadImageOverTime();
                    loadListener.onTimeout();
                }
                byteArrayOutputStream.write(bytes, 0, len);
            }

            if (loadListener != null) {
                Logger.debug(TAG, urlString + "\r\n" + "download img succeed = " + System.currentTimeMillis());
                RealTimeStatistic.getInstance().markDownloadImageSucceed();
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            // A connect or read timeout also arrives here as an IOException, so onTimeout covers
            // both timeouts and other failures, and the method returns null.
            if (loadListener != null) {
                RealTimeStatistic.getInstance().markErrorInDownload();
                loadListener.onTimeout();
            }
            Log.e(TAG, "Error in downloadBitmap - " + urlString + " : " + e);
        } finally {
            // toByteArray has already copied out the result before this runs, so closing the
            // output stream does not affect the returned bytes.
            ResourceUtils.closeAll(readBuffer, byteArrayOutputStream);
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return null;
    }

}
