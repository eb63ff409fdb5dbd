package com.dalsaria.euthenia.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.Logger;

public class DeviceNotMd5Utils {
    private static final String TAG = DeviceNotMd5Utils.class.getSimpleName();

    /**
     * Builds one "name:value" line per field, joined by \n with no trailing newline, and returns
     * the text. A null from any getter appears as the text "null".
     */
    public static String setDeviceInfo(Context context) {
        // Runs before any getter is called. Keep it ahead of the device_memory line.
        DeviceInfo.loadMemTotal();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("deviceid:");
        stringBuilder.append(DeviceIdUtils.getDeviceId(context));
        stringBuilder.append("\n");
        stringBuilder.append("deviceid2:");
        stringBuilder.append(DeviceIdUtils.getCombinedDeviceId(context));
        stringBuilder.append("\n");
        stringBuilder.append("appid:");
        stringBuilder.append(DeviceIdUtils.getAppId(context));
        stringBuilder.append("\n");
        stringBuilder.append("appid2:");
        stringBuilder.append(DeviceIdUtils.getAppId2(context));
        stringBuilder.append("\n");
        stringBuilder.append("key:");
        stringBuilder.append(DalsariaAdManager.getInstance().getKey());
        stringBuilder.append("\n");
        stringBuilder.append("packagename:");
        stringBuilder.append(context.getPackageName());
        stringBuilder.append("\n");
        stringBuilder.append("version:");
        // version is the fixed number 51, not read from the package.
        stringBuilder.append(51);
        stringBuilder.append("\n");
        stringBuilder.append("channel:");
        stringBuilder.append(DalsariaAdManager.getInstance().getChannel());
        stringBuilder.append("\n");
        stringBuilder.append("mac:");
        stringBuilder.append(DeviceIdUtils.getMac(context));
        stringBuilder.append("\n");
        stringBuilder.append("imei:");
        stringBuilder.append(DeviceIdUtils.getImei(context));
        stringBuilder.append("\n");
        stringBuilder.append("androidid:");
        stringBuilder.append(DeviceIdUtils.getAndroidId(context));
        stringBuilder.append("\n");
        stringBuilder.append("routermac:");
        stringBuilder.append(WifiUtil.getApplicationBssid());
        stringBuilder.append("\n");
        // The key is spelled "deveicename" as written, and changing it changes the output text.
        stringBuilder.append("deveicename:");
        stringBuilder.append(DeviceIdUtils.getDeviceName());
        stringBuilder.append("\n");
        stringBuilder.append("device_cpu:");
        stringBuilder.append(DeviceInfo.readCpuInfo());
        stringBuilder.append("\n");
        stringBuilder.append("device_brand:");
        stringBuilder.append(DeviceInfo.getBrand());
        stringBuilder.append("\n");
        stringBuilder.append("device_memory:");
        stringBuilder.append(DeviceInfo.getMemTotal());
        stringBuilder.append("\n");
        stringBuilder.append("device_storage:");
        stringBuilder.append(DeviceInfo.getTotalStorage(context));
        stringBuilder.append("\n");
        stringBuilder.append("device_type:");
        stringBuilder.append(DeviceTypeUtils.getDeviceType(context));
        return stringBuilder.toString();
    }
}
