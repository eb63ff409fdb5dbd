/*
 * Treats a network failure as a timeout when it is an UnknownHostException, TimeoutException or
 * SocketTimeoutException; a null argument yields false.
 */
package com.dalsaria.euthenia.util;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * 异常工具类
 */

public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    /**
     * 检查导致网络请求失败的异常是否是超时异常
     *
     * @param tr 网络异常
     * @return true, 是超时异常<br/>false, 不是
     */
    public static boolean isTimeout(Throwable tr) {
        return tr instanceof UnknownHostException
                || tr instanceof TimeoutException
                || tr instanceof SocketTimeoutException;
    }
}
