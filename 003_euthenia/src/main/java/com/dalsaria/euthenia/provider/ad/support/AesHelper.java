/*
 * Gets key material through AESUtil and encrypts request strings with it. Before that it loads the
 * native library "euthenia-lib", unless DalsariaAdManager reports that it is already loaded.
 */
package com.dalsaria.euthenia.provider.ad.support;

import android.text.TextUtils;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.AESUtil;
import com.dalsaria.euthenia.util.Logger;

public final class AesHelper {
    private static final String TAG = AesHelper.class.getSimpleName();

    private AesHelper() {
    }

    /**
     * Returns an empty string instead of throwing when the library load or the key lookup fails,
     * after logging the error.
     */
    public static String loadKey() {
        try {
            if (!DalsariaAdManager.isLoadLib()) {
                System.loadLibrary("euthenia-lib");
            }
            return AESUtil.getValidate("VALIDATE_SECRET_PLACEHOLDER");
        } catch (Throwable t) {
            Logger.e(TAG, t);
            return "";
        }
    }

    public static String encrypt(String request) {
        try {
            if (!DalsariaAdManager.isLoadLib()) {
                System.loadLibrary("euthenia-lib");
            }
            String s = AESUtil.getAdValidate("AD_VALIDATE_SECRET_PLACEHOLDER");
            // An empty key is reported through the presenter and yields "". An exception also
            // yields "", so callers get the same value for both failures.
            if (TextUtils.isEmpty(s)) {
                DalsariaAdManager.getInstance().getDalsariaAdPresenter().reportValidateError("AESUtil.AdValidate is null!!!");
                return "";
            }
            // The request is encoded as UTF-8 bytes before encryption.
            return AESUtil.encrypt(request.getBytes("UTF-8"), s);
        } catch (Throwable t) {
            Logger.e(TAG, t);
            // Besides the error, these lines log setup hints for integrators.
            Logger.w(TAG,"示例广告SDK，内部代码运行异常，请确认以下几步方案：");
            Logger.w(TAG,"1. 确保已在混淆配置文件中进行了相关配置");
            Logger.w(TAG,"2. 如果您使用的IDE是Eclipse，请确保已复制相关so文件到libs目录下");
            Logger.w(TAG,"具体方案请参阅文档对应的接入指南");
            return "";
        }
    }
}
