/*
 * Tells whether a Context can still be used. The application context always passes, and an
 * Activity passes only while it is not finishing and, from API 17 on, not destroyed. Any other
 * Context, such as a Service, fails.
 */
package com.dalsaria.euthenia.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

/**
 * Context工具类
 */

public final class ContextUtils {

    private ContextUtils() {
    }

    /**
     * 检查Context是否合法
     *
     * @param context 待检查的Context
     * @return true, 合法<br/>false, 非法
     */
    public static boolean isContextValid(Context context) {

        if (null == context) {
            // Context对象为空时认为参数非法
            return false;
        }

        // 检查是否为ApplicationContext
        if (context == context.getApplicationContext()) {
            return true;
        }

        // 检查是否为Activity
        if (context instanceof Activity) {
            return isActivityValid((Activity) context);
        }

        // 均不满足时，认为非法
        return false;
    }

    public static boolean isActivityValid(Activity activity) {
        if (null == activity) {
            return false;
        }

        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !activity.isFinishing() && !activity.isDestroyed();
        }

        return !activity.isFinishing();
    }
}
