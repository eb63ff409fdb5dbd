package com.dalsaria.euthenia.provider.queue;

import com.dalsaria.euthenia.net.queue.ReportUploader;
import com.dalsaria.euthenia.provider.ad.model.TransmitRequest;
import com.dalsaria.euthenia.ui.presenter.BasePresenter;
import com.dalsaria.euthenia.util.Logger;

import java.util.List;

/**
 * Sends a list of results in one call through ResultBatchStore; failures are logged, not thrown.
 */
public class ResultBatchReporter extends BasePresenter {
    private static final String TAG = ResultBatchReporter.class.getSimpleName();
    private ReportUploader store = new ReportUploader();

    public void saveResults(List<TransmitRequest> transmitRequest) {
        try {
            store.uploadPlacements(transmitRequest);
        } catch (Throwable throwable) {
            Logger.logError(TAG, throwable);
        }
    }

}
