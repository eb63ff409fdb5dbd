/*
 * Empty State implementation that StateHolder uses as its initial state.
 */
package com.dalsaria.euthenia.util.state;

public final class DefaultState implements State {

}
