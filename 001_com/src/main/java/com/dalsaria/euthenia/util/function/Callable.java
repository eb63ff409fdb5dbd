package com.dalsaria.euthenia.util.function;

/**
 * Produces a result and may fail with any Throwable; the DAOs run their transactions through it.
 */
public interface Callable<Result> {
    /**
     * Declares Throwable rather than Exception, so every caller has to catch or rethrow Throwable.
     */
    Result call() throws Throwable;
}
