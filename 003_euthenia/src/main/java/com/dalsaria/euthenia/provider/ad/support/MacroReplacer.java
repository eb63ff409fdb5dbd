/*
 * Fills placeholder tokens in an ad URL with MD5 hashes of device identifiers, the app package
 * name and a request id. Several spellings map to each value, and each spelling is replaced
 * everywhere it occurs.
 */
package com.dalsaria.euthenia.provider.ad.support;

import android.content.Context;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.DeviceIdUtils;
import com.dalsaria.euthenia.util.Md5Util;

final public class MacroReplacer {

    private MacroReplacer() {
    }

    public static String replaceMacros(String url, String requestId, int type) {
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        String mac;
        // Type selects which MAC form is hashed. Type 0 hashes it as returned, and type 1
        // uppercases it and strips colons first, so aa:bb:cc becomes AABBCC. Other types set mac
        // to null.
        if (type == 0) {
            mac = Md5Util.getInstance().md5String(DeviceIdUtils.getMacAddress(context));
        } else if (type == 1) {
            mac = Md5Util.getInstance().md5String(DeviceIdUtils.getMacAddress(context).toUpperCase().replaceAll(":", ""));
        } else {
            mac = null;
        }
        // The Android ID hash is computed on every call, even when the URL has no Android ID
        // token.
        String androidId = Md5Util.getInstance().md5String(DeviceIdUtils.getAndroidId(context));

        if (url.contains("__mac__")) {
            url = url.replace("__mac__", mac);
        }

        if (url.contains("__MAC__")) {
            url = url.replace("__MAC__", mac);
        }

        if (url.contains("_mac_")) {
            url = url.replace("_mac_", mac);
        }
        if (url.contains("_MAC_")) {
            url = url.replace("_MAC_", mac);
        }
        if (url.contains("%MAC%")) {
            url = url.replace("%MAC%", mac);
        }
        if (url.contains("%mac%")) {
            url = url.replace("%mac%", mac);
        }

        // %dm% takes the package name without hashing.
        if (url.contains("%dm%")) {
            url = url.replace("%dm%", context.getPackageName());
        }

        if (url.contains("__ANDROID__")) {
            url = url.replace("__ANDROID__", androidId);
        }
        if (url.contains("__ANDROIDID__")) {
            url = url.replace("__ANDROIDID__", androidId);
        }
        if (url.contains("__android__")) {
            url = url.replace("__android__", androidId);
        }
        if (url.contains("_ANDROID_")) {
            url = url.replace("_ANDROID_", androidId);
        }

        // The IMEI is read and hashed only when this token is present.
        if (url.contains("__IMEI__")) {
            url = url.replace("__IMEI__", Md5Util.getInstance().md5String(DeviceIdUtils.getImei(context)));
        }
        // the request id is replaced after the device information
        return replaceRequestId(url, requestId);
    }

    /**
     * Public so a request id can be filled without the device macros. A URL without __REQUESTID__
     * is returned unchanged.
     */
    public static String replaceRequestId(String url, String requestId) {
        if (url.contains("__REQUESTID__")) {
            url = url.replace("__REQUESTID__", requestId);
        }
        return url;
    }
}
