/*
 * Starts a new, unpooled Thread for every dispatched Runnable; dispatch returns without waiting
 * for it.
 */
package com.dalsaria.euthenia.b.b.a.executor;

public final class NewThreadDispatcher implements Dispatcher {
    static final NewThreadDispatcher INSTANCE = new NewThreadDispatcher();

    private NewThreadDispatcher() {
    }

    @Override
    public final void dispatch(Runnable runnable) {
        new Thread(runnable).start();
    }
}
