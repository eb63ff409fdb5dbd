/*
 * Marker interface with no members, implemented by DefaultState and held by StateHolder.
 */
package com.dalsaria.euthenia.util.state;

public interface State {
}
