/*
 * Sets a listener, loads an ad for a position and shows a request; AdPresenter forwards each of
 * these calls to an AdConfig.
 */
package com.dalsaria.euthenia.ui.presenter;

import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.b.a.request.Request;
import com.dalsaria.euthenia.listener.AdLoadListener;

/**
 * 广告控制中心
 */
public interface AdController {
    void setAd(AdLoadListener ad);

    void loadAd(AdPosition request);

    void show(Request request, boolean useCache);
}
