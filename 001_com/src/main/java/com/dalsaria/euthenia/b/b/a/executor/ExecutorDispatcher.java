/*
 * Adapts a java.util.concurrent Executor to Dispatcher by passing each Runnable to execute;
 * threading and rejection follow that executor.
 */
package com.dalsaria.euthenia.b.b.a.executor;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

public final class ExecutorDispatcher implements Dispatcher {
    private Executor executor;

    public ExecutorDispatcher(@NonNull Executor executor) {
        this.executor = executor;
    }

    @Override
    public final void dispatch(Runnable runnable) {
        executor.execute(runnable);
    }
}
