package com.dalsaria.euthenia.util.function;

/**
 * No-argument callback with no result and no checked exceptions.
 */
public interface Action {

    void run();

}
