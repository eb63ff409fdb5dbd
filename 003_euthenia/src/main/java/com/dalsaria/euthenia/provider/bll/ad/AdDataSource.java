/*
 * Declares what an ad provider offers: getting a placement for a position through an observer,
 * syncing stored placements for a position code, reporting an ad event, and sending app
 * distribution details. It extends TaskExecutor, which declares no methods.
 */
package com.dalsaria.euthenia.provider.bll.ad;

import android.support.annotation.NonNull;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.bll.executor.TaskExecutor;
import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.net.request.ResultCallback;
import com.dalsaria.euthenia.provider.ad.response.PackageResponse;
import com.dalsaria.euthenia.provider.core.thread.pool.SafeObserver;

public interface AdDataSource extends TaskExecutor {
    void requestAds(AdPosition adPlacementtType, @NonNull SafeObserver<AdPlacement> callback);

    void syncAdPlacements(Integer adPosCode);

    /**
     * In AdRepository, true means a click and false means a display.
     */
    void reportAdEvent(AdHolder holder, boolean success);

    void requestAppDistribute(String distributeId, String appDistribute, String appVCode, String appVName, String appChannel, String appPackage, ResultCallback<PackageResponse> callback);
}
