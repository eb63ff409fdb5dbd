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

    @SuppressLint({"HardwareIds"})
    @TargetApi(3)
    private static String getDeviceId2(Context context) {
        try {
            if (!TextUtils.isEmpty(DeviceIdUtils.getImei(context))) {
                return DeviceIdUtils.getImei(context) + DeviceIdUtils.getMac(context) + getAndroidId(context);
            } else if (!TextUtils.isEmpty(DeviceIdUtils.getMac(context))) {
                return DeviceIdUtils.getMac(context) + getAndroidId(context);
            } else if (!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), "android_id"))) {
                return Settings.Secure.getString(context.getContentResolver(), "android_id");
            }
        } catch (Throwable e) {
            // 出错时回退到 MAC 地址
        }

        return DeviceIdUtils.getMac(context);
    }

    @SuppressLint({"HardwareIds"})
    private static String getDeviceId(Context context) {
        String deviceId = "";

        try {
            if (!TextUtils.isEmpty(DeviceIdUtils.getImei(context))) {
                deviceId = DeviceIdUtils.getImei(context);
            } else if (!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), "android_id"))) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            } else {
                deviceId = DeviceIdUtils.getMac(context);
            }
        } catch (Throwable e) {
            // 出错时返回空字符串
        }

        return deviceId;
    }

    @SuppressLint({"NewApi", "HardwareIds"})
    private static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            Logger.logMessage(TAG, e.toString());
        }

        return androidId;
    }

    private static String getAppId(Context context) {
        String appId = "";

        try {
            if (DalsariaAdManager.getInstance().getChannel().equals("alidb")) {
                appId = getDeviceId(context) + context.getPackageName() + DalsariaAdManager.getInstance().getKey() + "yunos";
            } else if (DalsariaAdManager.getInstance().getChannel().equals("aligamedb")) {
                appId = getDeviceId(context) + context.getPackageName() + DalsariaAdManager.getInstance().getKey() + "aligamedb";
            } else {
                appId = getDeviceId(context) + context.getPackageName() + DalsariaAdManager.getInstance().getKey();
            }
        } catch (Exception e) {
            Logger.logMessage(TAG, e.toString());
        }

        return appId;
    }

    private static String getAppId2(Context context) {
        String appId;
        switch (DalsariaAdManager.getInstance().getChannel()) {
            case "alidb":
                appId = getDeviceId2(context) + context.getPackageName() + DalsariaAdManager.getInstance().getKey() + "yunos";
                break;
            case "aligamedb":
                appId = getDeviceId2(context) + context.getPackageName() + DalsariaAdManager.getInstance().getKey() + "aligamedb";
                break;
            default:
                appId = getDeviceId2(context) + context.getPackageName() + DalsariaAdManager.getInstance().getKey();
                break;
        }

        return appId;
    }

    public static String setDeviceInfo(Context context) {
        DeviceInfo.loadMemTotal();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("deviceid:");
        stringBuilder.append(getDeviceId(context));
        stringBuilder.append("\n");
        stringBuilder.append("deviceid2:");
        stringBuilder.append(getDeviceId2(context));
        stringBuilder.append("\n");
        stringBuilder.append("appid:");
        stringBuilder.append(getAppId(context));
        stringBuilder.append("\n");
        stringBuilder.append("appid2:");
        stringBuilder.append(getAppId2(context));
        stringBuilder.append("\n");
        stringBuilder.append("key:");
        stringBuilder.append(DalsariaAdManager.getInstance().getKey());
        stringBuilder.append("\n");
        stringBuilder.append("packagename:");
        stringBuilder.append(context.getPackageName());
        stringBuilder.append("\n");
        stringBuilder.append("version:");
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
        stringBuilder.append(getAndroidId(context));
        stringBuilder.append("\n");
        stringBuilder.append("routermac:");
        stringBuilder.append(WifiUtil.getApplicationBssid());
        stringBuilder.append("\n");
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
