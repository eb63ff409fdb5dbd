package com.dalsaria.euthenia.core.data.support.sdk;

import com.dalsaria.euthenia.util.CrashHandler;

/**
 * What the SDK sets up first, once per process and before any check: the crash monitor.
 */
public final class SdkInitializer {

    private static boolean initialized;

    private SdkInitializer() {
    }

    /**
     * Synchronized together with the flag, so repeated or concurrent calls install the crash
     * handler once.
     */
    public static synchronized void initialize() {
        if (!initialized) {
            initialized = true;
            CrashHandler.getInstance().install();
        }
    }
}
