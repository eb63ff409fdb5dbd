/*
 * Base for tests that report a yes-or-no result through matches.
 */
package com.dalsaria.euthenia.b.a.e.filter;

public abstract class Predicate<T> {
    public abstract boolean matches();
}
