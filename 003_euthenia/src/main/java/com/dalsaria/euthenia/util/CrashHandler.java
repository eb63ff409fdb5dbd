/*
 * Installed as the process-wide default uncaught-exception handler, it logs each crash and walks
 * the stack trace to warn when a frame lies in this library's packages. It then hands the
 * throwable to whatever handler was the default before install, so the platform's normal crash
 * handling still runs.
 */
package com.dalsaria.euthenia.util;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandler.class.getSimpleName();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void install() {

        // install is meant to run once: the previous default is captured before replacing it, and
        // a second call would record this handler itself as the one to chain to.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        reportCrash(ex);

        if (null != defaultHandler) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void reportCrash(Throwable ex) {

        com.dalsaria.euthenia.util.Logger.error(TAG, ex);

        boolean crashByEuthenia = false;
        StackTraceElement[] stackTraceElements;
        // ProviderException throwables skip the package check, and the assignment inside the
        // condition fetches the stack trace only for the other cases; a null throwable is only
        // logged.
        if (null != ex
                && !(ex instanceof ProviderException)
                && (stackTraceElements = ex.getStackTrace()) != null) {
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                String className = stackTraceElement.getClassName();
                if (isEutheniaClass(className)) {
                    crashByEuthenia = true;
                    break;
                }
            }
        }

        // Crashes are never swallowed here: the warning is extra logging, and uncaughtException
        // chains to the previous handler either way.
        if (crashByEuthenia) {
            com.dalsaria.euthenia.util.Logger.warn(TAG, "crash by Euthenia");
        }
    }

    private boolean isEutheniaClass(String className) {
        // Plain prefix matching on the two package names, so any class in a subpackage of either
        // counts as a library frame.
        return className.startsWith("com.dalsaria.euthenia.")
                || className.startsWith("db.android.api.");
    }

    /**
     * 单例实例
     */
    private static class SingletonHolder {
        private static CrashHandler INSTANCE = new CrashHandler();
    }
}
