/*
 * Hook applied to each request before sending; throwing aborts that request.
 */
package com.dalsaria.euthenia.provider.net.request;

/**
 * 请求拦截器。例如，添加通用的header，或者统一进行加密
 */
public interface RequestInterceptor {

    void onRequest(Request<?> request) throws Throwable;
}
