/*
 * Wraps the native AES helpers. Each public method first loads the native library if the manager
 * reports it unloaded, then asks AESUtil for a key derived from a seed. Any Throwable is logged
 * and turned into an empty string, so callers get "" rather than an exception.
 */
package com.dalsaria.euthenia.macro;

import android.text.TextUtils;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.AESUtil;
import com.dalsaria.euthenia.util.Logger;

/**
 * Aes验签工具。
 */
public final class AesValidator {

	/** log tag **/
	private static final String logTag = AesValidator.class.getSimpleName();

	/**
	 * Static helper only; it is not instantiated.
	 */
	private AesValidator() {

	}

	/**
	 * 验签
	 *
	 * @return 验签信息，失败时为空字符串
	 */
	public static String getValidateKey() {
		try {
			// This retries System.loadLibrary only when the manager's static load failed, so the
			// native getValidate call can run; a load failure falls into the catch.
			if (!DalsariaAdManager.isLoadLib()) {
				System.loadLibrary("euthenia-lib");
			}
			return AESUtil.getValidate("YOUR_VALIDATE_SEED");
		} catch (Throwable e) {
			Logger.error(logTag, e);
			return "";
		}
	}

	/**
	 * 加密
	 *
	 * @param plainText
	 * @return aes 加密的校验信息
	 */
	public static String encrypt(String plainText) {
		try {
			if (!DalsariaAdManager.isLoadLib()) {
				System.loadLibrary("euthenia-lib");
			}
			String adValidateKey = AESUtil.getAdValidate("YOUR_AD_VALIDATE_SEED");
			// A null or empty key is reported to the presenter and yields "", the same result as a
			// thrown failure, so callers cannot tell the two apart.
			if (TextUtils.isEmpty(adValidateKey)) {
				DalsariaAdManager.getInstance().getDalsariaAdPresenter().reportValidateError("AESUtil.AdValidate is null!!!");
				return "";
			}
			return AESUtil.encrypt(plainText.getBytes("UTF-8"), adValidateKey);
		} catch (Throwable e) {
			Logger.error(logTag, e);
			Logger.warn(logTag, "星河广告SDK，内部代码运行异常，请确认以下几步方案：");
			Logger.warn(logTag, "1. 确保已在混淆配置文件中进行了相关配置");
			Logger.warn(logTag, "2. 如果您使用的IDE是Eclipse，请确保已复制相关so文件到libs目录下");
			Logger.warn(logTag, "具体方案请参阅文档对应的接入指南");
			return "";
		}
	}
}
