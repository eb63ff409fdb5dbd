/*
 * Generic no-argument interface whose get call returns a Result value.
 */
package com.dalsaria.euthenia.util.function;

public interface Provider<Result> {

    Result get();

}
