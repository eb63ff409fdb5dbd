package com.dalsaria.euthenia.provider.queue;

import com.dalsaria.euthenia.provider.bll.interactor.report.ResultStore;
import com.dalsaria.euthenia.provider.ad.model.TransmitRequest;
import com.dalsaria.euthenia.ui.presenter.BasePresenter;
import com.dalsaria.euthenia.util.Logger;

/**
 * Sends one stored result or event through ResultStore; errors from saveResult are logged, not
 * thrown.
 */
public class ResultReporter extends BasePresenter {
    private static final String TAG = ResultBatchReporter.class.getSimpleName();
    private ResultStore store = new ResultStore();

    public void saveResult(TransmitRequest transmitRequest) {
        try {
            store.handleResult(transmitRequest);
        } catch (Throwable throwable) {
            Logger.logError(TAG, throwable);
        }
    }

    public void saveEvent(long delayed, String adExchangeId, int isTriggered) {
        store.handleEvent(delayed, adExchangeId, isTriggered);
    }
}
