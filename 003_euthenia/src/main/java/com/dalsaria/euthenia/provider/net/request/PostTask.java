/*
 * Sends a request's submit parameters as a form-encoded POST body and leaves the URL untouched.
 * BaseRequest calls writeBody after connecting and writes the result only when it is not empty.
 */
package com.dalsaria.euthenia.provider.net.request;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.ad.response.BaseResponse;

import java.util.Map;
import java.util.TreeMap;

/**
 * Sends the submit parameters form-encoded in the request body.
 */
public final class PostTask<R extends BaseResponse> extends BaseRequest<R> {

    public PostTask(@NonNull Request<R> request) {
        super(request);
    }

    @NonNull
    @Override
    protected final String buildUrl(@NonNull String pendingUrl) {
        return pendingUrl;
    }

    @Override
    protected final void writeBody(@NonNull StringBuilder bodyBuilder) {
        // Keys come out in TreeMap order, so {key=x, appkey=a} gives the body appkey=a&key=x. A
        // null or empty map adds nothing.
        TreeMap<String, String> map = getRequest().getSubmitParameters();
        if (map != null && !map.isEmpty()) {
            Uri.Builder urlBuilder = new Uri.Builder();
            for (Map.Entry<String, String> e : map.entrySet()) {
                urlBuilder.appendQueryParameter(e.getKey(), e.getValue());
            }
            // The Uri builder form-encodes each name and value and joins the pairs with '&'.
            String query = urlBuilder.build().getEncodedQuery();
            bodyBuilder.append(query);
        }
    }
}
