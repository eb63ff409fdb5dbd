/*
 * Checks whether the activity holds the permissions to read and write external storage and fine
 * location. It reports only the first missing one, to the log. The method neither requests
 * permissions nor returns a result, so callers cannot learn the outcome from it.
 */
package com.dalsaria.euthenia.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.dalsaria.euthenia.provider.bll.exception.ProviderException;
import com.dalsaria.euthenia.util.Logger;

/**
 * 权限检查
 *
 */
public class PermissionUtil {

    private static final String TAG = PermissionUtil.class.getSimpleName();

    /**
     * Public constant for callers to use; nothing in this class reads it.
     */
    public static final int REQUEST_CODE = 100;

    /**
     * 检查是否有权限
     * 写入文件和获取定位信息
     *
     * @param context 应用程序上下文
     */
    public static void checkPermissions(Activity context) {
        try {
            // 读取文件权限
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Each missing permission throws at once, so the checks after it are skipped and
                // only the first gap gets logged.
                throw new ProviderException("缺少READ_EXTERNAL_STORAGE权限");
            }

            // 写文件权限
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                throw new ProviderException("缺少WRITE_EXTERNAL_STORAGE权限");
            }

            // 获取定位信息
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new ProviderException("缺少ACCESS_FINE_LOCATION权限");
            }
        } catch (ProviderException e) {
            Logger.logException(TAG, e);
        }
    }
}
