package com.dalsaria.euthenia.util;

import android.util.Log;

/**
 * The SDK's log helper: every part logs through it to android.util.Log under the caller's tag.
 * The short and long method names are the ones the callers use for the same levels.
 */
public final class Logger {

    public static final Logger instance = new Logger();

    private Logger() {
    }

    /**
     * String.valueOf turns a null message into "null", so any object can be passed.
     */
    public static void debug(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message, Throwable tr) {
        Log.d(tag, message, tr);
    }

    public static void d(String tag, Object message) {
        debug(tag, message);
    }

    public static void log(String tag, Object message) {
        debug(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void w(String tag, String message) {
        warn(tag, message);
    }

    /**
     * Without a throwable this logs at warning level, not error.
     */
    public static void logMessage(String tag, String message) {
        warn(tag, message);
    }

    public static void logMessage(String tag, String message, Throwable tr) {
        Log.w(tag, message, tr);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, Throwable tr) {
        // The message is the throwable's toString, or "null" for a null throwable, followed by its
        // stack trace.
        Log.e(tag, String.valueOf(tr), tr);
    }

    public static void e(String tag, Throwable tr) {
        error(tag, tr);
    }

    public static void logError(String tag, Throwable tr) {
        error(tag, tr);
    }

    public static void logException(String tag, Throwable tr) {
        error(tag, tr);
    }

    public static void logThrowable(String tag, Throwable tr) {
        error(tag, tr);
    }
}
