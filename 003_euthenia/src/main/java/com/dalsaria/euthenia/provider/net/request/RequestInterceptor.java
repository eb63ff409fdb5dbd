package com.dalsaria.euthenia.request.core;

/**
 * 请求拦截器。例如，添加通用的header，或者统一进行加密
 */
public interface RequestInterceptor {

    /**
     * May change the request's parameters, headers or submit fields before it is sent.
     */
    void intercept(Request<?> interceptable);
}
