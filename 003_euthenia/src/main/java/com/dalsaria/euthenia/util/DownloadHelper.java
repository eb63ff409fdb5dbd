/*
 * Starts or advances the download of an advertised app. It looks up the DownloadManager entry by
 * the style's download id and, depending on its status, queues a new entry, installs a finished
 * APK, resumes a paused or idle one, or pauses one whose status is pauseding. The arguments are
 * kept in static fields so createDownloadEntry can build an entry from the current style. That
 * ties both methods to the most recent startDownload call, and concurrent calls share this state.
 */
package com.dalsaria.euthenia.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ant.downloader.DownloadManager;
import com.ant.downloader.entities.DownloadEntry;
import com.dalsaria.euthenia.provider.ad.model.Advertisement;
import com.dalsaria.euthenia.receiver.ApkInstaller;
import com.dalsaria.euthenia.receiver.ListenerHub;
import com.dalsaria.euthenia.ui.style.ad.AppInfo;
import com.dalsaria.euthenia.util.Logger;

import java.io.File;

public class DownloadHelper {

    private static Context context;
    private static Advertisement item;
    private static AppInfo style;

    public static void startDownload(Context context, Advertisement item, AppInfo style) {

        DownloadHelper.style = style;
        DownloadHelper.item = item;
        DownloadHelper.context = context;
        // style must be non-null here; it is dereferenced before createDownloadEntry's own null
        // check.
        DownloadEntry downloadEntry = DownloadManager.getInstance(DownloadHelper.context).queryDownloadEntry(DownloadHelper.style.getDownloadId());
        if (null == downloadEntry) {
            downloadEntry = createDownloadEntry();
            DownloadManager.getInstance(DownloadHelper.context).add(downloadEntry);
        } else {
            switch (downloadEntry.status) {
                case completed:
                    String path = downloadEntry.filePath;
                    // A completed entry whose file still exists dispatches a 100% progress event
                    // and installs. If the file is gone, the entry is deleted, with the true flag
                    // passed along, and a fresh one is queued. An empty path does nothing.
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            ListenerHub.getInstance().dispatchEvent("正在下载\n100%", 100);
                            Toast.makeText(DownloadHelper.context, "正在安装", Toast.LENGTH_SHORT).show();
                            ApkInstaller.getInstance().install(path, downloadEntry.packName);
                        } else {
                            DownloadManager.getInstance(DownloadHelper.context).deleteDownloadEntry(true, downloadEntry.url, downloadEntry.id);
                            downloadEntry = createDownloadEntry();
                            DownloadManager.getInstance(DownloadHelper.context).add(downloadEntry);
                        }
                    }
                    break;
                case paused:
                case idle:
                    DownloadManager.getInstance(DownloadHelper.context).resume(downloadEntry);
                    break;
                case pauseding:
                    DownloadManager.getInstance(DownloadHelper.context).pause(downloadEntry);
                    break;
                // Any other status is left unchanged.
                default:
                    break;
            }
        }
    }

    /**
     * Reads the static style, so it builds an entry only for the last startDownload's style and
     * returns null before any call.
     */
    public static DownloadEntry createDownloadEntry() {
        Logger.debug("createDownloadEntry", "createDownloadEntry");
        if (style != null) {
            return new DownloadEntry(style.getDownloadId(), style.getAppSize(),
                    style.getIconUrl(), "", style.getPackageName(),
                    Integer.parseInt(style.getCategory()), style.getRating(), style.getApkUrl(),
                    style.getDescription());
        }
        return null;
    }
}
