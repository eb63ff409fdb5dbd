/*
 * Connects an ad data source to a listener. requestAd asks the source for the placement at a
 * position and sends the result or error to the stored listener. The report methods pass holders
 * straight to the source's event reporting. setView must run before results arrive, because both
 * callbacks call the stored listener.
 */
package com.dalsaria.euthenia.ui.ad;

import com.dalsaria.euthenia.provider.ad.model.AdPlacement;
import com.dalsaria.euthenia.provider.bll.ad.AdDataSource;
import com.dalsaria.euthenia.provider.bll.listener.AdDataListener;
import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;
import com.dalsaria.euthenia.provider.core.thread.pool.SafeObserver;
import com.dalsaria.euthenia.ui.presenter.BasePresenter;

/**
 *         Description :AdPresenter 广告Presenter处理
 */
public class AdPresenter extends BasePresenter implements AdContract
{
    private static final String TAG = AdPresenter.class.getSimpleName();
    private AdDataSource adLoader;
    private AdDataListener view;


    /**
     * The data source is fixed at construction, and every request and report goes through it.
     */
    public AdPresenter(AdDataSource adLoader){
        this.adLoader = adLoader;
    }


    @Override
    public void setView(AdDataListener view){
        this.view = view;
    }


    /**
     * description: 去请求广告
     * @param position
     */
    @Override
    public void requestAd(AdPosition position){
        // Each callback dereferences view, so a listener must already be set when SafeObserver
        // delivers a result or an error.
        adLoader.requestAds(position, new SafeObserver<AdPlacement>() {
            @Override
            public void doNext(AdPlacement adPlacement) {
                view.onAdReady(adPlacement);
            }

            @Override
            public void doError(Throwable e) {
                view.onLoadFailed(e);
            }
        });
    }


    /**
     * description: 上报广告点击
     * @param adHolder  必填参数
     */
    @Override
    public void reportAdClick(AdHolder adHolder) {
        // Passes true, so the source records this holder as a click event.
        adLoader.reportAdEvent(adHolder,true);
    }


    /**
     * description: 上报广告事件（始终按非点击上报）
     */
    @Override
    public void reportAd(AdHolder adHolder, boolean isClick) {
        adLoader.reportAdEvent(adHolder,false);
    }


}
