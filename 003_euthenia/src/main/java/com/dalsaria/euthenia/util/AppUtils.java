/*
 * Finds the current process name by matching this process's pid against ActivityManager's
 * running-process list. isMainProcess and isProcess build on it: the main process is the one whose
 * name equals the package name. isMainProcess, isProcess and dpToPx all take their Context from
 * the manager singleton, so that manager must already hold a context before they are called.
 */
package com.dalsaria.euthenia.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.TypedValue;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.Logger;

import java.util.List;

/**
 * App相关工具函数
 */

public final class AppUtils {

    private static final String TAG = AppUtils.class.getSimpleName();

    private AppUtils() {
    }

    /**
     * 获取进程名
     *
     * @param context Context
     * @return 进程名
     */
    public static String getProcessName(Context context) {

        // Stays empty when no entry matches or the lookup throws, so the process checks then
        // compare against "" rather than null.
        String processName = "";

        try {
            int id = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getApplicationContext().getSystemService(
                            Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : appProcesses) {
                if (info.pid == id) {
                    processName = info.processName;
                }
            }
        } catch (Throwable tr) {
            Logger.error(TAG, tr);
        }

        return processName;
    }

    public static boolean isMainProcess() {
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        return StringUtil.equalsSafe(context.getApplicationContext().getPackageName(), AppUtils.getProcessName(context));
    }

    public static boolean isProcess(String process) {
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        return StringUtil.equalsSafe(process, AppUtils.getProcessName(context));
    }


    /** 将dp值转换为px值 */
    public static int dpToPx(final int dp) {
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        // The density-scaled float is truncated by the cast: dp 10 at density 2.0 gives 20, and at
        // density 1.5 gives 15, while 7 dp at 1.5 (10.5) becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
