/*
 * Receives a request's outcome through the callback executor. onSuccess gets the filled response
 * after a successful status, and onFailure gets -1 and a message. BaseRequest swallows anything
 * thrown from either method.
 */
package com.dalsaria.euthenia.provider.net.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalsaria.euthenia.provider.ad.response.BaseResponse;

public interface ResultCallback<T extends BaseResponse> {

    /**
     * 成功
     */
    void onSuccess(@NonNull T response) throws Throwable;

    /**
     * 失败
     */
    void onFailure(int statusCode, @Nullable String message, @Nullable Throwable throwable) throws Throwable;
}
