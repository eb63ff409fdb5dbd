/*
 * Posts each Runnable to a Handler on the main looper, so it runs later on the main thread, even
 * when scheduled from it.
 */
package com.dalsaria.euthenia.provider.core.thread.scheduler;

import android.os.Handler;
import android.os.Looper;

/**
 * Main thread scheduler
 */
public final class MainThreadScheduler implements Scheduler {

    static final MainThreadScheduler INSTANCE = new MainThreadScheduler();

    /**
     * Public and static, so other code can post to the same main-thread queue directly.
     */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadScheduler() {
    }

    @Override
    public void schedule(Runnable callable) {
        HANDLER.post(callable);
    }

}
