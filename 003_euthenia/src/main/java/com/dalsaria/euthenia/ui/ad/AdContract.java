/*
 * Declares how a view drives ad work: attach a listener, request ads for a position, and report
 * click or other ad events for a holder.
 */
package com.dalsaria.euthenia.ui.ad;

import com.dalsaria.euthenia.provider.bll.listener.AdDataListener;
import com.dalsaria.euthenia.adrecord.AdPosition;
import com.dalsaria.euthenia.provider.bll.holder.AdHolder;

/**
 * Description :广告模块契约
 */
public interface AdContract {

    void setView(AdDataListener view);

    void requestAd(AdPosition position);

    void reportAdClick(AdHolder holder);

    void reportAd(AdHolder holder, boolean isClick);

}
