/*
 * Runs a request as it stands, with no interceptors, no query or body parameters and an unchanged
 * URL. It captures the raw reply in a MonitorFakeResponse instead of parsing JSON. Any status from
 * 1 to 399 counts as success and stores the code and both response and error bodies. Other
 * statuses throw a ProviderException, which BaseRequest.run turns into onFailure. The request's
 * method still sets the HTTP verb, but nothing is written even for Post.
 */
package com.dalsaria.euthenia.provider.net.request;

import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.provider.ad.response.MonitorFakeResponse;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Runs a request without interceptors and keeps the raw response bodies.
 */
public final class RawRequest extends BaseRequest<MonitorFakeResponse> {

    public RawRequest(@NonNull Request<MonitorFakeResponse> request) {
        super(request);
    }

    @Override
    @NonNull
    protected final String buildUrl(@NonNull String pendingUrl) {
        return pendingUrl;
    }

    @Override
    protected final void writeBody(@NonNull StringBuilder bodyBuilder) {
        // ignore
    }

    /**
     * Skipping interceptors keeps the shared device parameters and the "key" submit parameter off
     * this request.
     */
    @Override
    protected final void applyInterceptors() {
        // ignore
    }

    @Override
    protected final MonitorFakeResponse parseResponse(HttpURLConnection conn,
            int statusCode) throws IOException {
        MonitorFakeResponse response = request.getPendingResponse();
        // Unlike BaseRequest, codes such as 204 or 302 are accepted here. A status of -1, returned
        // when no valid status line is read, falls to the error branch.
        if (statusCode > 0 && statusCode < 400) {
            response.setCode(statusCode);
            StringBuilder succeed = readStream(conn.getInputStream());
            // Below 400 getErrorStream usually returns null, which gives an empty error string.
            StringBuilder error = readStream(conn.getErrorStream());
            response.setSucceedStr(succeed.toString());
            response.setErrorStr(error.toString());
            return response;
        } else {
            String errors = readStream(conn.getErrorStream()).toString();
            StringBuilder builder = new StringBuilder().append("ResponseCode: ").
                    append(statusCode).
                    append(", errorStream: ").append(errors).
                    append(", request: ").append(request);
            throw new ProviderException(builder.toString());
        }
    }
}
