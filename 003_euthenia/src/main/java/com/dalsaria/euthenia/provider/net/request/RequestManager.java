/*
 * Holds the process-wide registry the request classes share. It has factories that map a method
 * name to the task that sends it, and the ordered interceptor list that BaseRequest applies before
 * each request. A single instance is created eagerly inside Holder.
 */
package com.dalsaria.euthenia.provider.net.request;

import com.dalsaria.euthenia.util.function.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 一些基础的请求组件，一些公共组件，都需要在这里注册进来。<br/>
 * 例如请求拦截器、请求扩展，请求方法等
 */
public final class RequestManager {

    public static final class Holder {

        private static RequestManager instance = new RequestManager();

        public static RequestManager getInstance() {
            return instance;
        }
    }

    /**
     * Keys are "Get" and "Post" in exactly this case, matching the strings BaseRequest compares
     * against; any other method name has no factory here.
     */
    HashMap<String, Function<Request<?>, BaseRequest<?>>> factories = new HashMap<>();
    /**
     * Order matters because BaseRequest runs these in list order. An interceptor that reads
     * parameters must therefore be added after those that add them.
     */
    List<RequestInterceptor> interceptors = new ArrayList<>();
    List<Object> extensions = new ArrayList<>();

    private RequestManager() {
        factories.put("Get", new Function<Request<?>, BaseRequest<?>>() {
            @Override
            public BaseRequest<?> apply(Request<?> request) {
                return new GetTask<>(request);
            }
        });
        factories.put("Post", new Function<Request<?>, BaseRequest<?>>() {
            @Override
            public BaseRequest<?> apply(Request<?> request) {
                return new PostTask<>(request);
            }
        });
    }

    /**
     * Duplicates are detected with equals, so adding the same instance twice keeps its first
     * position. Returns this so calls can be chained.
     */
    public final RequestManager addInterceptor(RequestInterceptor interceptor) {
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
        return this;
    }
}
