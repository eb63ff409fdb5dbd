/*
 * Exposes the three singleton dispatchers as constants, and wraps any Executor in a new
 * ExecutorDispatcher on each fromExecutor call.
 */
package com.dalsaria.euthenia.b.b.a.executor;

import java.util.concurrent.Executor;

public final class Executors {
    public static final MainThreadDispatcher MAIN_THREAD = MainThreadDispatcher.INSTANCE;
    public static final DirectDispatcher DIRECT = DirectDispatcher.INSTANCE;
    public static final NewThreadDispatcher NEW_THREAD = NewThreadDispatcher.INSTANCE;

    public static ExecutorDispatcher fromExecutor(Executor executor) {
        return new ExecutorDispatcher(executor);
    }
}
