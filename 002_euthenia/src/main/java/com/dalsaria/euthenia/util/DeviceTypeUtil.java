/*
 * Classifies the device as TV, tablet or phone and returns the enum's int code. TV is tried first
 * through a weighted score of hardware traits, then tablet by screen-layout size, and phone
 * otherwise. Any throwable raised by the probes yields UNKNOWN.
 */
package com.dalsaria.euthenia.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.dalsaria.euthenia.util.Logger;

/**
 * 获取设备类型工具类
 */
public final class DeviceTypeUtil {
    private DeviceTypeUtil() {
    }

    /**
     * Returns 1 for TV, 3 for tablet, 2 for phone and -1 on error. Because TV is checked first, a
     * TV that also reports a large layout is still returned as TV.
     */
    public static int getDeviceType(Context context) {
        try {
            if (isTv(context)) {
                return DeviceType.TV.getValue();
            }

            if (isTablet(context)) {
                return DeviceType.TABLET.getValue();
            }

            return DeviceType.PHONE.getValue();
        } catch (Throwable throwable) {
            Logger.error("xyz", throwable.getMessage());

            return DeviceType.UNKNOWN.getValue();
        }

    }

    private static boolean isTablet(Context context) {
        // Both the large and xlarge size classes count as a tablet.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static boolean isLargeScreen(Context context) {
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        double x = Math.pow(displayMetrics.widthPixels, 2);
        double y = Math.pow(displayMetrics.heightPixels, 2);
        // Pixel diagonal divided by dpi gives inches: 1920x1080 at 160 dpi gives about 2203 / 160
        // ≈ 13.8, which is large; the same screen at 480 dpi gives about 4.6, which is not.
        double diagonalInches = Math.sqrt(x + y) / displayMetrics.densityDpi;
        return diagonalInches > 6.5;
    }

    private static boolean isTvUiMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    private static boolean lacksTelephony(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
        // PHONE_TYPE_NONE is reported when the device has no phone radio.
        return telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }

    private static boolean lacksGps(Context context) {
        return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    private static boolean lacksNfc(Context context) {
        return NfcAdapter.getDefaultAdapter(context) == null;
    }

    private static boolean hasTouchscreen(Context context) {
        return context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    private static boolean lacksTouchscreen(Context context) {
        return !hasTouchscreen(context);
    }

    private static boolean isTv(Context context) {
        // The weights total 100 and the score must exceed 85. Lacking telephony is required, since
        // everything else together only reaches 55. No telephony, NFC or GPS plus a large screen
        // gives 90, which counts as a TV. No telephony, NFC, GPS or multitouch with TV UI mode
        // gives only 85, which does not.
        int probability = 0;
        if (lacksTouchscreen(context)) {
            probability += 5;
        }

        if (isLargeScreen(context)) {
            probability += 15;
        }

        if (isTvUiMode(context)) {
            probability += 5;
        }

        if (lacksNfc(context)) {
            probability += 15;
        }

        if (lacksTelephony(context)) {
            probability += 45;
        }

        if (lacksGps(context)) {
            probability += 15;
        }

        return probability > 85;
    }

    /**
     * These values are the codes that getDeviceType hands to callers.
     */
    private enum DeviceType {
        TV(1),
        PHONE(2),
        TABLET(3),
        UNKNOWN(-1);

        private int value;

        private DeviceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
