/*
 * Holds a value that a Supplier builds on the first get and caches for later calls, using
 * double-checked locking on the instance.
 */
package com.dalsaria.euthenia.util.function;

import android.support.annotation.NonNull;

/**
 * 可延迟初始化与取值的对象载体
 *
 * @param <T> 载体中承载的值的类型
 */
public final class Lazy<T> {

    private boolean threadSafe = true;

    private Supplier<T> supplier;
    private volatile T value;

    public Lazy(@NonNull Supplier<T> supplier) {
        this(supplier, (byte) 0);
    }

    /**
     * flag 不被使用，取值始终是线程安全的
     */
    public Lazy(@NonNull Supplier<T> supplier, byte flag) {
        this.threadSafe = true;
        this.supplier = supplier;
    }

    public final T get() {
        // Both constructors set threadSafe to true, so get always goes through computeValue.
        return threadSafe ? computeValue() : value == null ? (value = supplier.get()) : value;
    }

    private T computeValue() {
        T tmp;
        // A null result from the supplier is not cached, so the next get calls the supplier again.
        if ((tmp = value) == null) {
            synchronized (this) {
                if ((tmp = value) == null) {
                    value = tmp = supplier.get();
                }
            }
        }
        return tmp;
    }

}
