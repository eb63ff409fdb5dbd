package com.dalsaria.euthenia.request.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.net.response.ApiResponse;

/**
 * Called on the request's callbackExecutor, which is the main thread by default.
 */
public interface ResponseCallback<T extends ApiResponse> {

    /**
     * 成功
     */
    void onSuccess(@NonNull T response);

    /**
     * 失败
     */
    void onError(@Nullable Throwable throwable);
}
