/*
 * Deprecated entry point that keeps one shared instance holding the application context and runs
 * SdkInitializer when that instance is created. getInstance must be called before init, because
 * init forwards the stored context to DalsariaAdManager. The remaining static setters have empty
 * bodies.
 */
package com.db.android.api;

import com.dalsaria.euthenia.core.data.support.sdk.SdkInitializer;
import android.annotation.SuppressLint;
import android.content.Context;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

/**
 * {@link AdSystem} 初始化
 *
 * @deprecated use {@link com.dalsaria.euthenia.manager.DalsariaAdManager} instead
 */
@Deprecated
@SuppressLint("NewApi")
public final class AdSystem {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile AdSystem instance;

    public Context context;

    private AdSystem(Context context) {
        // Stores the application context rather than the one passed in, so an Activity passed here
        // is not kept by the static instance.
        this.context = context.getApplicationContext();
        SdkInitializer.initialize();
    }

    public static AdSystem getInstance(Context context) {
        // Only the first call's context is used; later calls return the existing instance and
        // ignore their argument.
        if (instance == null) {
            synchronized (AdSystem.class) {
                if (instance == null) {
                    instance = new AdSystem(context);
                }
            }
        }
        return instance;
    }

    /**
     * Call getInstance first; this passes the stored application context to DalsariaAdManager.
     */
    public final void init(String appId, String appKey) {
        DalsariaAdManager.init(context, appId, appKey);
    }

    /**
     * 日志开关（空实现）
     */
    public static void setLogState(boolean isLog) {
    }

    /**
     * 拦截物理按键开关（空实现）
     */
    public static void setBlocKeyEvent(boolean isBloc) {
    }

    /**
     * 设置焦点处理类型（空实现）
     *
     * @param isBackgroundTransparent 背景是否为透明
     */
    public static void setBackgroundTransparent(boolean isBackgroundTransparent) {
    }

    /** 空实现 */
    public static void setClearFoucus(boolean isClearFoucus) {
    }

    /** 空实现 */
    public static void setTimeout(int timeout) {
    }

}
