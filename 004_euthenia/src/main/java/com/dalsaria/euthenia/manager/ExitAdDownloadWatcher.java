/*
 * Watches the download of the app offered by an exit ad and installs it once the download
 * completes. Watchers are kept in a static map keyed by ad ID, and register adds only the first
 * watcher for each ID to the download manager. The constructor also records its ad as the static
 * currentAd, which isDownloadEnabled reads. On a completed entry for the app's package, the
 * watcher starts the installer and, the first time it finds the package installed, saves an event
 * through the result reporter.
 */
package com.dalsaria.euthenia.manager;

import android.widget.Toast;

import com.ant.downloader.DownloadManager;
import com.ant.downloader.entities.DownloadEntry;
import com.ant.downloader.notify.DataWatcher;
import com.dalsaria.euthenia.provider.ad.model.Advertisement;
import com.dalsaria.euthenia.provider.cursor.DbCursorUtils;
import com.dalsaria.euthenia.provider.queue.ResultReporter;
import com.dalsaria.euthenia.receiver.ApkInstaller;
import com.dalsaria.euthenia.ui.style.ad.AppInfo;
import com.dalsaria.euthenia.util.Logger;
import com.dalsaria.euthenia.util.PackageUtils;

import java.util.HashMap;

public class ExitAdDownloadWatcher extends DataWatcher {
    public long adId;
    private AppInfo appEntity;
    /**
     * Maps each ad ID to its registered watcher; the first registration for an ID wins.
     */
    private static HashMap<Long, ExitAdDownloadWatcher> watchers = new HashMap<>(8);
    private ResultReporter actionHandler;
    private boolean installTriggered;
    /**
     * The ad of the most recently constructed watcher, whether or not that watcher was registered.
     */
    private static Advertisement currentAd;
    private final Advertisement ad;

    public ExitAdDownloadWatcher(long adId, Advertisement advert, ResultReporter actionHandler) {
        this.adId = adId;
        this.appEntity = advert.getAppEntity();
        this.ad = advert;
        ExitAdDownloadWatcher.currentAd = advert;
        this.actionHandler = actionHandler;
    }

    /**
     * Whether the ad shown last offers an app to download or open.
     */
    public static boolean isDownloadEnabled() {
        return null != currentAd && null != currentAd.getAppEntity();
    }

    public boolean isInstalled() {
        return PackageUtils.isPackageInstalled(DalsariaAdManager.getInstance().getApplicationContext(), appEntity.getPackageName());
    }

    public static void register(ExitAdDownloadWatcher watcher) {
        // A duplicate ID returns before addObserver, so one ad ID never gets two observers.
        if (!watchers.containsKey(watcher.adId)) {
            watchers.put(watcher.adId, watcher);
        } else {
            return;// 不能重复注册
        }
        DownloadManager downloadManager = DownloadManager.getInstance(DalsariaAdManager.getInstance().getApplicationContext());
        downloadManager.addObserver(watcher);
    }

    @Override
    public void notifyUpdate(DownloadEntry entry) {
        // Null entries and updates for other packages are ignored.
        if (entry == null) {
            return;
        }
        if (!entry.packName.equals(appEntity.getPackageName())) {
            return;
        }
        switch (entry.status) {
            case completed:
                Logger.debug("ExitAdTarget","正在安装");
                Toast.makeText(DalsariaAdManager.getInstance().getApplicationContext(),"正在安装",Toast.LENGTH_SHORT).show();
                // Installation is requested on every completed update for this package.
                ApkInstaller.getInstance().install(entry.filePath, entry.packName);
                // The event is saved only if the package is already installed at this point and
                // this watcher has not saved it yet, so repeated completed updates save it at most
                // once.
                if (isInstalled()&&!installTriggered) {
                    Logger.debug("ExitAdTarget","正在安装" + ad.getAdId() +"***" + this);
                    installTriggered = true;
                    // Saves event type 1 for this ad under a freshly generated UUID.
                    actionHandler.saveEvent(ad.getAdId(), DbCursorUtils.generateUuid(), 1);
                }
                break;
            default:
                break;
        }
    }

}
