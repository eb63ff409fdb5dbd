package com.dalsaria.euthenia.provider.net.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalsaria.euthenia.provider.ad.response.BaseResponse;
import com.dalsaria.euthenia.provider.ad.response.MonitorFakeResponse;
import com.dalsaria.euthenia.provider.core.thread.pool.ThreadPools;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Scheduler;
import com.dalsaria.euthenia.provider.core.thread.scheduler.Schedulers;
import com.dalsaria.euthenia.util.Logger;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describes one HTTP call: target, method, timeouts, parameter maps, the response object to fill
 * and the callback to notify; setters return this so calls can be chained.
 */
public class Request<R extends BaseResponse> {
    private static final String TAG = Request.class.getSimpleName();

    public static final String GET_METHOD = "Get";
    public static final String POST_METHOD = "Post";

    /**
     * Both timeouts are in milliseconds: 30 * 1000 gives 30 seconds.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 30 * 1000;
    private static final int DEFAULT_READ_TIMEOUT = 30 * 1000;

    private String url;
    private String method = GET_METHOD;
    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    private int readTimeout = DEFAULT_READ_TIMEOUT;

    /**
     * Each parameter map stays null until its first add, so readers must handle null as "none
     * given".
     */
    @Nullable
    private TreeMap<String, String> headers;
    @Nullable
    private TreeMap<String, String> parameters;
    @Nullable
    private TreeMap<String, JSONObject> jsonObjectParameters;
    @Nullable
    private TreeMap<String, JSONArray> jsonArrayParameters;
    @Nullable
    private TreeMap<String, String> submitParameters;

    private boolean generalParametersEnabled = true;

    private Scheduler taskAdScheduler;
    /**
     * Callbacks run on the main thread unless a caller picks another scheduler.
     */
    private Scheduler callbackExecutor = Schedulers.MAIN_THREAD;

    /**
     * The type of this object decides which task createTask builds, so it must be set before
     * execute.
     */
    @NonNull
    private R pendingResponse;
    @Nullable
    private ResultCallback<R> listener;

    private boolean background;
    private boolean cacheEnabled;
    private boolean forceRefresh;

    /**
     * When set, a request whose host cannot be reached is sent once more to the backup host.
     */
    private boolean retry;

    /**
     * Runs tasks immediately on the caller's thread; url and pendingResponse stay null here.
     */
    @VisibleForTesting
    public Request() {
        taskAdScheduler = Schedulers.IMMEDIATE;
    }

    private Request(String url, @NonNull R pendingResponse) {
        // Network tasks go to the shared net executor unless a scheduler is passed in.
        this(url, pendingResponse, Schedulers.from(ThreadPools.NET_EXECUTOR));
    }

