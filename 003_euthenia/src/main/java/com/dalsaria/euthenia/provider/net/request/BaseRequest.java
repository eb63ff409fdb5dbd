/*
 * Runs one HTTP request on a worker thread and reports the result through the request's listener.
 * run calls execute, which applies the registered interceptors, asks the subclass for the final
 * URL and body, and opens an http or https connection. It then writes the body for Post and hands
 * the status code to parseResponse. Subclasses choose how submit parameters travel by overriding
 * buildUrl and writeBody, and may also override parseResponse or applyInterceptors. Any failure,
 * including one thrown by an interceptor, ends in onFailure rather than escaping run. Both
 * outcomes are scheduled on the request's callback executor.
 */
package com.dalsaria.euthenia.provider.net.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.provider.ad.response.BaseResponse;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Scheduler;
import com.dalsaria.euthenia.provider.network.url.DomainUrls;
import com.dalsaria.euthenia.util.Logger;
import com.dalsaria.euthenia.util.ResourceUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * 注意，当前类中的http相关API，统一对外屏蔽异常。
 */
public abstract class BaseRequest<R extends BaseResponse> implements Runnable {

    static final String TAG = BaseRequest.class.getSimpleName();

    /**
     * Interceptors and the retry path change this request in place, so their changes are still
     * present if it runs again.
     */
    @NonNull
    protected Request<R> request;

    @NonNull
    public final Request<R> getRequest() {
        return request;
    }

    public BaseRequest(@NonNull Request<R> request) {
        this.request = request;
    }

