/*
 * Sets a JSON Content-Type header with a UTF-8 charset on every request it handles, with no flag
 * checked.
 */
package com.dalsaria.euthenia.provider.network.url.interceptor;

import com.dalsaria.euthenia.provider.net.request.RequestInterceptor;
import com.dalsaria.euthenia.provider.net.request.Request;

public class JsonHeaderInterceptor implements RequestInterceptor {
    @Override
    public void onRequest(Request request) throws Throwable {
        request.addHeader("Content-Type", "application/json;charset=utf-8");
    }
}
