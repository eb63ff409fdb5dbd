/*
 * Sends a request's submit parameters in the URL query and leaves the body empty. BaseRequest
 * calls buildUrl after the interceptors have run, so parameters they add are included. writeBody
 * does nothing because a Get carries no body.
 */
package com.dalsaria.euthenia.provider.net.request;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.ad.response.BaseResponse;

import java.util.Map;
import java.util.TreeMap;

/**
 * Sends the submit parameters as the query of the URL.
 */
public final class GetTask<R extends BaseResponse> extends BaseRequest<R> {

    public GetTask(@NonNull Request<R> request) {
        super(request);
    }

    @NonNull
    @Override
    protected final String buildUrl(@NonNull String pendingUrl) {
        String url;
        // The TreeMap orders keys alphabetically, so {key=x, appkey=a} becomes "?appkey=a&key=x".
        // Each pair is percent-encoded and appended after any query already in the URL. With a
        // null or empty map the URL is returned as it is.
        TreeMap<String, String> map = getRequest().getSubmitParameters();
        if (map != null && !map.isEmpty()) {
            Uri.Builder urlBuilder = Uri.parse(pendingUrl).buildUpon();
            for (Map.Entry<String, String> e : map.entrySet()) {
                urlBuilder.appendQueryParameter(e.getKey(), e.getValue());
            }
            url = urlBuilder.build().toString();
        } else url = pendingUrl;
        return url;
    }

    @Override
    protected final void writeBody(@NonNull StringBuilder bodyBuilder) {
        // ignore
    }
}
