/*
 * No-argument interface that yields a Result; Lazy calls it to build its value.
 */
package com.dalsaria.euthenia.util.function;

public interface Supplier<Result> {
    Result get();
}
