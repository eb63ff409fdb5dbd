/*
 * Maps an integer frequency-scope code to a scope name: 0 gives the exported UNLIMITED constant, 1
 * gives the package name that DalsariaAdManager's singleton reports at call time, and 2 gives
 * DEVICE.
 */
package com.dalsaria.euthenia.provider.database;

import android.support.annotation.Nullable;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

public final class FreqScope {

    public static final String SCOPE_UNLIMITED = "UNLIMITED";
    private static final String SCOPE_DEVICE = "DEVICE";
    private static final int TYPE_UNLIMITED = 0;
    private static final int TYPE_PACKAGE = 1;
    private static final int TYPE_DEVICE = 2;

    private FreqScope() {
    }

    /**
     * Returns null both for a null code and for any code other than 0, 1 or 2, so a caller cannot
     * tell those two cases apart from the result.
     */
    @Nullable
    public static String getScopeName(Integer scope) {
        if (null == scope) {
            return null;
        }

        String scopeName = null;
        switch (scope) {
            case TYPE_UNLIMITED:
                scopeName = SCOPE_UNLIMITED;
                break;
            case TYPE_PACKAGE:
                scopeName = DalsariaAdManager.getInstance().getPackageName();
                break;
            case TYPE_DEVICE:
                scopeName = SCOPE_DEVICE;
                break;
            default:
        }

        return scopeName;
    }
}
