package com.dalsaria.euthenia.provider.queue;

import com.dalsaria.euthenia.provider.bll.interactor.report.ResultBatchStore;
import com.dalsaria.euthenia.provider.ad.model.TransmitRequest;
import com.dalsaria.euthenia.ui.ad.BasePresenter;
import com.dalsaria.euthenia.util.log.LogUtils;

import java.util.List;

/**
 * Sends a list of results in one call through ResultBatchStore; failures are logged, not thrown.
 */
public class ResultBatchReporter extends BasePresenter {
    private static final String TAG = ResultBatchReporter.class.getSimpleName();
    private ResultBatchStore store = new ResultBatchStore();

    public void saveResults(List<TransmitRequest> transmitRequest) {
        try {
            store.handleResults(transmitRequest);
        } catch (Throwable throwable) {
            LogUtils.logError(TAG, throwable);
        }
    }

}
