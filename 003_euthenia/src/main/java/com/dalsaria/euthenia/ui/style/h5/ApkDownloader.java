package com.dalsaria.euthenia.ui.style.h5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.util.CacheDirUtil;
import com.dalsaria.euthenia.util.ResourceUtils;
import com.dalsaria.euthenia.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * 文件下载工具
 */
class ApkDownloader {

    private static final String TAG = ApkDownloader.class.getSimpleName();

    /**
     * State is shared by the caller thread and the background task: downloading is set in
     * startDownload and cleared by the task when it ends.
     */
    private Context appContext;
    private String storagePath;
    private File downloadFile;
    private boolean downloadComplete = false;

    // 当前任务下载状态
    private boolean downloading = false;

    // 下载任务
    private DownloadTask downloadTask;

    private ApkDownloader() {
        appContext = DalsariaAdManager.getInstance().getApplicationContext();
    }

    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static ApkDownloader INSTANCE = new ApkDownloader();
    }

    public static ApkDownloader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Calls made while a download runs are ignored, and their URL is dropped rather than queued.
     * The cache path is read again on every start.
     */
    public void startDownload(String downloadUrl) {
        if (downloading) {
            return;
        }

        downloading = true;
        storagePath = CacheDirUtil.getCacheDirPath(appContext);
        downloadTask = new DownloadTask();
        downloadTask.execute(downloadUrl);
    }

    /**
     * Only a running task is cancelled. cancel(true) interrupts the worker thread, and the read
     * loop in saveStream stops after its current buffer.
     */
    private void cancelTask() {
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            downloadTask.cancel(true);
        }
    }

    /**
     * 文件下载异步任务
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadTask extends AsyncTask<String, Void, File> {
        @Override
        protected File doInBackground(String... params) {
            return download(params);
        }

        /**
         * Returns the saved file, or null on any failure. Listener callbacks run on this
         * background thread, not on the main thread.
         */
        private File download(String[] params) {
            final String downloadUrl = params[0];
            InputStream in = null;
            try {
                // The last path segment, without any query, names the file.
                String fileName = Uri.parse(downloadUrl).getLastPathSegment();
                if (TextUtils.isEmpty(fileName)) {
                    throw new ProviderException("Invalid fileName !!!");
                }

                if (TextUtils.isEmpty(storagePath)) {
                    throw new ProviderException("Storage path empty !!!");
                }

                // An old file of the same name is deleted first. Otherwise saveStream would return
                // the existing non-empty file instead of reading the stream.
                downloadFile = new File(storagePath, fileName);
                if (downloadFile.exists()) {
                    downloadFile.delete();
                }

                // 启动下载
                notifyDownloadStart();
                //创建url对象
                URL url = new URL(downloadUrl);
                //设置链接属性
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                // 15 s for connecting and 15 s for each read. A stalled stream ends in the catch
                // block below.
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setReadTimeout(15000);
                httpURLConnection.setRequestMethod("GET");

                //获取响应的情况
                int responseCode = httpURLConnection.getResponseCode();
                // 206 is accepted as well as 200. The listener is told here and told again by the
                // catch block once ex is rethrown.
                if (responseCode != 200 && responseCode != 206) {
                    ProviderException ex = new ProviderException("responseCode not 200 or 206");
                    discardPartialDownload();
                    if (null != listener) {
                        listener.onError(ex);
                    }

                    throw ex;
                }

                //拿到输入流，读取数据
                in = httpURLConnection.getInputStream();
                downloadFile = saveStream(fileName, in);
                // A cancelled copy is returned as it stands, without the install step or
                // onComplete.
                if (downloadTask.isCancelled()) {
                    return downloadFile;
                }

                // downloadComplete is set only after the install step, so discardPartialDownload
                // keeps the file from then on.
                installApk(downloadFile);
                downloadComplete = true;
                if (null != listener) {
                    listener.onComplete();
                }
            } catch (Throwable th) {
                discardPartialDownload();
                if (null != listener) {
                    listener.onError(th);
                }

                Logger.logThrowable(TAG, th);
                return null;
            } finally {
                // Cleared on every exit path so that startDownload can run again.
                downloading = false;
                if (null != in) {
                    ResourceUtils.closeAll(in);
                }
            }

            return downloadFile;
        }

        /**
         * 下载已开始
         */
        private void notifyDownloadStart() {
            // Reset before the stream is read, so a discard deletes the new file. The toast is
            // posted to the main looper because this code runs on the worker thread.
            downloadComplete = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, "文件已开始下载", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Missing or empty files are skipped, and only names ending in .apk open the installer. Errors
     * are logged and never thrown.
     */
    private void installApk(File file) {
        if (file == null || file.length() == 0) {
            return;
        }

        try {
            CacheDirUtil.chmodPath(file.getAbsolutePath());
            Uri uri = Uri.fromFile(file);
            String fileName = file.getName();
            // "app.v2.APK" gives "APK", which is lower-cased to "apk". A name with no dot uses the
            // whole name as its extension.
            String extension = fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length());
            extension = extension.toLowerCase(Locale.ENGLISH);
            if (TextUtils.isEmpty(extension)) {
                throw new ProviderException("Invalid extension !!!");
            }

            if ("apk".equals(extension)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                appContext.startActivity(intent);
            }
        } catch (Throwable th) {
            Logger.logThrowable(TAG, th);
        }
    }

    /**
     * An existing non-empty file is returned without reading the stream. onProgress gets the
     * running byte total, e.g. 1024, then 2048.
     */
    private File saveStream(String fileName, InputStream in) throws IOException {
        if (TextUtils.isEmpty(storagePath)) {
            throw new ProviderException("Storage path empty !!!");
        }

        File file = new File(storagePath, fileName);
        if (file.exists() && file.length() != 0) {
            return file;
        }

        file.delete();
        file.createNewFile();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[1024];
            int length = -1;
            int readLen = 0;
            // Cancellation is checked after each read of up to 1 KB. A cancelled copy is still
            // flushed and closed, leaving a partial file.
            while ((length = in.read(buffer)) != -1 && !downloadTask.isCancelled()) {
                out.write(buffer, 0, length);
                readLen += length;
                if (listener != null) {
                    listener.onProgress(readLen); // 通知下载进度
                }
            }

            out.flush();
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * 取消下载，并丢弃下载的文件
     */
    void discardPartialDownload() {
        // Cancels first. The file is then deleted unless the last download finished.
        cancelTask();
        if (!downloadComplete && downloadFile != null && downloadFile.exists()) {
            downloadFile.delete();
        }
    }

    private DownloadListener2 listener;

    void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    // 下载监听接口
    interface DownloadListener2 {

        /**
         * 完成
         */
        void onComplete();

        /**
         * 下载到的数据大小
         *
         * @param readLen 下载到的数据大小
         */
        void onProgress(long readLen);

        /**
         * 出现异常
         *
         * @param th 相关的异常
         */
        void onError(Throwable th);
    }
}
