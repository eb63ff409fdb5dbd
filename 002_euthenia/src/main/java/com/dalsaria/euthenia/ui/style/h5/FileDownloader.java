/*
 * Downloads a file from a URL on an AsyncTask worker into a storage folder and, when the saved
 * name ends in ".apk", opens the system package installer for it. A lazily created singleton holds
 * the application context and one shared DownloadCallback, so setListener should be called before
 * download. A file already present under the same name skips the network and goes straight to
 * installation. Along the way, toasts are posted to the main thread. Storage is an
 * "Android/EutheniaCache" folder on external storage when it is mounted, otherwise "h5download"
 * under the app cache dir.
 */
package com.dalsaria.euthenia.ui.style.h5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.ResourceUtils;
import com.dalsaria.euthenia.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

// 下载安装
class FileDownloader {
    private static final String TAG = FileDownloader.class.getSimpleName();
    /**
     * Application context from DalsariaAdManager, taken once when the singleton is built; used for
     * toasts, the installer intent and the cache directory.
     */
    private Context context;
    /**
     * One callback shared by every task; it is read when a result is reported, so a later
     * setListener also redirects a task already running.
     */
    private DownloadCallback listener;

    /**
     * Runs on the first getInstance call, when the holder class is initialised, so the manager's
     * context at that moment is the one kept.
     */
    private FileDownloader() {
        context = DalsariaAdManager.getInstance().getApplicationContext();
    }

    /**
     * Holder idiom: JVM class initialisation makes creation lazy and happen once, without locking.
     */
    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static FileDownloader INSTANCE = new FileDownloader();
    }

    public static FileDownloader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns at once; AsyncTask.execute is meant to be called on the main thread, and the outcome
     * arrives only through the listener.
     */
    public void download(String url) {
        new DownloadTask().execute(url);

    }

    void setListener(DownloadCallback callback) {
        this.listener = callback;
    }

    /**
     * onSuccess is reported after the install attempt; onFailure carries the Throwable that
     * stopped the download.
     */
    interface DownloadCallback {
        void onSuccess();

        void onFailure(Throwable e);
    }

    /**
     * Inner, non-static task, so it reaches the singleton's context, listener and helpers.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadTask extends AsyncTask<String, Void, File> {

        /**
         * The returned File is the task result; null means the download failed.
         */
        @Override
        protected File doInBackground(String... params) {
            return downloadFile(params);
        }

        protected File downloadFile(String... params) {
            String url = params[0];
            InputStream inputStream = null;
            File f = null;
            try {
                String filename = url.substring(url.lastIndexOf('/') + 1);
                if (TextUtils.isEmpty(filename)) {
                    throw new ProviderException("Invalid fileName !!!");
                }

                // Resolved again inside saveStream; both calls use the same rule, so they agree
                // while the mount state is unchanged.
                String storagePath = getStorageDir();
                if (TextUtils.isEmpty(storagePath)) {
                    throw new ProviderException("Storage path empty !!!");
                }
                File file = new File(storagePath, filename);
                // A file left from an earlier download is complete (a failed one is deleted), so it
                // is installed as the toast says.
                if (file.exists()) {
                    showDownloadedToast();
                    install(file);
                    if (null != listener) {
                        listener.onSuccess();
                    }
                    return file;
                }

                // Posted to the main looper because this method runs on the worker thread.
                showDownloadingToast();

                URL u = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                // Connect and read each get 30 seconds before a timeout exception ends the attempt
                // in the catch below.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod("GET");
                int responseCode = conn.getResponseCode();
                // Only 200 and 206 give a body; any other status, e.g. 404, becomes a
                // ProviderException.
                if (responseCode == HttpURLConnection.HTTP_OK ||
                        responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    inputStream = conn.getInputStream();
                } else {
                    ProviderException e = new ProviderException("responseCode not 200 or 206");
                    if (null != listener) {
                        listener.onFailure(e);
                    }
                    throw e;
                }

                // The name from the URL is passed again so the file lands at the same path checked
                // above.
                f = saveStream(filename, inputStream);

                // For names not ending in "apk" nothing is launched, yet onSuccess is still
                // reported.
                install(f);
                if (null != listener) {
                    listener.onSuccess();
                }
            } catch (Throwable e) {

                // Every failure above, including the ProviderExceptions thrown here, ends in this
                // branch and the task returns null.
                if (null != listener) {
                    listener.onFailure(e);
                }

                Logger.error(TAG, e);
                return null;
            } finally {
                // When the file was already on disk, the stream was never opened and is still
                // null.
                if (null != inputStream) {
                    ResourceUtils.closeAll(inputStream);
                }
            }

            return f;
        }

        /**
         * 下载提示
         */
        private void showDownloadingToast() {
            // A Toast must be shown from a looper thread, hence the post to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "文件正在下载", Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Shown when the file was found on disk and no network request is made.
         */
        private void showDownloadedToast() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "文件已下载并安装", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 文件安装
     */
    private void install(File file) {
        // The extension is the text after the last '.', lowercased, e.g. "App.APK" gives "apk";
        // with no '.', lastIndexOf returns -1, so the whole name is used ("setup" gives "setup").
        // Only a name ending in '.' gives an empty extension. Errors here are only logged and
        // never reach the listener.
        try {
            Uri uri = Uri.fromFile(file);
            String fileName = file.getName();
            String end = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase(Locale.CHINA);
            if (TextUtils.isEmpty(end)) {
                throw new ProviderException("Invalid extension !!!");
            }
            if ("apk".equals(end)) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Needed because the activity is started from an application context, not from an
                // activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(i);
            }
        } catch (Throwable e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * 保存下载文件
     */
    private File saveStream(String fileName, InputStream inputStream) throws IOException {
        // A file that exists and is non-empty is returned as-is without reading the stream. An
        // absent or zero-length one is rewritten from the stream.
        String storagePath = getStorageDir();
        if (TextUtils.isEmpty(storagePath)) {
            throw new ProviderException("Storage path empty !!!");
        }
        File f = new File(storagePath, fileName);
        if (!f.exists() || f.length() == 0) {// 目标文件不存在 或者 本地 0 文件
            f.delete();// 删除本地0文件
            f.createNewFile(); // 创建新文件

            FileOutputStream fos = new FileOutputStream(f);
            try {
                // Reads in 1 KB chunks and writes only readCount bytes, since the last read may
                // fill part of the buffer.
                byte[] buffer = new byte[1024];
                int readCount;
                while ((readCount = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, readCount);
                }
                fos.flush();
            } catch (IOException e) {
                // A partial file must not pass as downloaded next time.
                fos.close();
                f.delete();
                throw e;
            }
            fos.close();
        }

        return f;
    }

    private String getStorageDir() {
        // "" is the failure value; both callers treat an empty path as "Storage path empty".
        String path = "";
        try {
            File rootDir;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 外部存储可用
                rootDir = new File(Environment.getExternalStorageDirectory().getPath()
                        + File.separator
                        + "Android"
                        + File.separator
                        + "EutheniaCache");
            } else {
                // Fallback when external storage is not mounted: "<cacheDir>/h5download".
                rootDir = new File(context.getCacheDir().getPath() + File.separator + "h5download");
            }
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            path = rootDir.getPath();
        } catch (Throwable e) {
            Logger.error(TAG, e);
        }

        return path;
    }
}
