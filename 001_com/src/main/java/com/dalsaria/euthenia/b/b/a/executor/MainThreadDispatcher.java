/*
 * Posts each Runnable to a Handler bound to the main Looper, so it runs later on the UI thread and
 * never inline.
 */
package com.dalsaria.euthenia.b.b.a.executor;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadDispatcher implements Dispatcher {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    static final MainThreadDispatcher INSTANCE = new MainThreadDispatcher();

    private MainThreadDispatcher() {
    }

    @Override
    public final void dispatch(Runnable runnable) {
        handler.post(runnable);
    }
}
