/*
 * Generic one-argument interface that maps a Param value to a Result.
 */
package com.dalsaria.euthenia.util.function;

public interface Function<Param, Result> {

    Result apply(Param param);

}
