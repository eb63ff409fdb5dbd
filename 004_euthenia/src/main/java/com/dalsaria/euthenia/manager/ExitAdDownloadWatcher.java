package com.dalsaria.euthenia.manager;

import android.widget.Toast;

import com.ant.downloader.DownloadManager;
import com.ant.downloader.entities.DownloadEntry;
import com.ant.downloader.notify.DataWatcher;
import com.dalsaria.euthenia.core.data.entity.advert.Advert;
import com.dalsaria.euthenia.core.data.entity.event.EventContext;
import com.dalsaria.euthenia.core.data.support.sdk.action.AdActionHandler;
import com.dalsaria.euthenia.receiver.ApkInstaller;
import com.dalsaria.euthenia.ui.style.model.AppInfo;
import com.dalsaria.euthenia.util.Logger;

import java.util.HashMap;

public class ExitAdDownloadWatcher extends DataWatcher {
    public long adId;
    private AppInfo displayController;
    private static HashMap<Long, ExitAdDownloadWatcher> watchers = new HashMap<>(8);
    private AdActionHandler actionHandler;
    private boolean installTriggered;
    private static Advert currentAd;

    public ExitAdDownloadWatcher(long infoId, Advert advert, AdActionHandler actionHandler) {
        this.adId = infoId;
        this.displayController = advert.getAppInfo();
        ExitAdDownloadWatcher.currentAd = advert;
        this.actionHandler = actionHandler;
    }

    public static boolean isInstalled() {
        return currentAd.getStatus().intValue() == 3;
    }

    public static void register(com.dalsaria.euthenia.manager.ExitAdDownloadWatcher adApk) {
        if (!watchers.containsKey(adApk.adId)) {
            watchers.put(adApk.adId, adApk);
        } else {
            return;// 不能重复注册
        }
        DownloadManager dmManager = DownloadManager.getInstance(DalsariaAdManager.getInstance().getApplicationContext());
        dmManager.addObserver(adApk);
    }

    @Override
    public void notifyUpdate(DownloadEntry entry) {
        if (entry == null) {
            return;
        }
        if (!entry.packName.equals(displayController.getPackageName())) {
            return;
        }
        switch (entry.status) {
            case completed:
                Logger.debug("ExitAdTarget","正在安装");
                Toast.makeText(DalsariaAdManager.getInstance().getApplicationContext(),"正在安装",Toast.LENGTH_SHORT).show();
                ApkInstaller.getInstance().install(entry.filePath, entry.packName);
                if (isInstalled()&&!installTriggered) {
                    Logger.debug("ExitAdTarget","正在安装" + currentAd.getId() +"***" + this);
                    installTriggered = true;
                    actionHandler.handle(currentAd.getId(), EventContext.current(), 1);
                }
                break;
            default:
                break;
        }
    }

}
