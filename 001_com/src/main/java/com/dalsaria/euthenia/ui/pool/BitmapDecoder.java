package com.dalsaria.euthenia.ui.pool;

import android.graphics.Bitmap;

/**
 * Frame decoding for GIF views: where its bitmaps and buffers come from.
 */
public final class BitmapDecoder {

    /**
     * Holder for the ArrayPool contract only; the private constructor keeps it from being
     * instantiated.
     */
    private BitmapDecoder() {
    }

    /**
     * Hands out the bitmaps and arrays a decoder fills; DefaultAllocator makes new ones.
     */
    public interface ArrayPool {
        Bitmap obtainBitmap(int w, int h, Bitmap.Config config);

        byte[] obtainByteArray(int size);

        int[] obtainIntArray(int size);
    }
}
