/*
 * Stand-in for the com.ant.downloader library (see DownloadEntry).
 */
package com.ant.downloader.notify;

import com.ant.downloader.entities.DownloadEntry;

import java.io.File;

/**
 * Told of the problems a download meets.
 */
public interface IOExceptionListener {

    void reportProgressLog(String message, DownloadEntry entry, String url, int progress, String packageName);

    void onResponseCode(int responseCode, String requestMessage);

    void onNoMemory(DownloadEntry entry);

    void reportMD5Error(DownloadEntry entry, String md5);

    void uplodaFile(String message, File file);
}
