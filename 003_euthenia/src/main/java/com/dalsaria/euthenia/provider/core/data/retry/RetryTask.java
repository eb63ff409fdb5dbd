/*
 * Runs a Callable and, when it throws an Exception, calls it again until it succeeds or the retry
 * limit is reached; the last exception is then rethrown.
 */
package com.dalsaria.euthenia.provider.core.data.retry;

import com.dalsaria.euthenia.util.function.Callable;
import com.dalsaria.euthenia.util.Logger;

public class RetryTask<T> {

    private static final String TAG = RetryTask.class.getSimpleName();

    private Callable<T> task;
    private int maxRetries = 3;

    /**
     * Counts retries made so far; it is never reset, so a second execute() on the same instance
     * starts from the count the first call left.
     */
    private int retryCount;

    public RetryTask(Callable<T> task, int maxRetries) {
        this.task = task;
        this.maxRetries = maxRetries;
    }

    public RetryTask(Callable<T> task) {
        this.task = task;
    }

    public T execute() throws Throwable {
        try {
            T ret = task.call();
            if (retryCount > 0)
                Logger.i(TAG, "Retry Succeed, currentCount: " + retryCount + ", retryTotalCount: " + maxRetries);

            return ret;
        } catch (Exception e) {
            // With maxRetries 3 the task runs at most four times (one call plus three retries),
            // each retry one level deeper in recursion; a maxRetries of 0 or less means no retry.
            if (retryCount < maxRetries) {
                retryCount++;
                Logger.d(TAG, "retry count: " + retryCount + ", exception: " + e);
                return execute();
            } else {
                // Only Exception is caught, so any other Throwable from the task propagates at
                // once without retry.
                throw e;
            }
        }
    }
}
