package com.dalsaria.euthenia.provider.queue;

import com.dalsaria.euthenia.provider.bll.interactor.report.AdDataStore;
import com.dalsaria.euthenia.provider.ad.model.MonitorCache;
import com.dalsaria.euthenia.ui.ad.BasePresenter;
import com.dalsaria.euthenia.util.log.LogUtils;

/**
 * Hands one monitor record to AdDataStore; failures are logged, not thrown.
 */
public class ResultDataReporter extends BasePresenter {
    private static final String TAG = ResultDataReporter.class.getSimpleName();
    private AdDataStore store = new AdDataStore();

    public void saveData(MonitorCache monitorCache) {
        try {
            store.handleData(monitorCache);
        } catch (Throwable throwable) {
            LogUtils.logError(TAG, throwable);
        }
    }
}
