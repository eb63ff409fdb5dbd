/*
 * Adapts any Executor to Scheduler by handing each Runnable to execute(), so queueing and
 * rejection follow that executor.
 */
package com.dalsaria.euthenia.provider.core.thread.scheduler;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

public class ExecutorScheduler implements Scheduler {

    private Executor executor;

    public ExecutorScheduler(@NonNull Executor executor) {
        this.executor = executor;
    }

    @Override
    public void schedule(Runnable callable) {
        executor.execute(callable);
    }
}
