/*
 * Holds two bounded thread pools, one for network work and one for database work, and a shared map
 * from string keys to threads. Both pools use the same size rules.
 */
package com.dalsaria.euthenia.provider.core.thread.pool;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 内部线程池
 * <p>
 * 核心线程数根据 CPU 核数动态计算。
 */
public final class ThreadPools {

    private ThreadPools() {
    }

    /**
     * Returns the live synchronized map, not a copy; each single call locks it, but a containsKey
     * followed by put takes two separate locks, and iteration needs manual synchronization on the
     * map.
     */
    public static Map<String, Thread> getThreadMap() {
        return THREAD_MAP;
    }

    public static void putThread(String key, Thread thread) {
        THREAD_MAP.put(key, thread);
    }

    public static void removeThread(Object key) {
        THREAD_MAP.remove(key);
    }

    /* ── 线程池参数 ── */

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 8 CPUs: min(7, 4) = 4, then max(2, 4) = 4 core threads; with 2 CPUs: min(1, 4) = 1,
     * raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * With 8 CPUs this allows 17 threads; with 1 CPU, 2 core and 3 max, so the maximum never falls
     * below the core size.
     */
    private static final int MAX_POOL_SIZE  = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SEC = 30;

    /* ── 广告引擎线程映射（preload 去重） ── */

    private static volatile Map<String, Thread> THREAD_MAP = Collections.synchronizedMap(new HashMap<String, Thread>());

    /* ── 网络线程池 ── */

    private static final ThreadFactory NET_THREAD_FACTORY = new ThreadFactory() {
        // Each factory keeps its own counter from 1, so network and database thread numbers are
        // independent and are not reused after idle threads exit.
        private final AtomicInteger count = new AtomicInteger(1);

        @NonNull
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "EutheniaNET #" + count.getAndIncrement());
        }
    };

    /**
     * The pool adds threads beyond the core size only once these 128 slots are full. After that,
     * DiscardOldestPolicy silently drops the oldest queued task to admit a new one.
     */
    private static final BlockingQueue<Runnable> NET_QUEUE =
            new LinkedBlockingQueue<>(128);

    /**
     * 网络线程池
     */
    public static final Executor NET_EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_SEC,
            TimeUnit.SECONDS,
            NET_QUEUE,
            NET_THREAD_FACTORY,
            new ThreadPoolExecutor.DiscardOldestPolicy()
    ) {{
        // Lets idle core threads also exit after KEEP_ALIVE_SEC, so an idle pool holds no threads;
        // this needs the nonzero keep-alive set above.
        allowCoreThreadTimeOut(true);
    }};

    /* ── 数据库线程池 ── */

    private static final ThreadFactory DB_THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @NonNull
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "EutheniaDB #" + count.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> DB_QUEUE =
            new LinkedBlockingQueue<>(128);

    /**
     * 数据库操作线程池
     */
    public static final Executor DB_EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_SEC,
            TimeUnit.SECONDS,
            DB_QUEUE,
            DB_THREAD_FACTORY,
            new ThreadPoolExecutor.DiscardOldestPolicy()
    ) {{
        allowCoreThreadTimeOut(true);
    }};
}
