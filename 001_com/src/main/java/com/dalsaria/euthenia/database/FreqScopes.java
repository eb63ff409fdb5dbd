/*
 * Maps a frequency scope code to the string stored as scopePackageName: 0 gives UNLIMITED, 1 gives
 * the host app's package name from the manager, and 2 gives DEVICE. Null or any other code gives
 * null.
 */
package com.dalsaria.euthenia.database;

import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

public final class FreqScopes {

    @Nullable
    public static String toScopeName(Integer freqScope) {
        if (freqScope == null) {
            return null;
        }
        switch (freqScope) {
            case 0:
                return "UNLIMITED";
            case 1:
                return DalsariaAdManager.getInstance().getPackageName();
            case 2:
                return "DEVICE";
            default:
                return null;
        }
    }

}