    private Request(String url, @NonNull R pendingResponse, Scheduler scheduler) {
        this.url = url;
        this.pendingResponse = pendingResponse;
        taskAdScheduler = scheduler;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Any string is taken as is; it later selects the factory in createTask, so it should match
     * GET_METHOD or POST_METHOD.
     */
    public void setMethod(String s) {
        method = s;
    }

    public Request<R> useGet() {
        method = GET_METHOD;
        return this;
    }

    public Request<R> usePost() {
        method = POST_METHOD;
        return this;
    }

    public Request<R> setCallbackExecutor(@NonNull Scheduler scheduler) {
        callbackExecutor = scheduler;
        return this;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    @NonNull
    public Scheduler getCallbackExecutor() {
        return callbackExecutor;
    }

    @Nullable
    public TreeMap<String, String> getHeaders() {
        return headers;
    }

    @Nullable
    public TreeMap<String, String> getParameters() {
        return parameters;
    }

    @Nullable
    public TreeMap<String, JSONObject> getJsonObjectParameters() {
        return jsonObjectParameters;
    }

    @Nullable
    public TreeMap<String, JSONArray> getJsonArrayParameters() {
        return jsonArrayParameters;
    }

    /**
     * A null value is stored as the text "null", unlike the parameter adders, which skip null
     * values.
     */
    public Request<R> addHeader(String key, Object value) {
        if (null == headers) {
            headers = new TreeMap<>();
        }
        // Keys are kept sorted by the TreeMap, and a repeated key replaces the earlier value.
        headers.put(key, String.valueOf(value));
        return this;
    }

    /**
     * Null values are dropped, so the key is left out rather than sent empty.
     */
    public Request<R> addParameter(String key, @Nullable Object value) {
        if (null != value) {
            if (null == parameters) {
                parameters = new TreeMap<>();
            }
            parameters.put(key, String.valueOf(value));
        }
        return this;
    }

    public Request<R> setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
        return this;
    }

    public Request<R> setForceRefresh(boolean enabled) {
        forceRefresh = enabled;
        return this;
    }

    public Request<R> addJsonObjectParameter(String key, @Nullable JSONObject value) {
        if (null != value) {
            if (null == jsonObjectParameters) {
                jsonObjectParameters = new TreeMap<>();
            }
            jsonObjectParameters.put(key, value);
        }
        return this;
    }

    public Request<R> addJsonArrayParameter(String key, @Nullable JSONArray value) {
        if (null != value) {
            if (null == jsonArrayParameters) {
                jsonArrayParameters = new TreeMap<>();
            }
            jsonArrayParameters.put(key, value);
        }
        return this;
    }

    public Request<R> setConnectTimeout(int t) {
        // Zero or negative input falls back to the 30 second default instead of being kept.
        connectTimeout = t > 0 ? t : DEFAULT_CONNECT_TIMEOUT;
        return this;
    }

    public Request<R> setReadTimeout(int t) {
        readTimeout = t > 0 ? t : DEFAULT_READ_TIMEOUT;
        return this;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    @Nullable
    public TreeMap<String, String> getSubmitParameters() {
        return submitParameters;
    }

    public Request<R> addSubmitParameter(String key, @Nullable Object value) {
        if (null != value) {
            if (null == submitParameters) {
                submitParameters = new TreeMap<>();
            }
            submitParameters.put(key, String.valueOf(value));
        }
        return this;
    }

    public static <T extends BaseResponse> Request<T> newRequest(String url, T pendingResponse) {
        return new Request<>(url, pendingResponse);
    }

    public static <T extends BaseResponse> Request<T> newRequest(String url, T pendingResponse, Scheduler scheduler) {
        return new Request<>(url, pendingResponse, scheduler);
    }

    public Request<R> setListener(ResultCallback<R> ac) {
        listener = ac;
        return this;
    }

    @NonNull
    public R getPendingResponse() {
        return pendingResponse;
    }

    @Nullable
    public ResultCallback<R> getListener() {
        return listener;
    }

    /**
     * Never throws: any failure while building or submitting the task is reported to the listener
     * with code -1.
     */
    public void execute() {
        try {
            final BaseRequest<?> request = createTask();
            request.submit(taskAdScheduler);
        } catch (final Throwable t) {
            if (null != listener) {
                // The failure is delivered on the callback scheduler, matching where normal
                // results arrive.
                callbackExecutor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // An exception thrown by the listener is only logged so it cannot escape
                        // the scheduler.
                        try {
                            listener.onFailure(-1, "请求失败", t);
                        } catch (Throwable t) {
                            Logger.logError(TAG, t);
                        }
                    }
                });
            }
        }
    }

    @VisibleForTesting
    public BaseRequest<?> createTask() throws Throwable {
        BaseRequest<?> request;
        // MonitorFakeResponse requests bypass the method factory and are sent as raw requests.
        if (pendingResponse instanceof MonitorFakeResponse) {
            request = new RawRequest((Request<MonitorFakeResponse>) this);
        } else {
            request = RequestManager.Holder.getInstance().factories.get(method).apply(this);
        }
        return request;
    }

    public boolean isGeneralParametersEnabled() {
        return generalParametersEnabled;
    }

    public Request<R> setGeneralParametersEnabled(boolean enabled) {
        generalParametersEnabled = enabled;
        return this;
    }

    public Request<R> setRetry(boolean retry) {
        this.retry = retry;
        return this;
    }

    public boolean isRetry() {
        return retry;
    }

    public Request<R> setBackground(boolean background) {
        this.background = background;
        return this;
    }

    public boolean isBackground() {
        return background;
    }
    
    @Override
    public String toString() {
        return "XRequest{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", connectTimeout=" + connectTimeout +
                ", readTimeout=" + readTimeout +
                ", headers=" + headers +
                ", generalParametersEnable=" + generalParametersEnabled +
                ", parameters=" + parameters +
                ", parameterJos=" + jsonObjectParameters +
                ", parameterJas=" + jsonArrayParameters +
                ", submitParameters=" + submitParameters +
                ", taskAdScheduler=" + taskAdScheduler +
                ", pendingResponse=" + pendingResponse +
                ", listener=" + listener +
                '}';
    }
}
