package com.dalsaria.euthenia.core.data.support.sdk.dispatch;

import com.dalsaria.euthenia.util.Logger;

/**
 * Runs the SDK's start-up tasks in the order they are added, each on the calling thread; a task
 * that fails does not stop the next.
 */
public final class AdTaskDispatcher {

    private static final String TAG = AdTaskDispatcher.class.getSimpleName();
    private static final AdTaskDispatcher INSTANCE = new AdTaskDispatcher();

    private AdTaskDispatcher() {
    }

    public static AdTaskDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the task at once, not queued. Throwable is caught so a failing task is logged and the
     * chain goes on.
     */
    public AdTaskDispatcher add(Runnable task) {
        try {
            task.run();
        } catch (Throwable throwable) {
            Logger.error(TAG, throwable);
        }
        return this;
    }
}
