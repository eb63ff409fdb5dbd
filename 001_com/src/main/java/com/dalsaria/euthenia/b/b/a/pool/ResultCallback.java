/*
 * Receives the outcome of asynchronous work. The worker calls deliverResult or deliverError, and
 * each wraps the matching abstract handler in a Runnable for the Dispatcher. The dispatcher is
 * fixed at construction, and the public constructor picks the main-thread one, so onResult and
 * onError run on the UI thread.
 */
package com.dalsaria.euthenia.b.b.a.pool;

import android.support.annotation.Nullable;

import org.json.JSONException;

import com.dalsaria.euthenia.b.b.a.executor.Dispatcher;
import com.dalsaria.euthenia.b.b.a.executor.Executors;

public abstract class ResultCallback<T> {

    private static final String TAG = ResultCallback.class.getSimpleName();
    private Dispatcher dispatcher;

    /**
     * This is the default path, so handlers are posted to the main Looper.
     */
    public ResultCallback() {
        this(Executors.MAIN_THREAD);
    }

    private ResultCallback(@Nullable Dispatcher dispatcher) {
        if (dispatcher != null) {
            this.dispatcher = dispatcher;
        }
    }

    /**
     * 由分发器回调；这里抛出的异常会被忽略
     */
    public abstract void onResult(final T t) throws JSONException;

    /**
     * 由分发器回调；这里抛出的异常会被忽略
     */
    public abstract void onError(final Throwable e);

    public final void deliverResult(final T result) {
        dispatcher.dispatch(new Runnable() {
            @Override
            public final void run() {
                // Any Throwable from the handler, JSONException included, is dropped here, so it
                // never reaches the dispatcher's thread.
                try {
                    ResultCallback.this.onResult(result);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    public final void deliverError(final Throwable error) {
        dispatcher.dispatch(new Runnable() {
            @Override
            public final void run() {
                try {
                    ResultCallback.this.onError(error);
                } catch (Throwable ignored) {
                }
            }
        });
    }
}
