/*
 * Decides on which thread, and when, a submitted Runnable runs.
 */
package com.dalsaria.euthenia.b.b.a.executor;

public interface Dispatcher {
    void dispatch(Runnable runnable);
}
