/*
 * Releases resources in bulk and tolerates null entries. recycleBitmaps recycles each bitmap not
 * yet recycled and logs failures, while closeAll closes each Closeable and ignores errors. Every
 * element is handled in its own try, so one failure does not stop the rest.
 */
package com.dalsaria.euthenia.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.Closeable;

/**
 * 资源工具类
 */

public final class ResourceUtils {

    private static final String TAG = ResourceUtils.class.getSimpleName();

    private ResourceUtils() {
    }

    /**
     * 释放Bitmap
     *
     * @param bitmaps Bitmap
     */
    public static void recycleBitmaps(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            try {
                if (null != bitmap
                        && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Throwable tr) {
                Log.w(TAG, tr);
            }
        }
    }

    /**
     * 关闭所有Closeable
     *
     * @param closeables Closeables
     */
    public static void closeAll(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (null != closeable) {
                try {
                    closeable.close();
                } catch (Throwable tr) {
                    // do nothing
                }
            }
        }
    }
}
