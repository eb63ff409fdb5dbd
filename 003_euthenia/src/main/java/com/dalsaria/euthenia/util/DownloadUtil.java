/*
 * Starts or continues the download of a pushed app through the downloader's DownloadManager, keyed
 * by the app's sort order as a string. Depending on the stored entry's status it resumes,
 * installs, re-queues, pauses or does nothing. startDownload stores the app in a static field that
 * createDownloadEntry then reads, so the two methods share state and must run in that order.
 */
package com.dalsaria.euthenia.util;

import android.content.Context;
import android.text.TextUtils;

import com.ant.downloader.DownloadManager;
import com.ant.downloader.entities.DownloadEntry;
import com.dalsaria.euthenia.provider.ad.model.PushApp;
import com.dalsaria.euthenia.receiver.ApkInstaller;
import com.dalsaria.euthenia.util.Logger;

import java.io.File;

public class DownloadUtil {

    /**
     * Written by every startDownload call and read by createDownloadEntry; concurrent calls with
     * different apps overwrite each other.
     */
    private static PushApp adInfo;

    /**
     * 开始下载
     */
    public static void startDownload(Context context, PushApp appInfo) {
        adInfo = appInfo;
        DownloadEntry downloadEntry = DownloadManager.getInstance(context)
                .queryDownloadEntry(String.valueOf(adInfo.getSortOrder()));
        if (downloadEntry != null) {
            switch (downloadEntry.status) {
                case idle://空闲
                case paused://暂停状态
                    DownloadManager.getInstance(context).resume(downloadEntry);//恢复
                    break;
                case completed://完毕
                    // A completed entry with an empty file path falls through with no action.
                    String filePath = downloadEntry.filePath;
                    if (!TextUtils.isEmpty(filePath)) {
                        File apkFile = new File(filePath);
                        if (apkFile.exists()) {
                            ApkInstaller.getInstance().install(filePath, downloadEntry.packName);
                        } else {//文件被删除
                            // The stale record is removed first, with its file, so the fresh entry
                            // added next under the same id does not clash with it.
                            DownloadManager.getInstance(context).deleteDownloadEntry(true,
                                    downloadEntry.url, downloadEntry.id);
                            downloadEntry = createDownloadEntry();
                            DownloadManager.getInstance(context).add(downloadEntry);
                        }
                    }
                    break;
                // An entry that is in the middle of pausing is sent another pause request; any
                // other status is left as it is.
                case pauseding://正在暂停
                    DownloadManager.getInstance(context).pause(downloadEntry);//暂停
                    break;
                default:
                    break;
            }

        } else {
            downloadEntry = createDownloadEntry();
            DownloadManager.getInstance(context).add(downloadEntry);
        }
    }

    public static DownloadEntry createDownloadEntry() {
        Logger.debug("createDownloadEntry", "createDownloadEntry");
        DownloadEntry downloadEntry=null;
        // Returns null if startDownload has never set adInfo.
        if (adInfo != null) {
            downloadEntry = new DownloadEntry(String.valueOf(adInfo.getSortOrder()),
                    adInfo.getAppPackage(), adInfo.getImageUrl(), adInfo.getApid(),
                    adInfo.getAppMd5(), adInfo.getPushType(),adInfo.getAppDesc(),adInfo.getStartTime(),
                    adInfo.getAppName());
        }
        return downloadEntry;
    }
}
