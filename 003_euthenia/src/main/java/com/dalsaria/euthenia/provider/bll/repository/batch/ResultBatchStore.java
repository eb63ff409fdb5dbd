package com.dalsaria.euthenia.provider.bll.repository.batch;

import com.dalsaria.euthenia.provider.ad.model.TransmitRequest;

import java.util.List;

/**
 * Gate in front of the pending result queue: a batch with results is ready to be queued, an
 * empty one is not.
 */
public class ResultBatchStore {

    private Callback callback;

    public interface Callback {
        void onEmpty();

        void onReady();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void submit(List<TransmitRequest> results) {
        // With no callback the batch is dropped, whether or not it holds results.
        if (null == callback) {
            return;
        }
        // A null list counts as empty.
        if (null == results || results.isEmpty()) {
            callback.onEmpty();
        } else {
            callback.onReady();
        }
    }
}
