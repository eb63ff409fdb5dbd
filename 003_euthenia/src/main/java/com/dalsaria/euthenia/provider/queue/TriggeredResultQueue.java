package com.dalsaria.euthenia.provider.queue;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.dao.DaoManager;
import com.dalsaria.euthenia.provider.ad.model.TransmitRequest;
import com.dalsaria.euthenia.util.Logger;

import java.util.List;

/**
 * Reports stored results marked as triggered, one every 6 seconds.
 */
public class TriggeredResultQueue extends BaseQueue {

    private static final String TAG = TriggeredResultQueue.class.getSimpleName();

    private ResultReporter reporter = new ResultReporter();

    private TriggeredResultQueue() {
    }

    public static TriggeredResultQueue getInstance() {
        return Builder.INSTANCE;
    }

    private static class Builder {
        @SuppressLint("StaticFieldLeak")
        private static TriggeredResultQueue INSTANCE = new TriggeredResultQueue();
    }

    @Override
    protected void process() {
        setDelay(6000L);
        // One click a step, taken off the queue; the store deletes its row once it is sent, and a
        // failed one is loaded again with the stored rows.
        TransmitRequest transmitRequest = (TransmitRequest) dequeue();
        if (null != transmitRequest) {
            reporter.saveResult(transmitRequest);
        }
    }

    @Nullable
    @Override
    protected List loadItems() {
        try {
            // Stored rows are cleaned up before each query.
            DaoManager.getInstance().getTransmitRequestDao().clearAll();
            // Only rows for this app's package with is_triggered = "1" are loaded.
            return DaoManager.getInstance().getTransmitRequestDao().query(null, "package_name = ? and is_triggered = ?", new String[]{DalsariaAdManager.getInstance().getPackageName(), "1"}, null);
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
    protected void handleItem(Object item) throws Throwable {
        insertResult((TransmitRequest) item);
    }
}
