package com.dalsaria.euthenia.provider.net.request;

import com.dalsaria.euthenia.provider.ad.response.BaseResponse;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Scheduler;

/**
 * Instance wrapper over the static Request.newRequest methods, so the factory can be passed around
 * or replaced.
 */
public class RequestFactory {

    public <T extends BaseResponse> Request<T> newRequest(String url, T response) {
        return Request.newRequest(url, response);
    }

    public <T extends BaseResponse> Request<T> newRequest(String url, T response, Scheduler scheduler) {
        return Request.newRequest(url, response, scheduler);
    }

}
