package com.dalsaria.euthenia.provider.queue;

import com.dalsaria.euthenia.report.MonitorReporter;
import com.dalsaria.euthenia.provider.ad.model.MonitorCache;
import com.dalsaria.euthenia.ui.presenter.BasePresenter;
import com.dalsaria.euthenia.util.Logger;

/**
 * Hands one monitor record to AdDataStore; failures are logged, not thrown.
 */
public class ResultDataReporter extends BasePresenter {
    private static final String TAG = ResultDataReporter.class.getSimpleName();
    private MonitorReporter store = new MonitorReporter();

    public void saveData(MonitorCache monitorCache) {
        try {
            store.handleData(monitorCache);
        } catch (Throwable throwable) {
            Logger.logError(TAG, throwable);
        }
    }
}
