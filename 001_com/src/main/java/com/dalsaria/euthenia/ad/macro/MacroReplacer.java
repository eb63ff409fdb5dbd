/*
 * Fills device placeholders in an ad URL. Several spellings of a MAC token or an Android ID token
 * become MD5 hashes of those values, %dm% becomes the app's package name, and __IMEI__ becomes the
 * MD5 of the IMEI. Replacements run in a fixed order on one string.
 */
package com.dalsaria.euthenia.ad.macro;

import android.content.Context;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.DeviceIdUtils;
import com.dalsaria.euthenia.util.Md5Utils;

/**
 * 广告链接宏替换
 */
public final class MacroReplacer {

    public static String replaceMacros(String url) {
        // Needs DalsariaAdManager to hold an application context. The MAC and Android ID hashes
        // are computed even when the URL has no macros.
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        //MD5(MAC 地址)
        String mac = Md5Utils.md5(DeviceIdUtils.getMacAddress(context));

        //MD5(Android ID)
        String androidID = Md5Utils.md5(DeviceIdUtils.getAndroidId(context));

        // Each replace swaps every occurrence, and order matters where tokens overlap. __mac__
        // goes before _mac_, so "a__mac__b" becomes "a"+hash+"b" rather than "a_"+hash+"_b".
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
        if (url.contains("%dm%")) {
            url = url.replace("%dm%", context.getPackageName());
        }
        if (url.contains("__ANDROID__")) {
            url = url.replace("__ANDROID__", androidID);
        }
        if (url.contains("__ANDROIDID__")) {
            url = url.replace("__ANDROIDID__", androidID);
        }
        if (url.contains("__android__")) {
            url = url.replace("__android__", androidID);
        }
        // Runs after __ANDROID__, so a double-underscore token is used up whole before this
        // shorter form can match inside it.
        if (url.contains("_ANDROID_")) {
            url = url.replace("_ANDROID_", androidID);
        }
        // Only this branch reads the IMEI, so it is fetched and hashed only when the macro
        // appears.
        if (url.contains("__IMEI__")) {
            url = url.replace("__IMEI__", Md5Utils.md5(DeviceIdUtils.getImei(context)));
        }
        return url;
    }

}