    @Override
    public void run() {
        try {
            final R response = execute();
            final ResultCallback<R> listener = request.getListener();
            if (listener != null) {
                // The parsed response is captured here and handed to the callback executor instead
                // of calling the listener directly.
                request.getCallbackExecutor().schedule(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            listener.onSuccess(response);
                        } catch (Throwable ignored) {
                            // errors thrown by the callback are swallowed
                        }
                    }
                });
            }
        } catch (final Throwable throwable) {
            String url = request.getUrl();
            Logger.warn(TAG, "request failed: " + url + " " + throwable);
            // A retry happens only for an IOException on a URL containing the primary host suffix,
            // and only while the retry flag is set. The flag is cleared first, which limits this
            // to one extra attempt: if the backup host also fails, the failure is reported.
            if (request.isRetry() && throwable instanceof IOException && url.contains(DomainUrls.primaryHostSuffix)) {
                // The host could not be reached: send once more to the backup host.
                request.setRetry(false);
                request.setUrl(DomainUrls.switchUrl(url, DomainUrls.primaryHostSuffix));
                // The recursive run starts over from the beginning, so the interceptors are
                // applied a second time to the same request before the backup URL is tried.
                run();
                return;
            }
            final ResultCallback<R> listener = request.getListener();
            if (listener != null) {
                request.getCallbackExecutor().schedule(new Runnable() {
                    @Override
                    public final void run() {
                        // The status code passed is always -1, even for HTTP errors. A
                        // ProviderException supplies its own text, e.g. "ResponseCode: 500,
                        // errorStream: ...". Any other throwable is given as its toString, which
                        // includes the class name.
                        if (throwable instanceof ProviderException) {
                            try {
                                listener.onFailure(-1, throwable.getMessage(), throwable);
                            } catch (Throwable ignored) {
                                // errors thrown by the callback are swallowed
                            }
                        } else {
                            try {
                                listener.onFailure(-1, String.valueOf(throwable), throwable);
                            } catch (Throwable ignored) {
                                // errors thrown by the callback are swallowed
                            }
                        }
                    }
                });
            }
        }
    }

    @VisibleForTesting
    private R execute() throws Throwable {
        HttpURLConnection conn = null;
        BufferedWriter writer = null;

        try {
            // Interceptors run first because they may add the submit parameters that buildUrl and
            // writeBody read. An exception from any of them aborts the request before a connection
            // is opened.
            applyInterceptors();

            // GetTask appends the submit parameters here; PostTask and RawRequest return the URL
            // unchanged.
            String url = buildUrl(request.getUrl());

            URL requestUrl = new URL(url);
            String protocol = requestUrl.getProtocol();
            // Only http and https are accepted. Any other scheme leaves conn null and fails with
            // ProviderException.
            if ("http".equalsIgnoreCase(protocol)) {
                conn = (HttpURLConnection) requestUrl.openConnection();
            } else if ("https".equalsIgnoreCase(protocol)) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) requestUrl.openConnection();
                conn = httpsConn;
            }
            if (conn == null) {
                throw new ProviderException("OpenConnection failed" +
                        "(URLConnection is null, protocol must be `http` or `https`).");
            }

            // The timeouts are passed straight to the connection, which reads them as
            // milliseconds.
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setDoInput(true);
            // A body can be written only when output is enabled before connecting.
            conn.setDoOutput("Post".equals(request.getMethod()));

            String method = request.getMethod();
            // Method names are kept in mixed case such as "Get" and "Post", matching the factory
            // keys and the switch below, and are upper-cased only for the HTTP request line. Any
            // other name sends no body.
            conn.setRequestMethod(method.toUpperCase(Locale.ENGLISH));
            // Headers must be added before connect, since a connected HttpURLConnection rejects
            // new request properties.
            final Map<String, String> headers = request.getHeaders();
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.addRequestProperty(e.getKey(), e.getValue());
                }
            }

            conn.connect();

            // 写入请求信息
            switch (method) {
                case "Get":
                    break;
                case "Post": {
                    OutputStream os = conn.getOutputStream();
                    writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    StringBuilder bodyBuilder = new StringBuilder();
                    writeBody(bodyBuilder);
                    // An empty body, as from a Post with no submit parameters, writes nothing but
                    // still sends a POST.
                    if (bodyBuilder.length() > 0) {
                        writer.write(bodyBuilder.toString());
                        writer.flush();
                    }
                    break;
                }
                default:
                    break;
            }

            // getResponseCode completes the exchange and reads the status line. A connect or read
            // timeout shows up here as an IOException, which run may retry.
            int statusCode = conn.getResponseCode();

            R response = parseResponse(conn, statusCode);
            return response;
        } finally {
            // The writer and connection are released on both success and failure, only after
            // parseResponse has read the body.
            ResourceUtils.closeAll(writer);
            disconnect(conn);
        }
    }

    @NonNull
    protected abstract String buildUrl(@NonNull String pendingUrl);

    protected abstract void writeBody(@NonNull StringBuilder bodyBuilder);

    /**
     * Only 200 counts as success. Any other code, including 201 or 204, becomes a
     * ProviderException carrying the status, the error body and the request.
     */
    protected R parseResponse(HttpURLConnection conn, int statusCode) throws Throwable {
        if (HttpURLConnection.HTTP_OK == statusCode) {
            String responseBody = readStream(conn.getInputStream()).toString();
            // The response object comes from the request and is filled in place from the JSON
            // body, so this same instance is later passed to onSuccess.
            R response = request.getPendingResponse();
            response.fromJson(responseBody, response.getClass());
            List<Object> list = RequestManager.Holder.getInstance().extensions;
            for (Object extension : list) {
            }
            return response;
        } else {
            // getErrorStream can return null, in which case readStream yields an empty string.
            String errorBody = readStream(conn.getErrorStream()).toString();
            StringBuilder builder = new StringBuilder().append("ResponseCode: ").append(statusCode)
                    .append(", errorStream: ").append(errorBody)
                    .append(", request: ").append(request);
            throw new ProviderException(builder.toString());
        }
    }

    /**
     * Runs this request on the given scheduler.
     */
    public void submit(Scheduler scheduler) {
        // run executes wherever the scheduler places it; the result arrives only through the
        // listener.
        scheduler.schedule(this);
    }

    /**
     * Interceptors run in the order they were added to RequestManager, and each one sees the
     * changes made by the earlier ones.
     */
    protected void applyInterceptors() throws Throwable {
        List<RequestInterceptor> interceptors = RequestManager.Holder.getInstance().interceptors;
        for (RequestInterceptor interceptor : interceptors) {
            interceptor.onRequest(request);
        }
    }

    /**
     * Returns an empty builder for a null stream. readLine strips line breaks, so a multi-line
     * body comes back joined: "a\nb" becomes "ab".
     */
    @NonNull
    protected static StringBuilder readStream(InputStream stream) throws IOException {
        StringBuilder responseBuilder = new StringBuilder();
        if (null == stream) return responseBuilder;

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8")));
            String line;
            while ((line = reader.readLine()) != null) {
                responseBuilder.append(line);
            }
        } finally {
            ResourceUtils.closeAll(reader);
        }

        return responseBuilder;
    }

    private static void disconnect(@Nullable HttpURLConnection conn) {
        if (conn != null) {
            conn.disconnect();
        }
    }
}
