/*
 * Forwards loading and showing to an AdConfig and reports results to the AdLoadListener set
 * through setAd. setAd must run before a load completes, because both callbacks call the listener
 * without a null check.
 */
package com.dalsaria.euthenia.ui.presenter;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.core.ad.config.loader.AdConfig;
import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.b.b.a.pool.ResultCallback;
import com.dalsaria.euthenia.model.AdShowRecord;
import com.dalsaria.euthenia.listener.AdLoadListener;

/**
 * 将广告的加载与展示委托给加载器
 */
public class AdPresenter extends BasePresenter implements AdController {
    private static final String TAG = AdPresenter.class.getSimpleName();
    AdLoadListener ad;
    AdConfig loader;

    public AdPresenter(AdConfig loader) {
        this.loader = loader;
    }

    @Override
    public final void setAd(AdLoadListener ad) {
        this.ad = ad;
    }

    @Override
    public final void loadAd(AdPosition request) {
        loader.load(request, new ResultCallback<AdShowRecord>() {
            @Override
            public final void onResult(AdShowRecord record) {
                ad.onLoaded(record);
                // Each request is released right after the listener call, on success and on error
                // alike. If the listener throws, the release on the next line does not run.
                loader.release(request);
            }

            @Override
            public final void onError(Throwable throwable) {
                ad.onError(throwable);
                loader.release(request);
            }
        });
    }

    @Override
    public final void show(Request request, boolean holdParentContent) {
        // The boolean flag is passed to the loader unchanged.
        loader.show(request, holdParentContent);
    }
}
