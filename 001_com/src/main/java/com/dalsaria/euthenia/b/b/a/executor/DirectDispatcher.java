/*
 * Runs each dispatched Runnable at once on the calling thread, so its exceptions reach the caller.
 */
package com.dalsaria.euthenia.b.b.a.executor;

public final class DirectDispatcher implements Dispatcher {
    static final DirectDispatcher INSTANCE = new DirectDispatcher();

    private DirectDispatcher() {
    }

    @Override
    public final void dispatch(Runnable runnable) {
        runnable.run();
    }
}
