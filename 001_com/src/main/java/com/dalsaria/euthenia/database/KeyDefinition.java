/*
 * Pairs a key name with its column names; the no-argument constructor leaves both fields null.
 */
package com.dalsaria.euthenia.database;

import android.support.annotation.NonNull;

public final class KeyDefinition {

    public String name;

    public String[] columns;

    public KeyDefinition() {
    }

    public KeyDefinition(@NonNull String name, @NonNull String[] columns) {
        this.name = name;
        this.columns = columns;
    }
}
