/*
 * Runs each scheduled Runnable synchronously on the calling thread, so any exception reaches the
 * caller of schedule.
 */
package com.dalsaria.euthenia.provider.core.thread.scheduler;

/**
 * Immediate scheduler
 */
public final class ImmediateScheduler implements Scheduler {

    static final ImmediateScheduler INSTANCE = new ImmediateScheduler();

    private ImmediateScheduler() {
    }

    @Override
    public void schedule(Runnable callable) {
        callable.run();
    }
}
