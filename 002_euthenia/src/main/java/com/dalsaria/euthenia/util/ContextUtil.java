/*
 * Decides whether a Context can still be used. Null counts as dead and the application context as
 * alive. An Activity is alive while it is not finishing or destroyed. Any other Context counts as
 * not alive.
 */
package com.dalsaria.euthenia.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

/**
 * 操作{@link Context}及其子类的工具
 */
public final class ContextUtil {
    private ContextUtil() {
    }

    /**
     * 判断{@link Context}是否存活
     *
     * @param context 上下文
     * @return {@code true}，代表存活，{@code false}，代表已销毁
     */
    public static boolean isContextAlive(Context context) {
        //如果{@link Context}为空，则视为不存活
        if (null == context) {
            return false;
        }
        //如果context是ApplicationContext，则视为存活
        if (context == context.getApplicationContext()) {
            return true;
        }

        //如果是Activity，则判断Activity是否已经finish或销毁
        if (context instanceof Activity) {
            return isActivityAlive((Activity) context);
        }
        // Services and ContextWrappers that are not themselves an Activity fall through to here.
        return false;
    }

    /**
     * 判断Activity是否存活
     *
     * @param activity Activity对象
     * @return {@code true}，代表存活，{@code false}，代表已销毁
     */
    public static boolean isActivityAlive(Activity activity) {
        if (null == activity) {
            return false; //如果Activity为空，则视为不存活
        }

        // isDestroyed exists only from API 17, so older releases check isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !activity.isFinishing() && !activity.isDestroyed();
        }

        return !activity.isFinishing();
    }
}
