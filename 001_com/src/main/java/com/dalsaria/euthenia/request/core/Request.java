package com.dalsaria.euthenia.request.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.net.response.ApiResponse;
import com.dalsaria.euthenia.net.response.MonitorResponse;
import com.dalsaria.euthenia.b.b.a.executor.Dispatcher;
import com.dalsaria.euthenia.b.b.a.executor.Executors;
import com.dalsaria.euthenia.b.b.a.pool.ThreadPools;
import com.dalsaria.euthenia.util.function.Function;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request<R extends ApiResponse> {

    private static final String TAG = Request.class.getSimpleName();

    /**
     * Timeouts are in milliseconds, so the default is 30 seconds each.
     */
    String url;
    public String method = "Get";
    public int connectTimeout = 30 * 1000;
    public int readTimeout = 30 * 1000;
    @Nullable
    TreeMap<String, String> headers;
    @Nullable
    public TreeMap<String, String> parameters;
    @Nullable
    public TreeMap<String, JSONObject> parameterJos;
    @Nullable
    public TreeMap<String, JSONArray> parameterJas;
    @Nullable
    TreeMap<String, String> submitParameters;
    private Dispatcher taskScheduler;
    /**
     * Listener callbacks run here. Network work runs on taskScheduler.
     */
    public Dispatcher callbackExecutor = Executors.MAIN_THREAD;
    @NonNull
    R response;

    @Nullable
    public ResponseCallback<R> listener;

    @VisibleForTesting
    public Request() {
        taskScheduler = Executors.DIRECT;
    }

    /**
     * The default scheduler runs the request on the shared network pool.
     */
    private Request(String url, @NonNull R response) {
        this(url, response, Executors.fromExecutor(ThreadPools.NET_EXECUTOR));
    }

    /**
     * 创建请求 ，顺便指定任务调度器。<br/>
     * create request. also specify a task scheduler.
     */
    private Request(String url, @NonNull R response, Dispatcher taskScheduler) {
        this.url = url;
        this.response = response;
        this.taskScheduler = taskScheduler;
    }

    /**
     * Null values are ignored, and others are stored as String.valueOf(value). Adding the same
     * name again replaces the earlier value.
     */
    public final Request<R> addParameter(String name, @Nullable Object value) {
        if (value != null) {
            if (null == parameters) {
                parameters = new TreeMap<>();
            }
            parameters.put(name, String.valueOf(value));
        }
        return this;
    }

    /**
     * These are the fields actually sent on the wire, as the GET query or the POST body.
     */
    public final Request<R> addSubmitParameter(String name, @Nullable Object value) {
        if (value != null) {
            if (null == submitParameters) {
                submitParameters = new TreeMap<>();
            }
            submitParameters.put(name, String.valueOf(value));
        }
        return this;
    }

    /**
     * 创建请求<br/>
     * <p>
     * 一般情况下，使用这个方法即可<br/>
     * 此时会在子线程里执行网络任务<br/>
     * <p>
     * 使用 {@link com.dalsaria.euthenia.request.core.ResponseCallback} 返回数据
     *
     * @param url      请求链接
     * @param response 具体响应类型
     */
    public static <T extends ApiResponse> Request<T> create(String url, T response) {
        Request<T> request = new Request<>(url, response);
        return request;
    }

    /**
     * 创建请求<br/>
     * 如果您不希望请求在子线程中执行，希望主动指定执行任务的线程，可以使用这个方法
     *
     * @param scheduler 任务调度器，建议的实现参见 {@link com.dalsaria.euthenia.b.b.a.executor.Executors}
     */
    public static <T extends ApiResponse> Request<T> create(String url, T response,
            Dispatcher scheduler) {
        Request<T> request = new Request<T>(url, response, scheduler);
        return request;
    }

    public final void execute() {
        try {
            RequestTask<?> task;
            // A MonitorResponse skips the method factories and interceptors.
            if (this.response instanceof MonitorResponse) {
                task = new DirectResponseTask(this);
            } else {
                RequestManager manager = RequestManager.Holder.getInstance();
                String method = this.method;
                Function<Request<?>, RequestTask<?>> function = manager.factories.get(method);
                // An unregistered method fails here, and the error goes to the listener instead of
                // being thrown to the caller.
                if (null == function) {
                    throw new ProviderException("");
                }
                task = function.apply(this);
            }
            taskScheduler.dispatch(task);
        } catch (final Throwable throwable) {
            if (listener != null) {
                callbackExecutor.dispatch(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            listener.onError(throwable);
                        } catch (Throwable ignored) {
                            // errors thrown by the callback are swallowed
                        }
                    }
                });
            }
        }
    }

    @Override
    public String toString() {
        return "XRequest{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", connectTimeout=" + connectTimeout +
                ", readTimeout=" + readTimeout +
                ", headers=" + headers +
                ", parameters=" + parameters +
                ", parameterJos=" + parameterJos +
                ", parameterJas=" + parameterJas +
                ", submitParameters=" + submitParameters +
                ", taskAdScheduler=" + taskScheduler +
                ", pendingResponse=" + response +
                ", listener=" + listener +
                '}';
    }
}
