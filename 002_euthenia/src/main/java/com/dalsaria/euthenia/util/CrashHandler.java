package com.dalsaria.euthenia.util;

import com.dalsaria.euthenia.core.base.error.AdBindException;
import com.dalsaria.euthenia.util.Logger;

/**
 * Crash监控
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getSimpleName();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private static class SingletonHolder {
        private static CrashHandler instance = new CrashHandler();
    }

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 安装Crash监测器
     */
    public void install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        reportCrash(e);

        if (null != defaultHandler) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * 记录Crash，并判断是否由Euthenia引起
     *
     * @param throwable 异常对象
     */
    private void reportCrash(Throwable throwable) {
        Logger.logThrowable(TAG, throwable);

        boolean isRiskCrash = false;
        //如果导致 Crash 的异常不为空且导致 Crash 的异常不为广告绑定异常，且 Crash 堆栈不为空时
        if ((null != throwable) && !(throwable instanceof AdBindException) && (null != throwable
                .getStackTrace())) {
            //循环判断 Crash 堆栈中的异常类名是否属于 Euthenia，如果属于，则判定此 Crash 有风险
            for (StackTraceElement item : throwable.getStackTrace()) {
                if (isEutheniaClass(item.getClassName())) {
                    isRiskCrash = true;
                    break;
                }
            }
        }
        if (isRiskCrash) {
            Logger.error(TAG, "crash by Euthenia");
        }
    }

    private boolean isEutheniaClass(String className) {
        return className.startsWith("com.dalsaria.euthenia.") || className.startsWith("db.android" +
                ".api.");
    }
}
