/*
 * Decides on which thread, and when, a submitted Runnable runs.
 */
package com.dalsaria.euthenia.provider.core.thread.scheduler;

public interface Scheduler {

    void schedule(Runnable callable);
}
