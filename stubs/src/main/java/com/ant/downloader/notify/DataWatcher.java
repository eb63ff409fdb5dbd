/*
 * Stand-in for the com.ant.downloader library (see DownloadEntry).
 */
package com.ant.downloader.notify;

import com.ant.downloader.entities.DownloadEntry;

/**
 * Told on the main thread of every status or progress change of every download.
 */
public abstract class DataWatcher {

    public void notifyUpdate(DownloadEntry entry) {
    }
}
