/*
 * Stand-in for the com.ant.downloader library, which no registry serves here: a small working
 * replacement with only the members the SDK calls.
 */
package com.ant.downloader.entities;

import java.io.Serializable;

/**
 * One download: where from, where to, and how far it got.
 */
public class DownloadEntry implements Serializable {

    public enum DownloadStatus {
        idle, downloading, pauseding, paused, completed
    }

    public String id;
    public String url;
    public String name;
    public String icon;
    public String packName;
    public int length;
    public String md5;
    /** Spare download addresses, tried in turn when url fails. */
    public String url2;
    public String url3;
    public String filePath;
    public volatile DownloadStatus status = DownloadStatus.idle;
    public volatile float progress;

    public DownloadEntry(String id, String url, String name, String icon, String packName, int length,
                         String md5, String url2, String url3) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.icon = icon;
        this.packName = packName;
        this.length = length;
        this.md5 = md5;
        this.url2 = url2;
        this.url3 = url3;
    }
}
