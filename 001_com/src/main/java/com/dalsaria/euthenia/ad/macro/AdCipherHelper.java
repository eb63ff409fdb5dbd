/*
 * Wraps AESUtil so ad code gets a validate token or an encrypted string without seeing an
 * exception. Both methods fall back to an empty string, and both check
 * DalsariaAdManager.isLoadLib() before asking for a key.
 */
package com.dalsaria.euthenia.ad.macro;

import android.util.Log;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.AESUtil;

public final class AdCipherHelper {

    private static final String TAG = AdCipherHelper.class.getSimpleName();

    private AdCipherHelper() {
    }

    /**
     * 未加载本地库时返回空串
     */
    public static String getValidateToken() {
        try {
            // The isLoadLib check runs first, so the key getter is only called once the library is
            // loaded. Catching Throwable means errors, not just exceptions, also yield an empty
            // string.
            return DalsariaAdManager.isLoadLib() ? AESUtil.getValidate("<VALIDATE_KEY>") : "";
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 广告加密
     */
    public static String encrypt(String key) {
        try {
            byte[] bytes = key.getBytes("UTF-8");
            // When the library isn't loaded, encryption still runs, with an empty string as the
            // key. Any failure logs setup hints and returns an empty string.
            return AESUtil.encrypt(bytes, DalsariaAdManager.isLoadLib() ? AESUtil.getAdValidate("<AD_VALIDATE_KEY>") : "");
        } catch (Throwable e) {
            Log.e(TAG, "Acme广告SDK，内部代码运行异常，请确认以下几步方案：");
            Log.e(TAG, "1. 确保已在混淆配置文件中进行了相关配置");
            Log.e(TAG, "2. 如果您使用的IDE是Eclipse，请确保已复制相关so文件到libs目录下");
            Log.e(TAG, "具体方案请参阅文档对应的接入指南");
            return "";
        }
    }
}
