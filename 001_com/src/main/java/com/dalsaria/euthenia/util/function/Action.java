package com.dalsaria.euthenia.util.function;

/**
 * No-argument callback with no result; it may fail with any Throwable.
 */
public interface Action {

    void run() throws Throwable;

}
