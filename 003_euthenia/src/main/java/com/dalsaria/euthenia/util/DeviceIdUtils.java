package com.dalsaria.euthenia.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.io.File;
import java.io.IOException;

/**
 * Device identifiers and device file helpers used by the request parameters, the monitor macros
 * and the storage code.
 */
public final class DeviceIdUtils {

    private static final String TAG = DeviceIdUtils.class.getSimpleName();

    private DeviceIdUtils() {
    }

    /**
     * Joins whichever identifiers are present, in order: IMEI+MAC+Android ID, then MAC+Android ID,
     * then Android ID alone.
     */
    @SuppressLint({"HardwareIds"})
    @TargetApi(3)
    public static String getCombinedDeviceId(Context context) {
        try {
            if (!TextUtils.isEmpty(getImei(context))) {
                return getImei(context) + getMac(context) + getAndroidId(context);
            } else if (!TextUtils.isEmpty(getMac(context))) {
                return getMac(context) + getAndroidId(context);
            } else if (!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), "android_id"))) {
                return Settings.Secure.getString(context.getContentResolver(), "android_id");
            }
        } catch (Throwable e) {
            // 出错时回退到 MAC 地址
        }

        // Reached when all three are empty or a lookup threw; "" when there is no MAC either.
        return getMac(context);
    }

    /**
     * A single identifier: IMEI, else Android ID, else MAC; "" if a lookup throws.
     */
    @SuppressLint({"HardwareIds"})
    public static String getDeviceId(Context context) {
        String deviceId = "";

        try {
            if (!TextUtils.isEmpty(getImei(context))) {
                deviceId = getImei(context);
            } else if (!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), "android_id"))) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            } else {
                deviceId = getMac(context);
            }
        } catch (Throwable e) {
            // 出错时返回空字符串
        }

        return deviceId;
    }

    /**
     * "" only when the lookup throws.
     */
    @SuppressLint({"NewApi", "HardwareIds"})
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            Logger.logMessage(TAG, e.toString());
        }

        return androidId;
    }

    /**
     * Device id, package name and manager key, with a suffix for two channels; "" if any part
     * throws, e.g. a null channel.
     */
    public static String getAppId(Context context) {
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

    /**
     * Same composition as getAppId but from getCombinedDeviceId and with no catch, so a null
     * channel throws NullPointerException from the switch.
     */
    public static String getAppId2(Context context) {
        String appId;
        switch (DalsariaAdManager.getInstance().getChannel()) {
            case "alidb":
                appId = getCombinedDeviceId(context) + context.getPackageName() + DalsariaAdManager.getInstance().getKey() + "yunos";
                break;
            case "aligamedb":
                appId = getCombinedDeviceId(context) + context.getPackageName() + DalsariaAdManager.getInstance().getKey() + "aligamedb";
                break;
            default:
                appId = getCombinedDeviceId(context) + context.getPackageName() + DalsariaAdManager.getInstance().getKey();
                break;
        }

        return appId;
    }

    /**
     * The device's IMEI, or "" where the phone state cannot be read (a TV has none).
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei(Context context) {
        // Catches Throwable so that a missing phone-state permission gives "" and not a
        // SecurityException.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = null == manager ? null : manager.getDeviceId();
            return null == imei ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The wired MAC address, else the wifi one; "" when neither can be read.
     */
    public static String getMac(Context context) {
        String mac = WifiUtil.getEthernetMac();
        if (TextUtils.isEmpty(mac)) {
            try {
                mac = DeviceInfo.getWifiMac(context);
            } catch (Throwable e) {
                Logger.logMessage(TAG, e.toString());
            }
        }
        return null == mac ? "" : mac;
    }

    /**
     * Like getMac, but the address of the network interface in use when there is one; never null.
     */
    public static String getMacAddress(Context context) {
        String mac = NetworkUtil.getMacAddress();
        return TextUtils.isEmpty(mac) ? getMac(context) : mac;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * Whether the active network is connected, for the SDK's own application context.
     */
    public static boolean isEnabled() {
        // Catches Throwable, so an uninitialised manager or a missing connectivity service gives
        // false.
        try {
            ConnectivityManager manager = (ConnectivityManager) DalsariaAdManager.getInstance().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isConnected() {
        return isEnabled();
    }

    /**
     * Creates the directory and the file when missing; null when either cannot be made or a new
     * file is not writable.
     */
    @Nullable
    public static File getFile(String directoryPath, String fileName) {
        File dir = new File(directoryPath);
        // The exists check comes first because mkdirs returns false for a directory that is
        // already there.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        try {
            // An existing file is returned without a write check; only a newly created one is
            // checked.
            if (!file.exists() && (!file.createNewFile() || !file.canWrite())) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
