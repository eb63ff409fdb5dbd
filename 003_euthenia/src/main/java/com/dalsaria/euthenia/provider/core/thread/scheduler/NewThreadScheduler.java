/*
 * Starts a fresh, unnamed and unpooled Thread for every Runnable, with no limit on how many run at
 * once.
 */
package com.dalsaria.euthenia.provider.core.thread.scheduler;

/**
 * New {@link Thread} scheduler
 */
public final class NewThreadScheduler implements Scheduler {

    static final NewThreadScheduler INSTANCE = new NewThreadScheduler();

    private NewThreadScheduler() {
    }

    @Override
    public void schedule(Runnable callable) {
        new Thread(callable).start();
    }
}
