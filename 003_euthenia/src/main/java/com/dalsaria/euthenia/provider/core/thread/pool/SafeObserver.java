/*
 * Base for callbacks whose onNext and onError pass values to subclass hooks, logging and
 * swallowing any Throwable the hooks throw so it never reaches the caller.
 */
package com.dalsaria.euthenia.provider.core.thread.pool;

import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.core.thread.scheduler.Scheduler;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Schedulers;
import com.dalsaria.euthenia.util.Logger;

public abstract class SafeObserver<T> {
    private static final String TAG = SafeObserver.class.getSimpleName();
    private Scheduler scheduler;

    /**
     * The only constructor available to subclasses, so every instance receives the main-thread
     * scheduler.
     */
    protected SafeObserver() {
        this(Schedulers.MAIN_THREAD);
    }

    private SafeObserver(@Nullable Scheduler scheduler) {
        if (null != scheduler)
            this.scheduler = scheduler;
    }

    /**
     * doNext runs directly on whichever thread calls onNext; nothing here switches threads.
     */
    public final void onNext(T t) {
        try {
            doNext(t);
        } catch (Throwable throwable) {
            Logger.e(TAG, throwable);
        }
    }

    public final void onError(Throwable e) {
        try {
            doError(e);
        } catch (Throwable throwable) {
            Logger.e(TAG, throwable);
        }
    }


    protected abstract void doNext(T t);

    protected abstract void doError(Throwable e);

}
