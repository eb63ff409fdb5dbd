package com.dalsaria.euthenia.util.background.task;

import com.dalsaria.euthenia.provider.queue.DataQueue;
import com.dalsaria.euthenia.provider.queue.PendingResultQueue;
import com.dalsaria.euthenia.provider.queue.TriggeredResultQueue;

/**
 * Starts the background work once the SDK may run: the upload queues send what earlier sessions
 * left unsent.
 */
public final class AdBackgroundTask {

    private AdBackgroundTask() {
    }

    /**
     * Starts the three queue workers. The tests close the database holding these queues' locks,
     * because their threads load rows under them.
     */
    public static void start() {
        DataQueue.getInstance().startWorker();
        PendingResultQueue.getInstance().startWorker();
        TriggeredResultQueue.getInstance().startWorker();
    }
}
