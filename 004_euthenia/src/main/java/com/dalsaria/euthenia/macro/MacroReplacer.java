/*
 * Expands placeholder tokens in a URL with device values. The MAC address and Android ID are
 * MD5-hashed once up front, the IMEI only when its token is present, and the package name is
 * inserted as is. The request ID is filled in last by replaceRequestId, which callers may also use
 * on its own.
 */
package com.dalsaria.euthenia.macro;

import android.content.Context;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.DeviceIdUtils;
import com.dalsaria.euthenia.util.Md5Util;

/**
 * 点击宏替换工具
 */
public final class MacroReplacer {

	private MacroReplacer() {

	}

	/**
	 * 宏替换
	 * 
	 * @param destUrl
	 *            待替换的URL地址
	 * @param requestId
	 *            请求ID
	 * @param mode
	 *            Mac值替换方式，0为保留：分隔的格式，1为去除：分隔的格式
	 * @return 替换后的URL地址
	 */
	public static String replaceMacros(String destUrl, String requestId, int mode) {
		Context context = DalsariaAdManager.getInstance().getApplicationContext();

		String mac = null;
		// Mode picks the MAC form before hashing: 0 hashes it as returned, e.g.
		// "aa:bb:cc:dd:ee:ff", while 1 first uppercases it and strips the colons, so
		// "AABBCCDDEEFF" is hashed.
		if (mode == 0) {
			mac = Md5Util.getInstance().md5String(DeviceIdUtils.getMacAddress(context));
		} else if (mode == 1) {
			mac = Md5Util.getInstance().md5String(DeviceIdUtils.getMacAddress(context).toUpperCase().replaceAll(":", ""));
		}

		String androidId = Md5Util.getInstance().md5String(DeviceIdUtils.getAndroidId(context));

		// mac
		if (destUrl.contains("__mac__")) {
			destUrl = destUrl.replace("__mac__", mac);
		}

		if (destUrl.contains("__MAC__")) {
			destUrl = destUrl.replace("__MAC__", mac);
		}

		if (destUrl.contains("_mac_")) {
			destUrl = destUrl.replace("_mac_", mac);
		}

		if (destUrl.contains("_MAC_")) {
			destUrl = destUrl.replace("_MAC_", mac);
		}

		if (destUrl.contains("%MAC%")) {
			destUrl = destUrl.replace("%MAC%", mac);
		}

		if (destUrl.contains("%mac%")) {
			destUrl = destUrl.replace("%mac%", mac);
		}

		// 包名
		if (destUrl.contains("%dm%")) {
			destUrl = destUrl.replace("%dm%", context.getPackageName());
		}

		// android id
		if (destUrl.contains("__ANDROID__")) {
			destUrl = destUrl.replace("__ANDROID__", androidId);
		}

		if (destUrl.contains("__ANDROIDID__")) {
			destUrl = destUrl.replace("__ANDROIDID__", androidId);
		}

		if (destUrl.contains("__android__")) {
			destUrl = destUrl.replace("__android__", androidId);
		}

		if (destUrl.contains("_ANDROID_")) {
			destUrl = destUrl.replace("_ANDROID_", androidId);
		}

		// imei
		if (destUrl.contains("__IMEI__")) {
			destUrl = destUrl
					.replace("__IMEI__", Md5Util.getInstance().md5String(DeviceIdUtils.getImei(context)));
		}

		destUrl = replaceRequestId(destUrl, requestId);

		return destUrl;
	}

	/**
	 * Replaces every "__REQUESTID__" with requestId and returns the URL unchanged when the token
	 * is absent.
	 */
	public static String replaceRequestId(String destUrl, String requestId) {
		// requestid
		if (destUrl.contains("__REQUESTID__")) {
			destUrl = destUrl.replace("__REQUESTID__", requestId);
		}

		return destUrl;
	}

}
