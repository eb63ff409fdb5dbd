/*
 * Builds two independent ThreadPoolExecutors, one for network work and one for database work,
 * sized from the processor count with the same settings. Each pool has its own bounded queue and
 * its own named thread factory, so the two never share threads or waiting tasks.
 */
package com.dalsaria.euthenia.b.b.a.pool;

import android.support.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPools {
    /**
     * CPU个数
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    //核心池的大小：java虚拟机启动放入核心池内的线程个数 2~4的范围内 它的范围是：最少2个,最多4个
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    //最大线程数：核心池数满的情况下，放入缓冲队列，缓冲队列满的情况下，启动一个非核心线程执行
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final ThreadFactory NET_THREAD_FACTORY = new ThreadFactory() {
        // Each factory has its own counter, so network and database threads are numbered #1, #2,
        // and so on separately.
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "EutheniaNET #" + threadCount.getAndIncrement());
        }
    };
    /**
     * Holds up to 128 waiting tasks. On 8 processors the core size is 4, from min(7, 4), and the
     * maximum is 17, from 8*2+1. A fifth thread starts only once 128 tasks are queued, and with 17
     * busy the oldest waiting task makes room for the new one.
     */
    private static final BlockingQueue<Runnable> NET_QUEUE = new LinkedBlockingQueue<Runnable>(128);
    /**
     * 网络线程池
     */
    public static final Executor NET_EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            30,
            TimeUnit.SECONDS,//时间单位
            NET_QUEUE,
            NET_THREAD_FACTORY,
            new ThreadPoolExecutor.DiscardOldestPolicy()//超出时不等待任务结束先抛弃最老的任务
    ) {{
        // Lets even core threads exit after 30 idle seconds, so an unused pool ends up holding no
        // threads.
        allowCoreThreadTimeOut(true);
    }};

    private static final ThreadFactory DB_THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "EutheniaDB #" + threadCount.getAndIncrement());
        }
    };
    /**
     * Because the queue is separate, a backlog of network tasks can never push out queued database
     * tasks, and the reverse holds too.
     */
    private static final BlockingQueue<Runnable> DB_QUEUE = new LinkedBlockingQueue<Runnable>(128);
    /**
     * db专用线程池
     */
    public static final Executor DB_EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            30,
            TimeUnit.SECONDS,
            DB_QUEUE,
            DB_THREAD_FACTORY,
            new ThreadPoolExecutor.DiscardOldestPolicy()
    ) {{
        allowCoreThreadTimeOut(true);
    }};
}
