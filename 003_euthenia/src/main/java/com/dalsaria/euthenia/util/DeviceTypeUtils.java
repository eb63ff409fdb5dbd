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
 * 设备型号工具：主要用于判断设备类型。如：手机、平板、电视等
 */
public final class DeviceTypeUtils {
    private static final String TAG = DeviceTypeUtils.class.getSimpleName();

    private DeviceTypeUtils() {
    }

    /**
     * TV is checked first, then screen size: 1 means TV, 3 tablet, 2 phone. Any exception, such as
     * a missing system service, gives -1.
     */
    public static int getDeviceType(Context context) {
        try {
            if (isLikelyTv(context)) {
                return DeviceType.TV.getValue();
            } else {
                if (hasLargeScreen(context)) {
                    return DeviceType.TABLET.getValue();
                } else {
                    return DeviceType.PHONE.getValue();
                }
            }
        } catch (Throwable th) {
            Logger.logMessage(TAG, "throwable" + th.toString());
            return DeviceType.UNKNOWN.getValue();
        }
    }

    private static boolean hasLargeScreen(Context context) {
        // True for LARGE and XLARGE, whose size values 3 and 4 are at or above LARGE.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static boolean hasLargeDiagonal(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Diagonal in inches from pixels and densityDpi. 1920x1080 at 320 dpi gives 2203/320,
        // about 6.9, which is above the 6.5 limit.
        double resolution = Math.sqrt(Math.pow(metrics.widthPixels, 2)
                + Math.pow(metrics.heightPixels, 2));
        double diagonal = resolution / metrics.densityDpi;
        return diagonal > 6.5;
    }

    private static boolean isTvUiMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    private static boolean lacksTelephony(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // A null TelephonyManager throws here, and getDeviceType then returns -1.
        return telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }

    private static boolean lacksGps(Context context) {
        return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    private static boolean lacksNfc(Context context) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);

        return nfcAdapter == null;
    }

    private static boolean lacksTouchscreen(Context context) {
        return !hasTouchscreen(context);
    }

    private static boolean hasTouchscreen(Context context) {
        // Tests for multitouch, so a single-touch screen counts as lacking a touchscreen.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    private static boolean isLikelyTv(Context context) {
        // The weights sum to 100 and the total must exceed 85. Without telephony (45) the rest
        // reach only 55, so no telephony is required. 45 + NFC 15 + GPS 15 + diagonal 15 = 90
        // passes.
        int totalLikeliness = 0;
        if (DeviceTypeUtils.lacksTouchscreen(context)) {
            totalLikeliness = totalLikeliness + 5;
        }
        if (DeviceTypeUtils.hasLargeDiagonal(context)) {
            totalLikeliness = totalLikeliness + 15;
        }
        if (DeviceTypeUtils.isTvUiMode(context)) {
            totalLikeliness = totalLikeliness + 5;
        }
        if (DeviceTypeUtils.lacksNfc(context)) {
            totalLikeliness = totalLikeliness + 15;
        }
        if (DeviceTypeUtils.lacksTelephony(context)) {
            totalLikeliness = totalLikeliness + 45;
        }
        if (DeviceTypeUtils.lacksGps(context)) {
            totalLikeliness = totalLikeliness + 15;
        }

        return totalLikeliness > 85;
    }

    /**
     * value is the number getDeviceType returns, so declaration order does not matter.
     */
    private enum DeviceType {
        TV(1),
        PHONE(2),
        TABLET(3),
        UNKNOWN(-1);

        private int value;

        DeviceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
