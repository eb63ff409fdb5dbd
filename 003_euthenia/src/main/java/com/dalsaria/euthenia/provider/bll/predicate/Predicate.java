/*
 * Abstract boolean test on a value, with and/or factories that combine several tests into one that
 * short-circuits.
 */
package com.dalsaria.euthenia.provider.bll.predicate;

//条件判断
public abstract class Predicate<T> {
    public abstract boolean test(T value);

    @SafeVarargs
    public static <T> Predicate<T> and(Predicate<T>... predicates) {
        // A single predicate is returned as is instead of being wrapped.
        if (1 == predicates.length) {
            return predicates[0];
        }

        return new Predicate<T>() {
            @Override
            public boolean test(T value) {
                // Tests run in array order and stop at the first false; with no predicates the
                // result is true.
                for (Predicate<T> predicate : predicates) {
                    if (!predicate.test(value)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    @SafeVarargs
    public static <T> Predicate<T> or(Predicate<T>... predicates) {
        if (1 == predicates.length) {
            return predicates[0];
        }

        return new Predicate<T>() {
            @Override
            public boolean test(T value) {
                // Stops at the first true; with no predicates the result is false.
                for (Predicate<T> predicate : predicates) {
                    if (predicate.test(value)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

}
