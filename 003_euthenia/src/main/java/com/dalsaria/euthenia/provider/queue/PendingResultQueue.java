package com.dalsaria.euthenia.provider.queue;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.dao.DaoManager;
import com.dalsaria.euthenia.provider.ad.model.TransmitRequest;
import com.dalsaria.euthenia.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports untriggered stored results in batches of up to MAX_BATCH_SIZE every 6 seconds.
 */
public class PendingResultQueue extends BaseQueue {
    private static final String TAG = PendingResultQueue.class.getSimpleName();
    private static final int MAX_BATCH_SIZE = 3;
    private ResultBatchReporter resultSaver = new ResultBatchReporter();

    private PendingResultQueue() {
    }

    public static PendingResultQueue getInstance() {
        return Builder.INSTANCE;
    }

    private static class Builder {
        @SuppressLint("StaticFieldLeak")
        private static PendingResultQueue INSTANCE = new PendingResultQueue();
    }

    /**
     * Removes and returns up to MAX_BATCH_SIZE queued results sharing the result URL of the first one taken.
     */
    private synchronized List<TransmitRequest> takeBatch() {
        List<TransmitRequest> processingCache = new ArrayList<>();
        if (isEmpty()) {
            return processingCache;
        }

        // Marks "no batch URL yet": the first item always joins and sets the URL.
        String prev = "default";
        int len = size();
        // For example URLs A, B, A, A give a batch of items 0, 2 and 3; item 1 waits for a later
        // step.
        for (int i = 0; i < len && processingCache.size() < MAX_BATCH_SIZE; i++) {
            if ("default".equals(prev) || prev.equals(((TransmitRequest) queue.get(i)).getResultUrl())) {
                prev = ((TransmitRequest) queue.get(i)).getResultUrl();
                processingCache.add((TransmitRequest) queue.get(i));
            }
        }
        // Taken items are removed from the in-memory queue only; stored rows are not deleted here.
        queue.removeAll(processingCache);
        return processingCache;
    }

    @Nullable
    @Override
    public List<TransmitRequest> loadItems() {
        try {
            DaoManager.getInstance().getTransmitRequestDao().clearAll();
            // Only rows for this app's package with is_triggered = "0" are loaded.
            return DaoManager.getInstance().getTransmitRequestDao().query(null, "package_name = ? and is_triggered = ?", new String[]{DalsariaAdManager.getInstance().getPackageName(), "0"}, null);
        } catch (Throwable throwable) {
            Logger.logMessage(TAG, "getLinkedList throwable: ", throwable);
        }
        return null;
    }

    protected void insertResult(TransmitRequest transmitRequest) throws Throwable {
        try {
            DaoManager.getInstance().getTransmitRequestDao().insert(transmitRequest);
        } catch (Throwable t) {
            Logger.logMessage(TAG, "insertResult throwable: ", t);
        }
    }

    @Override
    public void process() {
        setDelay(6000L);
        // An empty queue gives an empty list, which is still passed to the reporter.
        List<TransmitRequest> requests = takeBatch();
        resultSaver.saveResults(requests);
    }

    @Override
    protected void handleItem(Object item) throws Throwable {
        insertResult((TransmitRequest) item);
    }
}
