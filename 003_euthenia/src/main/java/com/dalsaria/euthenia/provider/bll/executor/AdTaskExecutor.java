/*
 * Runs each submitted task by scheduling it on a scheduler over ThreadPools.DB_EXECUTOR, so the
 * work runs off the caller's thread.
 */
package com.dalsaria.euthenia.provider.bll.executor;

import com.dalsaria.euthenia.provider.core.thread.pool.ThreadPools;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Schedulers;

/**
 * 广告任务执行器
 */

public class AdTaskExecutor implements TaskExecutor {

    public AdTaskExecutor() {
    }

    public void execute(final Runnable runnable) {
        Schedulers.from(ThreadPools.DB_EXECUTOR).schedule(runnable);
    }
}
