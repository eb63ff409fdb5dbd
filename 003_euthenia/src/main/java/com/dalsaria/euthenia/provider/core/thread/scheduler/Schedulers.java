/*
 * Exposes the three singleton schedulers and wraps executors. Each call to from() builds a new
 * ExecutorScheduler, for example over ThreadPools.NET_EXECUTOR.
 */
package com.dalsaria.euthenia.provider.core.thread.scheduler;

import java.util.concurrent.Executor;

/**
 * Scheduler factory
 */
public final class Schedulers {

    public static final MainThreadScheduler MAIN_THREAD = MainThreadScheduler.INSTANCE;

    public static final ImmediateScheduler IMMEDIATE = ImmediateScheduler.INSTANCE;

    public static final NewThreadScheduler NEW_THREAD = NewThreadScheduler.INSTANCE;


    public static ExecutorScheduler from(Executor executor) {
        return new ExecutorScheduler(executor);
    }

    private Schedulers() {
    }
}
