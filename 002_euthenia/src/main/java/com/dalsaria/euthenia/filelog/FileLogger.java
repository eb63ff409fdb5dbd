/*
 * Appends timestamped lines to a log file in the directory from ExternalDirs, doing each write on
 * one background thread so callers never block on disk. The single-thread executor runs writes in
 * call order and keeps the non-thread-safe SimpleDateFormat on that one thread. getLogFile caches
 * the file and recreates it only when it is missing.
 */
package com.dalsaria.euthenia.filelog;

import android.support.annotation.Nullable;
import android.util.Log;

import com.dalsaria.euthenia.storage.ExternalDirs;
import com.dalsaria.euthenia.util.ResourceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FileLogger {
    private static final String TAG = FileLogger.class.getSimpleName();
    private static final String LOG_FILE_NAME = ".euthenia.txt";
    /**
     * 9 MiB, which is 9,437,184 bytes; a larger file is deleted when the file is resolved, and
     * that happens only when no file is cached or the cached one is gone.
     */
    private static final int MAX_FILE_SIZE = 9 * 1024 * 1024;

    private ExecutorService executor = Executors.newSingleThreadExecutor();
    @Nullable
    private File logFile;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);

    private FileLogger() {
    }

    private static class FileLoggerHolder {
        private static FileLogger INSTANCE = new FileLogger();
    }

    public static FileLogger getInstance() {
        return FileLoggerHolder.INSTANCE;
    }

    public void log(final String log) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    FileOutputStream fos = null;
                    // The time is taken when the task runs, not when log was called, and each
                    // entry ends with CRLF.
                    String logInfo = dateFormat.format(new Date()) + "  :" + log + " \r\n";
                    try {
                        // Opens in append mode; if getLogFile yields null or throws, the failure
                        // is printed and the entry is dropped.
                        fos = new FileOutputStream(getLogFile(), true);
                        fos.write(logInfo.getBytes("UTF-8"));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        ResourceUtils.closeAll(fos);
                    }
                }
            });
    }


    private File getLogFile() throws Throwable {
        if (null == logFile || !logFile.exists()) {
            logFile = createLogFile(ExternalDirs.ensureExternalDir().getAbsolutePath(), LOG_FILE_NAME);
        }
        return logFile;
    }

    @Nullable
    private File createLogFile(String dirPath, String fileName) throws Throwable {
        boolean isCreateFileSuccess = false;
        File dirFile = new File(dirPath);
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            return null;
        }
        File dbFile = new File(dirFile, fileName);
        //超过9M清空
        if (dbFile.length() > MAX_FILE_SIZE && !dbFile.delete()) {
            Log.e(TAG, "dbFile.delete 失败！");
        }
        if (!dbFile.exists()) {
            try {
                isCreateFileSuccess = dbFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // An existing file under the size limit is reused as it is.
            isCreateFileSuccess = true;
        }
        if (isCreateFileSuccess) {
            return dbFile;
        }
        return null;
    }
}
