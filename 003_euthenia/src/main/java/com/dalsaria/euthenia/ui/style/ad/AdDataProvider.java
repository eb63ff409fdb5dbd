/*
 * Turns an ad placement into a RecommendAdData holder for the recommend-style ad. For each app
 * entry of the placement's required advertisement, it loads the icon bitmap and checks whether the
 * package is installed. It then reorders the list so that apps which are not installed come first.
 * convert and recycle override the AdLoader hooks: convert builds the holder through loadAdData,
 * and recycle empties the holder's item list again.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.graphics.Bitmap;
import android.util.Log;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.bll.loader.base.AdLoader;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Scheduler;
import com.dalsaria.euthenia.util.PackageUtils;
import com.dalsaria.euthenia.util.image.loader.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

public class AdDataProvider extends AdLoader {

    public AdDataProvider(Scheduler scheduler) {
        super(scheduler);
    }

    @Override
    protected AdHolder convert(AdPlacement adplacement) throws Throwable {
        return loadAdData(adplacement);
    }

    /**
     * Returns null for a null placement. loadBitmap hands back the bitmap directly, one app at a
     * time. A load that times out throws ProviderException from inside the callback, which aborts
     * the whole conversion.
     */
    protected RecommendAdData loadAdData(final AdPlacement adplacement) throws Throwable {
        if (adplacement != null) {
            RecommendAdData data = new RecommendAdData(adplacement);
            List<AppInfo> appData = adplacement.getRequiredAdvertisement().getAppData();
            List<AppInfo> notInstalled = new ArrayList<>();
            for (int i = 0; i < appData.size(); i++) {
                AppInfo appInfo = appData.get(i);
                Log.d("当前数据", appInfo.getPackageName());
                // The image is fetched using the app's getVersionName value. A null result leaves
                // the entry's icon as it was.
                Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(appInfo.getVersionName(),
                        DalsariaAdManager.getInstance().getApplicationContext(), new BitmapLoader.LoadCallback() {
                            @Override
                            public void onTimeout() {
                                throw new ProviderException("download image over time and skip ad!!!");
                            }
                        });
                if (bitmap != null) {
                    appInfo.setIcon(bitmap);
                }
                if (!PackageUtils.isPackageInstalled(DalsariaAdManager.getInstance().getApplicationContext(), appInfo
                        .getPackageName())) {
                    notInstalled.add(appInfo);
                }
            }
            // 未安装的应用排在前面，已安装的排在后面
            appData.removeAll(notInstalled);
            // Example: apps A (installed), B and C (installed) give notInstalled [B]. removeAll
            // leaves the placement's own appData list as [A, C], so the final list is [B, A, C],
            // and each group keeps its original order.
            notInstalled.addAll(appData);
            // The holder gets the notInstalled list object itself, which now holds every app.
            data.setItems(notInstalled);
            for (AppInfo appInfo:notInstalled){
                Log.d("真实数据",appInfo.getPackageName()+"----"+appInfo.getIconUrl());
            }
            return data;
        }
        return null;
    }

    @Override
    protected void recycle(AdHolder adHolder) {
        // The cast assumes the holder was built by loadAdData of this provider.
        clearAds((RecommendAdData) adHolder);
    }

    /**
     * Empties the item list in place rather than replacing it.
     */
    protected void clearAds(RecommendAdData adData) {
        adData.getItems().clear();
    }
}
